/*
 * Sizes itself to 65% of the offered width once it holds a drawable.
 */
package com.wellavio.SinarLife.helper

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.google.android.material.imageview.ShapeableImageView

class AdjustableImageView(context: Context, attributeSet: AttributeSet) :
        ShapeableImageView(context, attributeSet) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (drawable != null) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            // The height spec is ignored, so a width of 1000 px gives a height of 650 px,
            // truncated. Without a drawable, ShapeableImageView's normal measuring applies.
            val height = (width * 0.65).toInt()
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
