package com.renlenor.mybuilder.data.services

import com.google.gson.JsonObject
import com.renlenor.mybuilder.data.managers.ApiManager
import com.renlenor.mybuilder.data.remote.Asset
import com.renlenor.mybuilder.data.remote.facebook_compliance.ComplianceResponse
import com.renlenor.mybuilder.data.remote.facebook_compliance.FacebookPost
import com.renlenor.mybuilder.features.downline_reporting.models.TileContainerApiReturn
import com.renlenor.mybuilder.features.downline_reporting.models.Widget
import com.renlenor.mybuilder.features.launch_steps.data.launch_step.RequestStatus
import com.renlenor.mybuilder.features.learn.models.AwardsWrapper
import com.renlenor.mybuilder.features.learn.models.BannersWrapper
import com.renlenor.mybuilder.features.learn.models.CoursesWrapper
import com.renlenor.mybuilder.features.learn.models.LessonsWrapper
import com.renlenor.mybuilder.features.learn.models.PathsWrapper
import com.renlenor.mybuilder.features.learn.models.QuizzesWrapper
import com.renlenor.mybuilder.features.learn.models.UserState
import com.renlenor.mybuilder.features.news_feed.data.MessageItem
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/** The calls the app makes to its backend; the paths are relative to the settings' backend URL. */
interface ApiService {

    /** The reporting widgets of the Reports dashboard. */
    @GET("widgets")
    fun getWidgets(
        @Query("media_language_id") mediaLanguageId: String,
        @Query("market_id") marketId: String
    ): Observable<List<Widget>>

    /** The rank-advancement widget for another rank. */
    @GET("widgets/{widget_id}/languages/{media_language_id}/markets/{market_id}/ranks/{rank_id}")
    fun getRankAdvancementTileDetail(
        @Path("widget_id") widgetId: String,
        @Path("media_language_id") mediaLanguageId: String,
        @Path("market_id") marketId: String,
        @Path("rank_id") rankId: String
    ): Observable<TileContainerApiReturn>

    /**
     * Sets the user's avatar: a photo file in the part "avatar_https", or an empty part to remove it.
     * Answers the user's record, whose "avatar_https" is the avatar's URL (empty when removed).
     */
    @Multipart
    @POST("user/avatar")
    fun updateAvatar(@Part avatar: MultipartBody.Part): Observable<Map<String, String>>

    /** Adds a contact (ContactDetail.toMap()); answers the stored contact's fields and its "id". */
    @FormUrlEncoded
    @POST("contacts")
    fun syncContact(@FieldMap contact: Map<String, String>): Single<Map<String, String>>

    /** Stores a custom field on the user's profile. */
    @FormUrlEncoded
    @POST("custom_fields")
    fun changeCustomField(@Field("key") key: String, @Field("value") value: String): Single<JsonObject>

    // Learn: the JSON files of the LMS bucket, each at its full URL (LearnViewModel builds them).

    @GET
    fun getUserState(@Url url: String): Single<UserState>

    @GET
    fun getLearnBanners(@Url url: String): Single<BannersWrapper>

    /**
     * Like the calls below, this is an Observable. A Retrofit Observable emits the one parsed body
     * and completes, or it reports an HTTP error status through onError.
     */
    @GET
    fun getPaths(@Url url: String): Observable<PathsWrapper>

    /**
     * The wrapper type sets the Gson mapping. JSON whose value types do not fit the wrapper's
     * fields fails the call through onError.
     */
    @GET
    fun getCourses(@Url url: String): Observable<CoursesWrapper>

    /**
     * The URL must come already built, with nothing added here. A relative one would be resolved
     * against the backend URL.
     */
    @GET
    fun getLessons(@Url url: String): Observable<LessonsWrapper>

    @GET
    fun getQuizzes(@Url url: String): Observable<QuizzesWrapper>

