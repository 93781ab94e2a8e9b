/*
 * Every touch event goes to a GestureDetector before the normal ViewPager handling. Swipes still
 * change the page, and a single tap up calls the listener with the index of the page now shown.
 */
package com.dravitec.supplyapply.stuff.image_stuff

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

// A ViewPager that reports a single tap on its current page.
class Customviewpager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private var onItemClickListener: OnItemClickListener? = null

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onItemClickListener?.onItemClick(currentItem)
            return true
        }
    })

    fun setOnItemClickListener(l: OnItemClickListener) {
        onItemClickListener = l
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector only watches: its result is ignored and the event always goes on to super,
        // so paging is not blocked.
        tapDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
