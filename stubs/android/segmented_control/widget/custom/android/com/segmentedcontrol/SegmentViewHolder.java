// Stand-in for the SegmentedControl widget library (segmented_control), which can't be had here.
// One segment of a SegmentedControl: its column (0 = first) and its TextView.
package segmented_control.widget.custom.android.com.segmentedcontrol;

import android.widget.TextView;

public class SegmentViewHolder<D> {

    private final int column;
    private final TextView view;

    SegmentViewHolder(int column, TextView view) {
        this.column = column;
        this.view = view;
    }

    public int getColumn() {
        return column;
    }

    TextView getView() {
        return view;
    }
}