    /**
     * One emission per call. Resubscribing makes the request again.
     */
    @GET
    fun getAwards(@Url url: String): Observable<AwardsWrapper>

    /** The assets of a section ("all", "panel", ...), of one category when categoryType is given. */
    @GET("sections/{type}/assets")
    fun getAssets(
        @Path("type") type: String,
        @Query("category_type") categoryType: String?,
        @Query("media_language_id") mediaLanguageId: String,
        @Query("market_id") marketId: String
    ): Observable<List<Asset>>

    /**
     * Looked up by the asset's id. Sharing (getShareable) goes by its key, a separate field of
     * Asset.
     */
    @GET("assets/{id}")
    fun getAsset(@Path("id") id: String): Observable<Asset>

    /**
     * What to share of an asset by "email", "sms", "facebook" or "messenger": its "link" (made for
     * the contact with this backend id, when given).
     */
    @GET("assets/{key}/shareable")
    fun getShareable(
        @Path("key") key: String,
        @Query("type") type: String,
        @Query("contact_id") contactId: String?
    ): Observable<Map<String, String>>

    /** Adds a contact (ContactDetail.toMap()) to share to; answers its id as requestSuccess.contact_id. */
    @FormUrlEncoded
    @POST("contacts/add")
    fun addContact(@FieldMap contact: Map<String, String>): Observable<RequestStatus>

    /** A post of the user ("<user id>_<post id>"), read from the Graph API at the graph_api_url host. */
    @Headers("${ApiManager.HOST_SETTING}: graph_api_url")
    @GET("{post_id}")
    fun getPost(@Path("post_id") postId: String, @Header("Authorization") authorization: String): Observable<FacebookPost>

    /** Reports a share to Facebook: the user, the app, and the post's message and id. */
    @FormUrlEncoded
    @POST("facebook/compliance")
    fun postFacebook(
        @Field("fb_user_id") fbUserId: String,
        @Field("fb_token") fbToken: String,
        @Field("fb_app_id") fbAppId: String,
        @Field("message") message: String?,
        @Field("post_id") postId: String?
    ): Observable<ComplianceResponse>

    // News feed: pages of items from 1; a page past the last one is empty.

    @GET("feed")
    fun getFeed(@Query("page") page: Int): Observable<List<MessageItem>>

    /** The feed of one user. */
    @GET("users/{user_id}/feed")
    fun getUserFeed(@Path("user_id") userId: String, @Query("page") page: Int): Observable<List<MessageItem>>

    /** The posts of the Social tab. */
    @GET("feed/social")
    fun getSocialFeed(@Query("page") page: Int): Observable<List<MessageItem>>

    /** Sends a sample of the asset to the contact (its backend id); answers the stored request. */
    @FormUrlEncoded
    @POST("samples")
    fun sendSample(@Field("asset_id") assetId: String, @Field("contact_id") contactId: String?): Single<Map<String, String>>

    /**
     * Adds a video the user uploaded to the video bucket (its uuid names its folder there), with
     * has_actions 1 when its metadata has calls to action; answers its id (requestSuccess.videoInfo.id).
     */
    @FormUrlEncoded
    @POST("videos")
    fun addVideo(
        @Field("title") title: String,
        @Field("description") description: String,
        @Field("uuid") uuid: String,
        @Field("language") language: String,
        @Field("length") length: String,
        @Field("has_actions") hasActions: Int,
        @Field("tags[]") tags: List<String>,
        @Field("markets[]") markets: List<String>
    ): Observable<RequestStatus>

    /** Saves new details of an added video. */
    @FormUrlEncoded
    @POST("videos/{asset_id}")
    fun editVideo(
        @Path("asset_id") assetId: String,
        @Field("title") title: String,
        @Field("description") description: String,
        @Field("language") language: String,
        @Field("has_actions") hasActions: Int,
        @Field("tags[]") tags: List<String>,
        @Field("markets[]") markets: List<String>
    ): Observable<RequestStatus>
}
