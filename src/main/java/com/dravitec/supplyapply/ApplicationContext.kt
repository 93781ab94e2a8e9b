/*
 * Global accessor that returns the Context stored in SupplyApply.appContext.
 */
package com.dravitec.supplyapply

import android.content.Context

object ApplicationContext {
    fun get(): Context = SupplyApply.appContext
}
