package com.dravitec.supplyapply.ui.product

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ProductViewModel : ViewModel() {

    // The server message or error text shown in txt_pderror.
    private val _text = MutableLiveData<String>()

    fun get_text(): MutableLiveData<String> {
        return _text
    }
}
