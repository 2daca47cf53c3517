/*
 * Subscribes to a single UserState result; the success value is not used, and a failure only
 * prints its stack trace.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.UserState

import io.reactivex.observers.DisposableSingleObserver

class UserStateObserver : DisposableSingleObserver<UserState>() {
    override fun onSuccess(userState: UserState) {
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}
