/*
 * Declares the VOD server's HTTP calls for Retrofit, which resolves each relative path against the
 * client's base URL and converts JSON bodies into the response types. Calls name the user with the
 * Email header and carry the sign-in token in Authorization, though not every call sends both.
 * Calls returning Response hand back any status code without throwing, while the others throw
 * HttpException on a non-2xx answer.
 */
package br.cdn.tv.br.stbnative.data.remote

import br.cdn.tv.br.stbnative.data.remote.responses.CategoryDTO
import br.cdn.tv.br.stbnative.data.remote.responses.UpdateWatchingTime
import br.cdn.tv.br.stbnative.data.remote.responses.VODFullInfo
import br.cdn.tv.br.stbnative.data.remote.responses.VodSearchListDTO

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface VodClient {
    @GET("categories")
    suspend fun all(@Header("Email") email: String, @Header("Authorization") token: String): Response<List<CategoryDTO>>

    /**
     * Sends only the token and no Email header, and returns the body directly, so a rejected token
     * surfaces as an exception.
     */
    @GET("search")
    suspend fun searchVod(@Query("name") search: String, @Header("Authorization") token: String): VodSearchListDTO

    /**
     * Carries no Authorization header; the VOD name and server travel as query parameters.
     */
    @POST("email")
    suspend fun sendEmail(
        @Query("server") server: String,
        @Query("name") userName: String,
        @Header("Email") email: String,
        @Query("vod") vodName: String
    )

    /**
     * The VOD name fills the path segment, and the time object is serialized as the JSON request
     * body.
     */
    @PUT("time/{vod}")
    suspend fun updateTime(
        @Header("Email") email: String,
        @Path("vod") vodName: String,
        @Header("Authorization") token: String,
        @Body time: UpdateWatchingTime
    )

    /** Throws when the server answers that the VOD is not bought. */
    @GET("bought/{vod}")
    suspend fun verifyVodInformation(@Header("Email") email: String, @Path("vod") vodName: String)

    @GET("metadata/{vod}")
    suspend fun metadata(
        @Header("Email") email: String,
        @Path("vod") vodName: String,
        @Header("Authorization") token: String
    ): Response<VODFullInfo>
}
