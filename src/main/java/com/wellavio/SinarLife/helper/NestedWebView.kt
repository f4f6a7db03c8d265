/*
 * Feeds each touch to the WebView as usual while reporting vertical drags to nested-scrolling
 * parents: a move first offers its distance to the parent, then lets the page scroll, then passes
 * on what the page did not use. The fields carry the finger's last position and the total distance
 * parents have shifted this view during one gesture.
 */
package com.wellavio.SinarLife.helper

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView

/**
 * A WebView that takes part in nested scrolling, so a page shown inside a SwipeRefreshLayout or
 * a CoordinatorLayout hands the vertical scrolls it doesn't use to its parents.
 */
class NestedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    private val scrollOffset = IntArray(2)
    private val scrollConsumed = IntArray(2)
    private var lastY = 0
    private var nestedOffsetY = 0

    init {
        isNestedScrollingEnabled = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val event = MotionEvent.obtain(ev)
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) nestedOffsetY = 0
        // Parents may move this view mid-gesture, so the copy is shifted back by the accumulated
        // amount to keep the page's coordinates steady.
        event.offsetLocation(0f, nestedOffsetY.toFloat())
        val eventY = ev.y.toInt()
        val handled: Boolean
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                handled = super.onTouchEvent(event)
                lastY = eventY
                startNestedScroll(View.SCROLL_AXIS_VERTICAL)
            }
            MotionEvent.ACTION_MOVE -> {
                // Positive when the finger moves up; e.g. lastY 500 and eventY 470 give 30 pixels
                // to scroll down.
                var deltaY = lastY - eventY
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1]
                    event.offsetLocation(0f, -scrollOffset[1].toFloat())
                    nestedOffsetY += scrollOffset[1]
                    lastY = eventY - scrollOffset[1]
                } else {
                    lastY = eventY
                }
                val oldScrollY = scrollY
                handled = super.onTouchEvent(event)
                val scrolledDeltaY = scrollY - oldScrollY
                // The parent gets the part the page did not scroll: with deltaY 30 and the page
                // moving 10, 20 is offered as unconsumed.
                if (dispatchNestedScroll(0, scrolledDeltaY, 0, deltaY - scrolledDeltaY, scrollOffset)) {
                    nestedOffsetY += scrollOffset[1]
                    lastY -= scrollOffset[1]
                }
            }
            else -> {
                handled = super.onTouchEvent(event)
                stopNestedScroll()
            }
        }
        event.recycle()
        return handled
    }
}
