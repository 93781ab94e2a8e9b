package com.dravitec.supplyapply.ui.checkout

import android.content.DialogInterface

import com.google.android.material.button.MaterialButton
import com.dravitec.supplyapply.R

// OK on the payment failure dialog: back to the summary, with Checkout usable again.
class SuccessDialogClickListener(private val fragment: OrderSummary) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        fragment.showProgress(false, fragment.osview)
        fragment.osview.findViewById<MaterialButton>(R.id.summary_checkout).isEnabled = true
    }
}
