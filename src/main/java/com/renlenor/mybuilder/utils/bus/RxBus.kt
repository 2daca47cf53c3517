package com.renlenor.mybuilder.utils.bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Hands the app's events (RxEvent) from the services to the screens that listen. */
object RxBus {

    /**
     * A PublishSubject replays nothing: listeners get only the events published after they
     * subscribe.
     */
    private val publisher = PublishSubject.create<Any>()

    fun publish(event: Any) {
        publisher.onNext(event)
    }

    /** The events of this type, as they are published. */
    fun <T> listen(eventType: Class<T>): Observable<T> = publisher.ofType(eventType)
}
