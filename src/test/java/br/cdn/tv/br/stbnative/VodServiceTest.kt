/*
 * Checks VodService's results against VodBackend, whose state each test can read or change. JUnit
 * builds a new instance for every test, so each test gets a fresh backend, a server bound to the
 * configured address and a service over freshly written preferences. @After shuts the server down,
 * freeing that address for the next test.
 */
package br.cdn.tv.br.stbnative

import br.cdn.tv.br.stbnative.data.remote.responses.VODFullInfo
import br.cdn.tv.br.stbnative.data.repository.VodService
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.Status
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.VodBackend

@RunWith(RobolectricTestRunner::class)
class VodServiceTest {
    private val config = Config()
    private val backend = VodBackend()
    private val server = backend.start(config.get(PropertiesEnum.BASE_URL))
    private val service = VodService(config, signIn())

    @After
    fun stop() = server.shutdown()

    @Test
    fun listsCategories() = runBlocking {
        // The order follows the catalogue's insertion order. Overwriting userData afterwards makes
        // the backend answer 401, which shows the service reads the token on each call.
        assertEquals(listOf("Filmes", "Séries"), service.all().data!!.map { it.name })
        signIn().edit().putString("userData", """{"token":"expired"}""").commit()
        assertEquals(Status.ERROR, service.all().status)
    }

    @Test
    fun searchesVods() = runBlocking {
        // Matching ignores case, so "mA" hits Matrix and Mad Men but not Up or Dark, in catalogue
        // order.
        assertEquals(listOf("Matrix", "Mad Men"), service.searchVod("mA").data!!.map { it.name })
    }

    @Test
    fun asksForVodByEmail() = runBlocking {
        assertEquals(Status.SUCCESS, service.sendEmail("Dark").status)
        // The name and email come from the preferences written by signIn.
        assertEquals("Para: ana@example.com (Ana). Pedido do VOD Dark, vindo de http://127.0.0.1:8089/", backend.outbox.single())
    }

    @Test
    fun savedTimeComesBackInMetadata() = runBlocking {
        // No time has been saved yet, so the backend defaults it to 0; the saved 95 is stored
        // under this user and VOD, and an unknown VOD gets a 404.
        assertEquals(VODFullInfo("Up", "Uma casa voa.", 0), service.vodMetadata("Up").data)
        service.updateTime("Up", 95)
        assertEquals(95, service.vodMetadata("Up").data!!.time)
        assertEquals(Status.ERROR, service.vodMetadata("Nada").status)
    }

    @Test
    fun verifiesVodBought() = runBlocking {
        // bought starts empty, so the backend answers 402; once the VOD is added, it returns the
        // name and the call succeeds.
        assertEquals(Status.ERROR, service.verifyVodBought("Dark").status)
        backend.bought.add("Dark")
        assertEquals(Status.SUCCESS, service.verifyVodBought("Dark").status)
    }

    @Test
    fun reportsErrors() = runBlocking {
        // With null preferences, updateTime must return without throwing for the test to go on,
        // and all must report an error.
        val nullPrefs = VodService(config, null)
        nullPrefs.updateTime("Up", 1)
        assertEquals(Status.ERROR, nullPrefs.all().status)
        signIn().edit().putString("userData", """{"token":"wrong"}""").commit()
        // A token no user holds makes search answer 401, which the service reports with this
        // generic message.
        assertEquals("An unknown error occured.", service.searchVod("Up").message)
        server.shutdown()
        // With the server shut down the request cannot connect, which gives the connection-error
        // message.
        assertEquals("Erro de conexão com o servidor!", service.all().message)
    }

    @Test
    fun sendsOwnUserAgentOnly() = runBlocking {
        service.all()
        // takeRequest returns the categories request, which must carry exactly one User-Agent
        // value.
        assertEquals(listOf("cdntv-stb/1.5.1"), server.takeRequest().headers.values("User-Agent"))
    }
}
