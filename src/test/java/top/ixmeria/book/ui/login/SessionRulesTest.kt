/*
 * Checks the session rules below the UI: AuthRepository's error messages, LoginViewModel's input
 * checks and countdown, SharedPrefsCookieJar's persistence, and ProtocolViewModel's error path.
 * Most tests aim AppParts at a MockWebServer through appParts() and enqueue canned responses. The
 * server answers these in order, one per request. The countdown test uses BookServer instead,
 * which it reaches through the book.api.base system property. Every server is shut down in a
 * finally block, so a failed assertion does not leave it running.
 */
package top.ixmeria.book.ui.login

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import top.ixmeria.book.AppParts
import top.ixmeria.book.appParts
import top.ixmeria.book.data.local.SharedPrefsCookieJar
import top.ixmeria.book.idleUntil
import top.ixmeria.book.stub.BookServer
import top.ixmeria.book.ui.protocol.ProtocolViewModel

@RunWith(RobolectricTestRunner::class)
class SessionRulesTest {
    /**
     * Returns block's result and shuts the server down even when block throws.
     */
    private fun <T> withServer(server: MockWebServer, block: (AppParts) -> T): T {
        try {
            return block(server.appParts())
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun authRepositoryTurnsRefusalsBadBodiesAndHttpErrorsIntoMessages() {
        val server = MockWebServer()
        // The queue is consumed in order: the four bodies answer the first four sendCode calls,
        // the 500 answers the fifth, and the state-2 body answers login.
        listOf(
            """{"state":0,"msg":"手机号格式错误"}""", """{"state":0}""", "<html>error</html>", """{"state":"""
        ).forEach { server.enqueue(MockResponse().setBody(it)) }
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("""{"state":2,"msg":"已冻结"}"""))
        val messages = withServer(server) { parts ->
            runBlocking {
                // List(5) makes five sendCode calls in turn; a success would put null in the list
                // and fail the matching assertion.
                List(5) { parts.authRepository.sendCode("1").exceptionOrNull()?.message } +
                    parts.authRepository.login("1", "2").exceptionOrNull()?.message
            }
        }
        assertEquals("手机号格式错误", messages[0])
        // A state-0 reply without msg falls back to the generic send-failure text.
        assertEquals("发送验证码失败", messages[1])
        // A body that is not JSON is quoted in the message, followed by an ellipsis.
        assertEquals("服务器响应格式错误，预期为 JSON，实际返回内容: <html>error</html>...", messages[2])
        // Truncated JSON gives the parse failure, not the format message.
        assertEquals("解析服务器响应失败", messages[3])
        assertEquals("HTTP 错误: 500", messages[4])
        // Login also treats state 2 as a refusal and reports its msg.
        assertEquals("已冻结", messages[5])
    }

    @Test
    fun loginChecksComeBeforeAnyRequestAndTheCodeCountsDown() {
        val server = BookServer()
        // AppParts() below finds the server through this property, so the property is set first
        // and cleared in finally for later tests.
        System.setProperty("book.api.base", server.start())
        try {
            val parts = AppParts()
            val viewModel = LoginViewModel(parts.authRepository, parts.userManager)
            viewModel.login()
            assertEquals("请先阅读并同意用户协议和隐私政策", viewModel.uiState.value.errorMessage)
            viewModel.updateAgreement(true)
            viewModel.login()
            assertEquals("请输入手机号", viewModel.uiState.value.errorMessage)
            viewModel.updatePhone("13800002222")
            viewModel.login()
            assertEquals("请输入验证码", viewModel.uiState.value.errorMessage)
            // None of the three refusals above reached the server.
            assertEquals(emptyList<String>(), server.requests)

            viewModel.sendCode()
            // The countdown starts at 60 only once the send has succeeded.
            idleUntil { viewModel.uiState.value.countdown == 60 }
            // Advancing the main looper by 3 seconds ticks once per second: 60 - 3 = 57.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertEquals(57, viewModel.uiState.value.countdown)
            // A send while the countdown runs makes no request, as the request count at the end
            // shows.
            viewModel.sendCode()
            // 57 more seconds bring the count to exactly 0, not below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57))
            assertEquals(0, viewModel.uiState.value.countdown)
            assertEquals(1, server.requests.count { it.endsWith("sms/sendCode") })
        } finally {
            System.clearProperty("book.api.base")
            server.shutdown()
        }
    }

    @Test
    fun cookieJarPersistsReplacesByNameAndDropsExpiredCookies() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val url = "http://127.0.0.1/book/".toHttpUrl()
        val now = System.currentTimeMillis()
        // Both SESSION cookies share name, domain and path, so the later one replaces the earlier.
        // The cookie named gone expires 100 ms after now.
        SharedPrefsCookieJar(context).saveFromResponse(url, listOf(
            Cookie.parse(url, "SESSION=old; Max-Age=600")!!,
            Cookie.parse(url, "SESSION=new; Max-Age=600")!!,
            Cookie.Builder().name("gone").value("1").domain("127.0.0.1").expiresAt(now + 100).build()
        ))
        // Waiting past gone's expiry makes it expired by the time a jar reads it again.
        Thread.sleep(200)

        // A new jar over the same preferences behaves like an app restart.
        val restarted = SharedPrefsCookieJar(context)
        assertEquals(listOf("SESSION=new"), restarted.loadForRequest(url).map { "${it.name}=${it.value}" })
        // After the load above, the stored string for the host under cookie_prefs no longer holds
        // the expired cookie, so it is dropped from storage and not only filtered out.
        val stored = context.getSharedPreferences("cookie_prefs", 0).getString("127.0.0.1", null)!!
        assertFalse(stored.contains("gone="))
        // clearCookies also empties the preferences, since a new jar then finds nothing.
        restarted.clearCookies()
        assertEquals(emptyList<Cookie>(), SharedPrefsCookieJar(context).loadForRequest(url))
    }

    @Test
    fun protocolPageThatCannotBeFetchedShowsTheError() {
        val server = MockWebServer()
        // A single 404 answers the only protocol request.
        server.enqueue(MockResponse().setResponseCode(404))
        withServer(server) { parts ->
            val viewModel = ProtocolViewModel(parts.protocolRepository)
            viewModel.fetchProtocolHtml("nope", "android")
            // Waits until loading has ended with an error; a 404 gives the generic missing-content
            // text and leaves htmlData null.
            idleUntil { !viewModel.isLoading.value && viewModel.errorMessage.value != null }
            assertEquals("未获取到协议内容", viewModel.errorMessage.value)
            assertNull(viewModel.htmlData.value)
        }
    }
}
