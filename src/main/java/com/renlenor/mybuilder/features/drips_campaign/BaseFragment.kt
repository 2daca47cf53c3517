package com.renlenor.mybuilder.features.drips_campaign

/** The screens of this package name the app's one base fragment. */
typealias BaseFragment = com.renlenor.mybuilder.base.BaseFragment
