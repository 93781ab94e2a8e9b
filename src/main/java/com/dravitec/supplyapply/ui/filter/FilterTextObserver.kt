/*
 * Puts each string emitted by the observed LiveData into the txt_filtererror TextView, looking
 * that view up again under the given view on every change.
 */
package com.dravitec.supplyapply.ui.filter

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dravitec.supplyapply.R

class FilterTextObserver(private val view: View) : Observer<String> {
    override fun onChanged(t: String?) {
        view.findViewById<TextView>(R.id.txt_filtererror).text = t
    }
}
