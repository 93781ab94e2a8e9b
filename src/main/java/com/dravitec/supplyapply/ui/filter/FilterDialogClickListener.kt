package com.dravitec.supplyapply.ui.filter

import android.content.DialogInterface
import org.florescu.android.rangeseekbar.RangeSeekBar

// The bar was disabled while the warning shows; OK gives it back.
class FilterDialogClickListener(private val bar: RangeSeekBar<*>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        bar.isEnabled = true
        dialog.dismiss()
    }
}
