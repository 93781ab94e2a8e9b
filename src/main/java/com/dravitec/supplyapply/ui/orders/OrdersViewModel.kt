package com.dravitec.supplyapply.ui.orders

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class OrdersViewModel : ViewModel() {

    // The server message or error text shown in txt_ordersproduct.
    val _text = MutableLiveData<String>()
    val text: LiveData<String> = _text
}
