package com.renlenor.mybuilder.utils.bus

import io.reactivex.subjects.PublishSubject

/** Hands the app's events (RxEvent) from the services to the screens that listen. */
object RxBus {

    private val publisher = PublishSubject.create<Any>()

    fun publish(event: Any) {
        publisher.onNext(event)
    }
}
