/*
 * Keeps one MutableLiveData of error text; get_text returns that same mutable object, so its
 * caller can both set the text and observe it.
 */
package com.dravitec.supplyapply.ui.filter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FilterViewModel : ViewModel() {

    // The error text shown in txt_filtererror.
    private val _text = MutableLiveData<String>()

    fun get_text(): MutableLiveData<String> {
        return _text
    }
}
