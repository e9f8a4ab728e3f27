/*
 * Wraps the remote VOD API in suspend calls that return ResourceSuccessError results to their
 * callers. One OkHttp client with a header-rewriting interceptor backs a Retrofit instance built
 * from the configured base URL, and the generated VodClient serves every call. Before each request
 * the methods read the stored email, user name or serialized login data from SharedPreferences,
 * and parse the login data with Gson to get the auth token. Connection failures and all other
 * exceptions become ERROR results with a message instead of propagating, except in updateTime,
 * which returns nothing.
 */
package br.cdn.tv.br.stbnative.data.repository

import android.content.SharedPreferences
import android.util.Log

import br.cdn.tv.br.stbnative.data.remote.VodClient
import br.cdn.tv.br.stbnative.data.remote.responses.CategoryDTO
import br.cdn.tv.br.stbnative.data.remote.responses.UpdateWatchingTime
import br.cdn.tv.br.stbnative.data.remote.responses.VODFullInfo
import br.cdn.tv.br.stbnative.data.remote.responses.VodSearchDTO
import br.cdn.tv.br.stbnative.presentation.auth.AuthResponseDTO
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.ResourceSuccessError
import br.cdn.tv.br.stbnative.utils.Status
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum

import com.google.gson.GsonBuilder

