/*
 * Test helpers that start the test book server, point the app's base URL at it through a system
 * property, and build the app's repositories the same way NetworkModule does. The order of steps
 * matters: the property must be set before anything reads it. That is why the server rule runs
 * first, the signed-in rule second and the activity rule last, and why appParts clears the
 * property only after AppParts is built. waitForText and idleUntil poll the UI and the main looper
 * with a ten-second limit.
 */
package top.ixmeria.book

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import top.ixmeria.book.data.local.SharedPrefsCookieJar
import top.ixmeria.book.data.local.UserManager
import top.ixmeria.book.data.repository.AuthRepository
import top.ixmeria.book.data.repository.BookRepository
import top.ixmeria.book.data.repository.ProtocolRepository
import top.ixmeria.book.data.repository.VipRepository
import top.ixmeria.book.di.NetworkModule
import top.ixmeria.book.stub.BookServer

/** Starts the stand-in book server and points the app's base URL at it before the activity starts. */
class BookServerRule : ExternalResource() {
    val server = BookServer()

    override fun before() {
        // start returns the base URL the app should call, and the property makes it visible to the
        // app's network setup.
        System.setProperty("book.api.base", server.start())
    }

    override fun after() {
        // Cleared before shutdown, so a later test in the same process does not pick up the URL of
        // a stopped server.
        System.clearProperty("book.api.base")
        server.shutdown()
    }
}

/**
 * Polls for up to 10 s until at least one node matches the text, either exactly or, with substring
 * set, as a part of a node's text; several matches also pass.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) {
    waitUntil(timeoutMillis = 10_000) {
        onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }
}

/** The app's data classes joined as NetworkModule joins them, against the base URL set now. */
class AppParts(context: Context = ApplicationProvider.getApplicationContext()) {
    val json = NetworkModule.provideJson()
    val cookieJar = SharedPrefsCookieJar(context)
    val retrofit = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(cookieJar), json)
    val userManager = UserManager(context, json)
    val authRepository = AuthRepository(NetworkModule.provideAuthService(retrofit), json)
    val bookRepository = BookRepository(NetworkModule.provideBookService(retrofit))
    val protocolRepository = ProtocolRepository(NetworkModule.provideProtocolService(retrofit))
    val vipRepository = VipRepository(NetworkModule.provideVipService(retrofit))

    /** Signs in on the stand-in as the login screen does and saves the user; returns its id. */
    fun signIn(server: BookServer, phone: String = "13800001234"): String = runBlocking {
        authRepository.sendCode(phone).getOrThrow()
        // codeFor looks up the code the server just sent; the double bang fails the test if no
        // code was sent or the login response carries no user.
        val user = authRepository.login(phone, server.codeFor(phone)!!).getOrThrow().user!!
        userManager.saveUser(user)
        user.id
    }
}

/** Runs the main looper until the condition holds (view model coroutines, IO results). */
fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    // Each round runs every task queued on the main looper, then sleeps 10 ms so IO threads can
    // post their results; once 10 s have passed, check throws IllegalStateException.
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "condition not met in time" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Signs in on the stand-in before the activity starts, as a reader who logged in earlier. */
class SignedInRule(private val backend: BookServerRule) : ExternalResource() {
    lateinit var parts: AppParts
    lateinit var userId: String

    /**
     * Runs after BookServerRule and before the activity rule, so the server and base URL already
     * exist and the app starts with the user already saved.
     */
    override fun before() {
        parts = AppParts()
        userId = parts.signIn(backend.server)
    }
}

/** Starts this canned server and joins the app's parts against it; the test shuts the server down. */
fun MockWebServer.appParts(): AppParts {
    start()
    // The app joins its paths to this base; for example, api/book/list becomes /book/api/book/list
    // on this server.
    System.setProperty("book.api.base", url("/book/").toString())
    // The finally block clears the property even if construction throws, so it cannot leak into
    // other tests.
    try {
        return AppParts()
    } finally {
        System.clearProperty("book.api.base")
    }
}
