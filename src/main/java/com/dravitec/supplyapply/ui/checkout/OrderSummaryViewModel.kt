/*
 * A ViewModel that holds one text as LiveData, which can be written through the public _text.
 */
package com.dravitec.supplyapply.ui.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class OrderSummaryViewModel : ViewModel() {

    val _text = MutableLiveData<String>()
    val text: LiveData<String> = _text
}
