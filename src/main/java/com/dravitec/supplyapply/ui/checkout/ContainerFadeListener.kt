/*
 * When the summary's fade animation ends, the summary container is hidden while progress shows and
 * made visible again once it stops.
 */
package com.dravitec.supplyapply.ui.checkout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.dravitec.supplyapply.R

class ContainerFadeListener(private val view: View, private val show: Boolean) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        view.findViewById<ConstraintLayout>(R.id.summarycontainer).visibility = if (show) View.GONE else View.VISIBLE
    }
}
