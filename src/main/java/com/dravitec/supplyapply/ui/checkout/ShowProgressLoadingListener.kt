/*
 * When the fade ends, the shipping loading view is visible if show is true and otherwise gone from
 * the layout.
 */
package com.dravitec.supplyapply.ui.checkout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.dravitec.supplyapply.R

class ShowProgressLoadingListener(private val view: View, private val show: Boolean) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        view.findViewById<View>(R.id.shippingloading).visibility = if (show) View.VISIBLE else View.GONE
    }
}
