/*
 * Runs every VodService call once, in sequence, against VodBackend listening on the configured
 * base URL, and prints each result. signIn must write the user's entries before VodService is
 * built, and the server must start before the first call. The stored email and token match the
 * backend's only user, so the calls are authorized.
 */
package br.cdn.tv.br.stbnative

import android.content.Context
import br.cdn.tv.br.stbnative.data.repository.VodService
import br.cdn.tv.br.stbnative.presentation.auth.AuthResponseDTO
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.VodBackend

/** Runs each of VodService's jobs once against the stand-in backend, as the app would. */
@RunWith(RobolectricTestRunner::class)
class VodServiceExample {
    @Test
    fun run() = runBlocking {
        val config = Config()
        // Binds the backend to the host and port of the base URL, so the service reaches it with
        // no other setup.
        val server = VodBackend().start(config.get(PropertiesEnum.BASE_URL))
        val service = VodService(config, signIn())
        println(service.all())
        println(service.searchVod("ma"))
        println(service.sendEmail("Dark"))
        service.updateTime("Matrix", 95)
        println(service.vodMetadata("Matrix"))
        println(service.verifyVodBought("Matrix"))
        server.shutdown()
    }
}

/** Stores the signed-in user as the sign-in screen does. */
fun signIn() = RuntimeEnvironment.getApplication().getSharedPreferences("stb", Context.MODE_PRIVATE).apply {
    // commit writes synchronously, so the entries exist before the returned preferences are used;
    // userData becomes {"token":"token-ana"}.
    edit().putString("userData", Gson().toJson(AuthResponseDTO("token-ana")))
        .putString("email", "ana@example.com").putString("userName", "Ana").commit()
}
