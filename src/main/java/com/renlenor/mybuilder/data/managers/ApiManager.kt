package com.renlenor.mybuilder.data.managers

import com.renlenor.mybuilder.data.services.ApiService
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** The Retrofit client of the app's backend, at the settings' backend URL. */
class ApiManager(baseUrl: String) {

    /** Sends a call with the header HOST_SETTING to the host that setting names, not to the backend. */
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        val setting = request.header(HOST_SETTING)
        chain.proceed(if (setting == null) request else request.newBuilder().removeHeader(HOST_SETTING)
            .url(AppConfigManager.getInstance().getSetting(setting) +
                    request.url().toString().removePrefix(HttpUrl.get(baseUrl).toString())).build())
    }.build()

    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ApiService::class.java)

    companion object {
        const val HOST_SETTING = "Host-Setting"
    }
}
