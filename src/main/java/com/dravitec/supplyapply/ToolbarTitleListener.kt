/*
 * Lets a screen set the host's toolbar title; Home does this through its action bar.
 */
package com.dravitec.supplyapply

interface ToolbarTitleListener {
    fun updateTitle(title: String)
}
