package com.renlenor.mybuilder.base

import androidx.fragment.app.Fragment

/** Goes back inside a fragment that hosts child screens: pops its child back stack if it has one. */
class BackPressImpl(private val parentFragment: Fragment) {

    fun onBackPressed(): Boolean {
        val children = parentFragment.childFragmentManager
        if (children.backStackEntryCount == 0) return false
        children.popBackStack()
        return true
    }
}
