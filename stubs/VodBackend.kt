// Stand-in for the VOD backend, which can't be had here: serves VodClient's calls from a small
// catalogue on MockWebServer. No mail leaves it, and it answers every VOD as unpaid: only a test
// may add to bought.
package stubs

import br.cdn.tv.br.stbnative.data.remote.responses.CategoryDTO
import br.cdn.tv.br.stbnative.data.remote.responses.UpdateWatchingTime
import br.cdn.tv.br.stbnative.data.remote.responses.VODFullInfo
import br.cdn.tv.br.stbnative.data.remote.responses.VodSearchDTO
import br.cdn.tv.br.stbnative.data.remote.responses.VodSearchListDTO
import com.google.gson.Gson
import java.net.InetAddress
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class VodBackend : Dispatcher() {
    private val users = mapOf("ana@example.com" to ("Ana" to "token-ana"))
    private val catalogue = mapOf(
        "Filmes" to mapOf("Matrix" to "Um hacker.", "Up" to "Uma casa voa."),
        "Séries" to mapOf("Dark" to "Uma cidade.", "Mad Men" to "Anos 60.")
    )
    private val vods = catalogue.values.reduce { all, more -> all + more }
    private val times = mutableMapOf<String, Int>()
    private val gson = Gson()
    val outbox = mutableListOf<String>()
    val bought = mutableSetOf<String>()

    fun start(baseUrl: String) = MockWebServer().also {
        it.dispatcher = this
        val url = HttpUrl.get(baseUrl)
        it.start(InetAddress.getByName(url.host()), url.port())
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        val call = url.pathSegments()[0]
        val vod = url.pathSegments().getOrNull(1) ?: url.queryParameter("vod")
        val email = request.getHeader("Email")
        val user = users[email]
        val token = request.getHeader("Authorization")
        val allowed = if (call == "search") users.values.any { it.second == token }
        else user != null && (call == "email" || call == "bought" || user.second == token)
        if (!allowed) return MockResponse().setResponseCode(401)
        val body: Any? = when (call) {
            "categories" -> catalogue.map { (name, list) -> CategoryDTO(name, list.keys.map(::VodSearchDTO)) }
            "search" -> VodSearchListDTO(vods.keys.filter { it.contains(url.queryParameter("name")!!, true) }.map(::VodSearchDTO))
            "metadata" -> VODFullInfo(vod!!, vods[vod] ?: return MockResponse().setResponseCode(404), times["$email/$vod"] ?: 0)
            "time" -> times.put("$email/$vod", gson.fromJson(request.body.readUtf8(), UpdateWatchingTime::class.java).time)
            "email" -> outbox.add("Para: $email (${user!!.first}). Pedido do VOD $vod, vindo de ${url.queryParameter("server")}")
            "bought" -> if (vod in bought) vod else return MockResponse().setResponseCode(402)
            else -> return MockResponse().setResponseCode(404)
        }
        return MockResponse().setBody(gson.toJson(body))
    }
}
