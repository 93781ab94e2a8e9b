package com.dravitec.supplyapply.ui.product

import android.view.View
import kotlinx.android.synthetic.main.product_fragment.view.*

// A tap on the specifications title shows or hides the specifications.
class SpecTitleClickListener(private val root: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        root.pdesc_specification.visibility =
            if (root.pdesc_specification.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}
