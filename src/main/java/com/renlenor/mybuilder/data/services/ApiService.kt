package com.renlenor.mybuilder.data.services

import com.google.gson.JsonObject
import com.renlenor.mybuilder.features.learn.models.AwardsWrapper
import com.renlenor.mybuilder.features.learn.models.BannersWrapper
import com.renlenor.mybuilder.features.learn.models.CoursesWrapper
import com.renlenor.mybuilder.features.learn.models.LessonsWrapper
import com.renlenor.mybuilder.features.learn.models.PathsWrapper
import com.renlenor.mybuilder.features.learn.models.QuizzesWrapper
import com.renlenor.mybuilder.features.learn.models.UserState
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/** The calls the app makes to its backend; the paths are relative to the settings' backend URL. */
interface ApiService {

    /** Stores a custom field on the user's profile. */
    @FormUrlEncoded
    @POST("custom_fields")
    fun changeCustomField(@Field("key") key: String, @Field("value") value: String): Single<JsonObject>

    // Learn: the JSON files of the LMS bucket, each at its full URL (LearnViewModel builds them).

    @GET
    fun getUserState(@Url url: String): Single<UserState>

    @GET
    fun getLearnBanners(@Url url: String): Single<BannersWrapper>

    @GET
    fun getPaths(@Url url: String): Observable<PathsWrapper>

    @GET
    fun getCourses(@Url url: String): Observable<CoursesWrapper>

    @GET
    fun getLessons(@Url url: String): Observable<LessonsWrapper>

    @GET
    fun getQuizzes(@Url url: String): Observable<QuizzesWrapper>

    @GET
    fun getAwards(@Url url: String): Observable<AwardsWrapper>
}
