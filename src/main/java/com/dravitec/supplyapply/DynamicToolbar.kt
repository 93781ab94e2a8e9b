package com.dravitec.supplyapply

interface DynamicToolbar {
    // color: a colour string such as "#1B5E20", "" for the default; flag: the toolbar takes the colour too.
    fun updateStatusBarColor(color: String, flag: Boolean)

    fun hideBottomNavigationView(hide: Boolean)
}
