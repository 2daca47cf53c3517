package com.renlenor.mybuilder.data.remote.facebook_compliance

/** The backend's record of a reported Facebook share. */
data class ComplianceResponse(val id: String?)

/** A Facebook post as the Graph API reads it: its id ("<user id>_<post id>") and message. */
data class FacebookPost(val id: String?, val message: String?)
