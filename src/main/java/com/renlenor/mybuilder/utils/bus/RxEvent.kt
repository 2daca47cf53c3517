/*
 * Groups the payload classes posted on RxBus; listeners select each one by its class.
 */
package com.renlenor.mybuilder.utils.bus

class RxEvent {
    data class EventVideoTranscodeProgress(val percent: Int)
    data class EventVideoProgress(val percent: Int)
    data class EventVideoAddFinish(val localUuid: String, val serverVideoId: String)
}
