package com.renlenor.mybuilder.interfaces

/** A tap on a list item, with the view tapped and the item's type. */
interface ItemClickListener<T, V, P> {

    /**
     * The view and type are passed as the caller chose them; this interface gives them no meaning.
     */
    fun onItemClicked(item: T, view: V, type: P)

    /** A tap that only names the item. */
    interface OnOneClickListener<T> {
        fun onItemClicked(item: T)
    }
}
