/*
 * Logging and string helpers for any object; the log calls tag messages with the receiver's simple
 * class name.
 */
package com.renlenor.mybuilder.extensions

import android.util.Log

val Any.tag: String
    get() {
        return this::class.java.simpleName
    }

fun Any.i(message: String, tag: String = this.tag) {
    Log.i(tag, message)
}

fun Any.d(message: String, tag: String = this.tag) {
    Log.d(tag, message)
}

fun Any.e(message: String, tag: String = this.tag) {
    Log.e(tag, message)
}

fun Any?.toStringDefaultEmpty(): String {
    return this.toString("")
}

fun Any?.toString(defaultNullTo: String): String {
    return this?.toString() ?: defaultNullTo
}

/**
 * Appending this to a when makes the when an expression, which the compiler then requires to be
 * exhaustive.
 */
val Any.exhaustive: Any
    get() = this