import java.net.ConnectException

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class VodService(config: Config, val pref: SharedPreferences?) {

    /**
     * Read once at construction; Retrofit rejects a base URL whose path does not end in a slash,
     * so building this service fails if the configured value lacks it.
     */
    private val baseUrl = config.get(PropertiesEnum.BASE_URL)
    private val TAG = "VodService"

    // Replaces the default user agent on every network request
    private val okHttpClient = OkHttpClient.Builder().addNetworkInterceptor(
        Interceptor {
            val original: Request = it.request()
            // OkHttp header names are case-insensitive, so removing first leaves exactly one
            // User-Agent rather than adding a second alongside the default.
            val request = original.newBuilder()
                .removeHeader("user-agent")
                .addHeader("User-Agent", "cdntv-stb/1.5.1")
                .build()
            it.proceed(request)
        }
    ).build()
    private val retrofit = Retrofit.Builder().client(okHttpClient)
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    /**
     * Created once per VodService, so every method shares this client and its interceptor.
     */
    private val client: VodClient = retrofit.create(VodClient::class.java)

    suspend fun all(): ResourceSuccessError<List<CategoryDTO>> {

        // The login response is stored as a JSON string under "userData"; when pref is null, both
        // values here are null.
        val userDataJson = pref?.getString("userData", "");
        val email = pref?.getString("email", "")

        val gson = GsonBuilder().create()
        val authResponse = gson.fromJson(userDataJson, AuthResponseDTO::class.java)


        return try {
            // When no email is stored, email!! throws inside the try, so that case ends as the
            // generic error result rather than escaping the method.
            val categories = client.all(email!!, authResponse.token);
            // A non-2xx response is turned into an HttpException so it reaches the generic catch;
            // a 404, for example, yields "Erro inesperado HTTP 404" followed by the status text.
            if (!categories.isSuccessful) throw HttpException(categories)

            ResourceSuccessError(
                Status.SUCCESS,
                categories.body(),
                ""
            )
        } catch (e: ConnectException) {
            // ConnectException is caught before Exception; in the reverse order the
            // connection-specific message would never be produced.
            ResourceSuccessError(
                Status.ERROR,
                null,
                "Erro de conexão com o servidor!"
            )
        } catch (e: Exception) {
            ResourceSuccessError(
                Status.ERROR,
                null,
                "Erro inesperado ${e.message}"
            )
        }
    }

    suspend fun searchVod(search: String): ResourceSuccessError<List<VodSearchDTO>> {
        val userDataJson = pref?.getString("userData", "");

        val gson = GsonBuilder().create()
        val authResponse = gson.fromJson(userDataJson, AuthResponseDTO::class.java)


        return try {
            // No status check is made here; the parsed body's vods list is handed straight to
            // success.
            val vods = client.searchVod(search, authResponse.token);
            ResourceSuccessError.success(vods.vods)
        } catch (e: Exception) {
            // Every failure collapses into one fixed English message with null data, unlike the
            // Portuguese messages of the other methods.
            ResourceSuccessError.error("An unknown error occured.", null)
        }

    }

    suspend fun sendEmail(vodName: String): ResourceSuccessError<Int> {
        val userName = pref?.getString("userName", "");
        val email = pref?.getString("email", "");

        return try {
            val newUrl = baseUrl.removePrefix("https://");
            // The response is ignored, so success only means the call did not throw.
            client.sendEmail(newUrl, userName!!, email!!, vodName)

            // The result type is Int, but the data is always null.
            ResourceSuccessError(
                Status.SUCCESS,
                null,
                ""
            )
        } catch (e: ConnectException) {
            ResourceSuccessError(
                Status.ERROR,
                null,
                "Erro de conexão com o servidor!"
            )
        } catch (e: Exception) {
            // Logs under the tag "error" rather than TAG.
            Log.i("error", e.message.toString())
            ResourceSuccessError(
                Status.ERROR,
                null,
                "Erro inesperado ${e.message}"
            )
        }

    }

    suspend fun updateTime(vodName: String, time: Int) {
        val userDataJson = pref?.getString("userData", "");
        val email = pref?.getString("email", "");

        val gson = GsonBuilder().create()
        val authResponse = gson.fromJson(userDataJson, AuthResponseDTO::class.java)

        // The time value is wrapped in a request body object.
        val watchingTime = UpdateWatchingTime(time)

        try {
            // Exceptions stop here, and because the return type is Unit the caller gets no outcome
            // either way.
            client.updateTime(email!!, vodName, authResponse.token, watchingTime)
        } catch (e: ConnectException) {
            ResourceSuccessError(
                Status.ERROR,
                null,
                "Erro de conexão com o servidor!"
            )
        } catch (e: Exception) {
            ResourceSuccessError(
                Status.ERROR,
                null,
                "Erro inesperado ${e.message}"
            )
        }
    }

    suspend fun verifyVodBought(vodName: String): ResourceSuccessError<Void> {
        val email = pref?.getString("email", "");

        return try {
            // Only the email and VOD name are sent, with no token, and the outcome depends solely
            // on whether the call throws.
            client.verifyVodInformation(email!!, vodName);

            ResourceSuccessError(
                Status.SUCCESS,
                null,
                ""
            )
        } catch (e: ConnectException) {
            ResourceSuccessError(
                Status.ERROR,
                null,
                "Erro de conexão com o servidor!"
            )
        } catch (e: Exception) {
            Log.i("error", e.message.toString())
            ResourceSuccessError(
                Status.ERROR,
                null,
                "Erro inesperado ${e.message}"
            )
        }
    }

    suspend fun vodMetadata(vodName: String): ResourceSuccessError<VODFullInfo> {
        val userDataJson = pref?.getString("userData", "");
        val email = pref?.getString("email", "");


        val gson = GsonBuilder().create()
        val authResponse = gson.fromJson(userDataJson, AuthResponseDTO::class.java)


        return try {
            // Uses the same token flow and the same non-2xx conversion as all, returning the
            // parsed VODFullInfo on success.
            val metadata = client.metadata(email!!, vodName, authResponse.token)
            if (!metadata.isSuccessful) throw HttpException(metadata)

            ResourceSuccessError(
                Status.SUCCESS,
                metadata.body(),
                ""
            )
        } catch (e: ConnectException) {
            ResourceSuccessError(
                Status.ERROR,
                null,
                "Erro de conexão com o servidor!"
            )
        } catch (e: Exception) {
            ResourceSuccessError(
                Status.ERROR,
                null,
                "Erro inesperado ${e.message}"
            )
        }
    }

}
