package com.renlenor.mybuilder.data.services

import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** The calls the app makes to its backend; the paths are relative to the settings' backend URL. */
interface ApiService {

    /**
     * Sets the user's avatar: a photo file in the part "avatar_https", or an empty part to remove it.
     * Answers the user's record, whose "avatar_https" is the avatar's URL (empty when removed).
     */
    @Multipart
    @POST("user/avatar")
    fun updateAvatar(@Part avatar: MultipartBody.Part): Observable<Map<String, String>>
}
