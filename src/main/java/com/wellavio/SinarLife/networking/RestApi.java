/*
 * Declares the Retrofit endpoints for app data, menus, article listings, special sliders, prayer
 * times, link conversion and device location updates. Methods that take a Continuation are Kotlin
 * suspend functions seen from Java and deliver their Response through it. The others return a
 * Call, which the caller must execute or enqueue. Relative paths resolve against the Retrofit base
 * URL, absolute ones ignore it, and @Url methods take the whole address from the caller.
 */
package com.wellavio.SinarLife.networking;

import com.wellavio.SinarLife.model.AppDataResource;
import com.wellavio.SinarLife.model.Article;
import com.wellavio.SinarLife.model.CategoryResource;
import com.wellavio.SinarLife.model.LinkConverter;
import com.wellavio.SinarLife.model.PrayerTime;
import com.wellavio.SinarLife.model.SinarPlusResource;
import com.wellavio.SinarLife.model.SpecialSliderResource;
import com.wellavio.SinarLife.model.Zone;

import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RestApi {

    /**
     * The body is passed in as one String, sent with a JSON content type header.
     */
    @Headers("Content-Type: application/json")
    @POST("https://news.example/public/api/url/generate/premium")
    Call<LinkConverter> getLinkConverter(@Body String data);

    @GET("/api/v2/sinar_harian/_table/m_app_data_premium")
    Object getAppDataResource(Continuation<? super Response<AppDataResource>> completion);

    @Headers("Content-Type: application/json")
    @POST("https://news.example/public/api/prayer_time/coordinate")
    Object getPrayerTimeByLatLong(@Body String data, Continuation<? super Response<List<PrayerTime>>> completion);

    @GET("https://news.example/public/api/prayer_time/zone")
    Object getPrayerTimeZone(Continuation<? super Response<List<Zone>>> completion);

    /**
     * The zone id fills the {zoneId} path segment; the request has no body.
     */
    @POST("https://news.example/public/api/prayer_time/zone/{zoneId}")
    Object getPrayerTimeByZone(@Path("zoneId") String zoneId, Continuation<? super Response<List<PrayerTime>>> completion);

    /**
     * Sent as a form-encoded body with four fields: deviceToken, lat, lon and os.
     */
    @FormUrlEncoded
    @POST("https://news.example/public/api/pn/fcm")
    Call<String> updateLocationLatLong(@Field("deviceToken") String deviceToken,
                                       @Field("lat") String lat,
                                       @Field("lon") String lon,
                                       @Field("os") String os);

    @GET("/api/v2/sinar_harian/_table/get_menu_v2")
    Object getMainCategoryResource(Continuation<? super Response<CategoryResource>> completion);

    @GET("/api/v2/sinar_harian/_table/get_menu_sinar_plus")
    Object getSinarPlusCategory(Continuation<? super Response<SinarPlusResource>> completion);

    /**
     * The caller gives the full URL, and request_time is appended as a query parameter.
     */
    @GET
    Object getSpecialSlider(@Url String apiURLFormatting, @Query("request_time") String timestamp, Continuation<? super Response<SpecialSliderResource>> completion);

    /**
     * The paging values are appended to the caller's URL as query parameters, for example
     * ?category_id=5&number_of_post=10&page_number=1&request_time=t.
     */
    @GET
    Object getArticleListing(@Url String apiURLFormatting, @Query("category_id") String category_id, @Query("number_of_post") int number_of_post, @Query("page_number") int page_number, @Query("request_time") String request_time, Continuation<? super Response<List<Article>>> completion);

    /**
     * Sends the same query as getArticleListing, but returns a Call instead of suspending.
     */
    @GET
    Call<List<Article>> getLocalNewsListing(@Url String apiURLFormatting, @Query("category_id") String category_id, @Query("number_of_post") int number_of_post, @Query("page_number") int page_number, @Query("request_time") String request_time);

    /**
     * Looks up by id, yet the response is still typed as a list of articles.
     */
    @GET
    Call<List<Article>> getArticle(@Url String apiURLFormatting, @Query("id") long id);
}
