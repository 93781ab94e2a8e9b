package com.dravitec.supplyapply.ui.product

import android.view.View
import kotlinx.android.synthetic.main.product_fragment.view.*

// A tap on the description title shows or hides the description.
class DetailTitleClickListener(private val root: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        root.pdesc_uselist.visibility =
            if (root.pdesc_uselist.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}
