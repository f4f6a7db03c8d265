/*
 * Header row for the category list, with an intelligent on/off segmented control and Edit/Done
 * buttons. The control's starting selection and label come from the constructor flag. Segment
 * clicks report the choice through intelligentClickCallBack and update the label. bindView sets
 * the header text and wires the two buttons, which swap visibility and report edit mode through
 * categoryAdjustCallBack.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.helper.CategoryAdjustCallBack
import com.wellavio.SinarLife.helper.IntelligentClickCallBack
import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl

class TitleHeader1ViewHolder(context: Context,itemView: View,isIntelligentOn : Boolean,intelligentClickCallBack: IntelligentClickCallBack,private val categoryAdjustCallBack: CategoryAdjustCallBack) :
        RecyclerView.ViewHolder(itemView) {

    private val isIntelligentOn: Boolean
    private val intelligentClickCallBack : IntelligentClickCallBack

    private val txt_header: TextView = itemView.findViewById(R.id.txt_header)
    private val btn_edit: MaterialButton = itemView.findViewById(R.id.btn_edit)
    private val btn_done: MaterialButton = itemView.findViewById(R.id.btn_done)
    private val segmented_control: SegmentedControl<*> = itemView.findViewById(R.id.segmented_control)
    private val txt_i_on_off: TextView = itemView.findViewById(R.id.txt_i_on_off)


    init{
        this.isIntelligentOn = isIntelligentOn
        this.intelligentClickCallBack = intelligentClickCallBack
        btn_edit.text = context.getString(R.string.menu_arrange_edit_btn)
        btn_done.text = context.getString(R.string.menu_arrange_done_btn)


        // Segment 0 means on and segment 1 means off; the same mapping is used by the click
        // listener below.
        if(isIntelligentOn){
            segmented_control.setSelectedSegment(0)
            txt_i_on_off.text = context.getString(R.string.i_on_text)
        }else{
            segmented_control.setSelectedSegment(1)
            txt_i_on_off.text = context.getString(R.string.i_off_text)
        }


        // Clicks only call the callback and change the label; the stored isIntelligentOn value
        // keeps its constructor value.
        segmented_control.addOnSegmentClickListener { segmentHolder ->

            if(segmentHolder.column == 0){
                intelligentClickCallBack.onIntelligentClickCallBack(true)
                txt_i_on_off.text = context.getString(R.string.i_on_text)
            }else if(segmentHolder.column == 1){
                intelligentClickCallBack.onIntelligentClickCallBack(false)
                txt_i_on_off.text = context.getString(R.string.i_off_text)
            }
        }




    }




    fun bindView(txt : String?) {

        // A null txt leaves the header's previous text and colour in place.
        txt?.let {

            txt_header.text = it
            txt_header.setTextColor(
                ContextCompat.getColor(itemView.context, R.color.colorAccent)
            )

        }

        // Only one of Edit and Done is visible at a time: each button hides itself, shows the
        // other, and passes true for entering edit mode or false for leaving it.
        btn_edit.setOnClickListener {
            btn_done.visibility = View.VISIBLE
            btn_edit.visibility = View.GONE

            categoryAdjustCallBack.onEditButtonClickedCallBack(true)
        }

        btn_done.setOnClickListener {
            btn_edit.visibility = View.VISIBLE
            btn_done.visibility = View.GONE

            categoryAdjustCallBack.onEditButtonClickedCallBack(false)
        }

    }
}
