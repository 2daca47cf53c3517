package com.renlenor.mybuilder.features.launch_steps.data.launch_step

/** The answer of a backend call that reports a status: on success, what the call made. */
class RequestStatus(val requestSuccess: RequestSuccess?) {

    /** The id of what the call made: an added contact's (under either name), or the video's. */
    class RequestSuccess(val contactId: String?, val contact_id: String?, val videoInfo: VideoInfo?)

    /**
     * requestSuccess and videoInfo may be null, so reach this id through safe calls.
     */
    class VideoInfo(val id: String)
}
