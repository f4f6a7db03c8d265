package com.wellavio.SinarLife.helper

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.util.Util

/**
 * A base [Target] for loading resources asynchronously.
 *
 * @param T The type of resource that this target will receive.
 */
abstract class CustomTarget<T>(private val width: Int = Target.SIZE_ORIGINAL,
                               private val height: Int = Target.SIZE_ORIGINAL) : Target<T> {
    private var request: Request? = null

    /**
     * A width or height that is neither positive nor Target.SIZE_ORIGINAL makes construction throw
     * IllegalArgumentException.
     */
    init {
        require(Util.isValidDimensions(width, height)) {
            "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: $width and height: $height"
        }
    }

    /**
     * The size is known at construction and reported at once, so removeCallback never has a
     * pending callback to cancel.
     */
    override fun getSize(cb: SizeReadyCallback) {
        cb.onSizeReady(width, height)
    }

    override fun removeCallback(cb: SizeReadyCallback) {
        // Do nothing.
    }

    /**
     * Glide stores its request here so that it can be read back and cleared later through
     * getRequest.
     */
    override fun setRequest(request: Request?) {
        this.request = request
    }

    override fun getRequest(): Request? {
        return request
    }

    override fun onStart() {
        // Do nothing.
    }

    override fun onStop() {
        // Do nothing.
    }

    override fun onDestroy() {
        // Do nothing.
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        // Do nothing.
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // Do nothing.
    }
}
