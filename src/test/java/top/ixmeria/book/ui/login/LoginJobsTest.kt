/*
 * Drives the login screen end to end through MainActivity against the BookServerRule backend,
 * which rule order starts before the activity. openLogin goes from the profile tab to the
 * phone-login screen, and both tests start there. The first test takes a code from the backend's
 * record for the phone and logs in. It then checks that the user, the session and the cookie
 * outlive the Compose tree by reading them through new UserManager, AppParts and
 * SharedPrefsCookieJar objects. The second test checks the agreement gate, a server refusal and
 * the agreement link.
 */
package top.ixmeria.book.ui.login

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import top.ixmeria.book.AppParts
import top.ixmeria.book.BookServerRule
import top.ixmeria.book.MainActivity
import top.ixmeria.book.data.local.SharedPrefsCookieJar
import top.ixmeria.book.data.local.UserManager
import top.ixmeria.book.di.NetworkModule
import top.ixmeria.book.waitForText

@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    @get:Rule(order = 0)
    val backend = BookServerRule()

    /**
     * Order 1 puts the activity inside the backend rule, so the backend is already running when
     * the app first makes requests.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun openLogin() {
        compose.waitForText("我的")
        compose.onNodeWithText("我的").performClick()
        compose.onNodeWithText("登录/注册").performClick()
        compose.waitForText("手机号登录")
    }

    @Test
    fun logInFromProfileSavesTheUserKeepsTheSessionAndBackLeavesTheApp() {
        openLogin()
        val phone = "13800005678"
        compose.onNodeWithText("请输入手机号").performTextInput(phone)
        compose.onNodeWithText("获取验证码").performClick()
        // After a send, the button's text becomes the countdown, starting at 60s, and the button
        // stays disabled while it runs.
        compose.waitForText("60s")
        compose.onNodeWithText("60s").assertIsNotEnabled()
        // The code comes from the backend's own record for this phone; the non-null assertion
        // fails the test if no code was issued.
        compose.onNodeWithText("请输入验证码").performTextInput(backend.server.codeFor(phone)!!)
        // The agreement checkbox is the screen's only toggleable node, and login is refused until
        // it is ticked.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("登录").performClick()

        compose.waitForText("推荐为您")
        compose.onNodeWithText("我的").performClick()
        // The default display name ends with the phone's last four digits: 13800005678 gives
        // 书友5678.
        compose.waitForText("书友5678")

        // A restart reads the same preferences: the user and the session cookie are still there.
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        assertEquals(phone, UserManager(context, NetworkModule.provideJson()).getUser()?.loginid)
        val parts = AppParts(context)
        assertTrue(kotlinx.coroutines.runBlocking { parts.authRepository.checkSession() })
        assertEquals(listOf("SESSION"), SharedPrefsCookieJar(context).loadForRequest(
            okhttp3.HttpUrl.Builder().scheme("http").host("127.0.0.1").build()).map { it.name })

        // Once logged in, back from the home screen finishes the activity instead of returning to
        // the login screen.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun agreementLinkOpensTheProtocolPageAndAServerRefusalShows() {
        openLogin()
        // With nothing entered, the agreement is the first check, ahead of phone and code.
        compose.onNodeWithText("登录").performClick()
        compose.waitForText("请先阅读并同意用户协议和隐私政策")

        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("请输入手机号").performTextInput("13800001111")
        // No code was requested for this phone, so the backend refuses this one and its message is
        // shown as sent.
        compose.onNodeWithText("请输入验证码").performTextInput("000000")
        compose.onNodeWithText("登录").performClick()
        compose.waitForText("验证码错误")

        compose.onNodeWithText("《用户协议》").performClick()
        compose.waitForText("用户协议")
        compose.waitForText("仔细阅读并充分理解", substring = true)
    }
}
