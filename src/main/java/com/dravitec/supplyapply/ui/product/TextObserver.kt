/*
 * Puts each string emitted by the observed LiveData into the txt_pderror TextView under the given
 * root view.
 */
package com.dravitec.supplyapply.ui.product

import android.view.View
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.product_fragment.view.*

class TextObserver(private val root: View) : Observer<String> {
    override fun onChanged(t: String?) {
        root.txt_pderror.text = t
    }
}
