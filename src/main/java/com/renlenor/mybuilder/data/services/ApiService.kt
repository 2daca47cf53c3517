package com.renlenor.mybuilder.data.services

import io.reactivex.Single
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The calls the app makes to its backend; the paths are relative to the settings' backend URL. */
interface ApiService {

    /** Adds a contact (ContactDetail.toMap()); answers the stored contact's fields and its "id". */
    @FormUrlEncoded
    @POST("contacts")
    fun syncContact(@FieldMap contact: Map<String, String>): Single<Map<String, String>>
}
