/* Stand-in for EasyFloat (com.github.princekin-f:EasyFloat), which no registry serves: only the members this app calls.
 * Kotlin, because the app configures callbacks with a Kotlin lambda-with-receiver (registerCallback { show { } }),
 * which a Java signature cannot offer. */
package com.lzf.easyfloat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.enums.ShowPattern

/**
 * Floating views added straight to a WindowManager and kept by tag.
 */
class EasyFloat private constructor() {

    companion object {
        private val floats = HashMap<String, FloatWindow>()

        @JvmStatic
        fun with(context: Context): Builder = Builder(context)

        /**
         * Removes the float with this tag, if one is showing, and calls its dismiss callback.
         */
        @JvmStatic
        fun dismissAppFloat(tag: String) {
            val float = floats.remove(tag) ?: return
            try {
                float.windowManager.removeView(float.view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            float.callbacks.dismissAction?.invoke()
        }
    }

    private class FloatWindow(
        val windowManager: WindowManager,
        val view: View,
        val callbacks: FloatCallbacks.Builder
    )

    class Builder internal constructor(private val context: Context) {
        private var layoutId = 0
        private var showPattern = ShowPattern.CURRENT_ACTIVITY
        private var tag = "default"
        private var dragEnable = true
        private var gravity = Gravity.TOP or Gravity.START
        private var offsetX = 0
        private var offsetY = 0
        private var callbackBuilder: (FloatCallbacks.Builder.() -> Unit)? = null

        fun setLayout(layoutId: Int): Builder = apply { this.layoutId = layoutId }

        fun setShowPattern(showPattern: ShowPattern): Builder = apply { this.showPattern = showPattern }

        fun setTag(tag: String): Builder = apply { this.tag = tag }

        fun setDragEnable(dragEnable: Boolean): Builder = apply { this.dragEnable = dragEnable }

        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0): Builder = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit): Builder =
            apply { callbackBuilder = builder }

        /**
         * Inflates the layout and adds it to the window manager. ALL_TIME uses an overlay window
         * when the app may draw over other apps; otherwise the float lives in the activity's window.
         */
        fun show() {
            val callbacks = FloatCallbacks.Builder()
            callbackBuilder?.invoke(callbacks)
            if (floats.containsKey(tag)) {
                callbacks.createdAction?.invoke(false, "A float with tag $tag is already showing", null)
                return
            }
            val activity = context as? Activity
            // Without the draw-over-other-apps permission, this stub quietly shows an ALL_TIME
            // float inside the activity, whereas EasyFloat asks the user for the permission.
            val overlay = showPattern == ShowPattern.ALL_TIME && canDrawOverlays()
            if (!overlay && activity == null) {
                callbacks.createdAction?.invoke(false, "No activity and no overlay permission", null)
                return
            }
            val windowContext: Context = if (overlay) context.applicationContext else activity!!
            val windowManager = windowContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val view = LayoutInflater.from(context).inflate(layoutId, null)
            val params = WindowManager.LayoutParams().apply {
                type = when {
                    !overlay -> WindowManager.LayoutParams.TYPE_APPLICATION
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ->
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    else -> @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
                }
                if (!overlay) {
                    token = activity!!.window.decorView.windowToken
                }
                format = PixelFormat.RGBA_8888
                flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = this@Builder.gravity
                x = offsetX
                y = offsetY
            }
            try {
                windowManager.addView(view, params)
            } catch (e: Exception) {
                callbacks.createdAction?.invoke(false, e.toString(), null)
                return
            }
            if (dragEnable) {
                enableDrag(windowManager, view, params)
            }
            floats[tag] = FloatWindow(windowManager, view, callbacks)
            callbacks.createdAction?.invoke(true, null, view)
            callbacks.showAction?.invoke(view)
        }

        private fun canDrawOverlays(): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

        @SuppressLint("ClickableViewAccessibility")
        private fun enableDrag(windowManager: WindowManager, view: View, params: WindowManager.LayoutParams) {
            var lastX = 0f
            var lastY = 0f
            view.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.rawX
                        lastY = event.rawY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        params.x += (event.rawX - lastX).toInt()
                        params.y += (event.rawY - lastY).toInt()
                        lastX = event.rawX
                        lastY = event.rawY
                        windowManager.updateViewLayout(v, params)
                    }
                }
                false
            }
        }
    }
}

/**
 * The callbacks a float reports to: created or not, shown, hidden, dismissed.
 */
class FloatCallbacks {
    class Builder {
        internal var createdAction: ((Boolean, String?, View?) -> Unit)? = null
        internal var showAction: ((View) -> Unit)? = null
        internal var hideAction: ((View) -> Unit)? = null
        internal var dismissAction: (() -> Unit)? = null

        fun createResult(action: (isCreated: Boolean, msg: String?, view: View?) -> Unit) {
            createdAction = action
        }

        fun show(action: (View) -> Unit) {
            showAction = action
        }

        /**
         * The hide callback is kept here, but nothing in this stub ever calls it, while EasyFloat
         * calls it when a float is hidden.
         */
        fun hide(action: (View) -> Unit) {
            hideAction = action
        }

        fun dismiss(action: () -> Unit) {
            dismissAction = action
        }
    }
}
