// Stand-in for the SegmentedControl widget library (segmented_control), which can't be had here.
// A horizontal LinearLayout of clickable TextView segments, one selected at a time; the selected
// segment has a solid blue background with white text, the others a light grey one. The texts
// come from android:entries in XML, or default to two segments "On" and "Off". None is selected
// until setSelectedSegment(); tapping a segment selects it and then tells every
// OnSegmentClickListener.
package segmented_control.widget.custom.android.com.segmentedcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SegmentedControl<D> extends LinearLayout {

    private static final int SELECTED_BACKGROUND = Color.rgb(0x3F, 0x51, 0xB5);
    private static final int UNSELECTED_BACKGROUND = Color.rgb(0xEE, 0xEE, 0xEE);
    private static final int SELECTED_TEXT = Color.WHITE;
    private static final int UNSELECTED_TEXT = Color.DKGRAY;

    private final List<SegmentViewHolder<D>> segments = new ArrayList<>();
    private final List<OnSegmentClickListener<D>> listeners = new ArrayList<>();

    public SegmentedControl(Context context) {
        this(context, null);
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        CharSequence[] texts = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.entries});
            texts = a.getTextArray(0);
            a.recycle();
        }
        if (texts == null || texts.length < 2) {
            texts = new CharSequence[] {"On", "Off"};
        }
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int column = 0; column < texts.length; column++) {
            TextView view = new TextView(context);
            view.setText(texts[column]);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, padding, padding, padding);
            view.setClickable(true);
            SegmentViewHolder<D> holder = new SegmentViewHolder<>(column, view);
            view.setOnClickListener(v -> onSegmentClicked(holder));
            segments.add(holder);
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setSelectedSegment(-1);
    }

    public void setSelectedSegment(int column) {
        for (SegmentViewHolder<D> holder : segments) {
            boolean selected = holder.getColumn() == column;
            holder.getView().setSelected(selected);
            holder.getView().setBackgroundColor(selected ? SELECTED_BACKGROUND : UNSELECTED_BACKGROUND);
            holder.getView().setTextColor(selected ? SELECTED_TEXT : UNSELECTED_TEXT);
        }
    }

    public void addOnSegmentClickListener(OnSegmentClickListener<D> listener) {
        listeners.add(listener);
    }

    private void onSegmentClicked(SegmentViewHolder<D> holder) {
        setSelectedSegment(holder.getColumn());
        for (OnSegmentClickListener<D> listener : new ArrayList<>(listeners)) {
            listener.onSegmentClick(holder);
        }
    }
}
