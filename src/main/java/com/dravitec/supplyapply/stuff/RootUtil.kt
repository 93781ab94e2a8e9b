/*
 * UI helpers: a long toast shown on the application context, so callers need no context of their
 * own, and HTML turned into a Spanned in legacy mode.
 */
package com.dravitec.supplyapply.stuff

import android.text.Spanned
import android.widget.Toast
import androidx.core.text.HtmlCompat
import com.dravitec.supplyapply.ApplicationContext

object RootUtil {
    @JvmStatic
    fun ABHIToast(msg: String?) {
        Toast.makeText(ApplicationContext.get(), msg, Toast.LENGTH_LONG).show()
    }

    fun fromHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
