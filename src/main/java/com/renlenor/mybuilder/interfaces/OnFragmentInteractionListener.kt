package com.renlenor.mybuilder.interfaces

/** An activity that its screens may talk to. */
interface OnFragmentInteractionListener
