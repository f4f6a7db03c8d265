package com.wellavio.SinarLife.helper

import android.os.Handler
import android.os.SystemClock
import android.view.View

abstract class OnOneOffClickListener : View.OnClickListener {

    private var mLastClickTime: Long = 0

    companion object {
        /**
         * This flag is shared by every listener, so a click on one view blocks all others for 600
         * ms.
         */
        private var isViewClicked: Boolean = false
    }

    override fun onClick(v: View) {
        val currentTimeMillis = SystemClock.uptimeMillis()
        val elapsedTime = currentTimeMillis - mLastClickTime
        // The timestamp updates even on rejected taps, so continuous tapping faster than 600 ms
        // never fires.
        mLastClickTime = currentTimeMillis
        if (elapsedTime <= 600L) {
            return
        }
        // This part of the code is not invoked if a second tap happens within the next 600ms.(Click delay)
        if (!isViewClicked) {
            isViewClicked = true
            startTimer()
            onSingleClick(v)
        }
    }

    // this can be used as a confirmation for single taps on a view by turning the flag to false after 600ms.
    private fun startTimer() {
        // Handler() binds to the calling thread's looper, which is the main thread for click
        // events.
        val handler = Handler()
        handler.postDelayed({ isViewClicked = false }, 600L)
    }

    abstract fun onSingleClick(v: View?)

}
