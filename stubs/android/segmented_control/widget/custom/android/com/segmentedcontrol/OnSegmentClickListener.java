// Stand-in for the SegmentedControl widget library (segmented_control), which can't be had here.
// Told which segment was tapped, after the control has selected it.
package segmented_control.widget.custom.android.com.segmentedcontrol;

public interface OnSegmentClickListener<D> {

    void onSegmentClick(SegmentViewHolder<D> segmentViewHolder);
}
