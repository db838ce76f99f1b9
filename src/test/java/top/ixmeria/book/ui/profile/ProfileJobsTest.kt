/*
 * Covers the profile screen, logout, account deletion and the membership refresh. ProfileJobsTest
 * stacks three rules in order: the backend, then SignedInRule, which signs a user in against it,
 * then the activity, so the app opens with a session. dialogButtons waits for a dialog and returns
 * its clickable nodes in order. ProfileRulesTest skips the UI and builds AppParts and view models
 * directly. There, merely constructing ProfileViewModel starts the membership refresh.
 */
package top.ixmeria.book.ui.profile

import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import top.ixmeria.book.BookServerRule
import top.ixmeria.book.MainActivity
import top.ixmeria.book.SignedInRule
import top.ixmeria.book.data.local.SharedPrefsCookieJar
import top.ixmeria.book.data.model.UserData
import top.ixmeria.book.idleUntil
import top.ixmeria.book.ui.settings.SettingsViewModel
import top.ixmeria.book.waitForText

@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    @get:Rule(order = 0)
    val backend = BookServerRule()

    @get:Rule(order = 1)
    val signedIn = SignedInRule(backend)

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    /** The logout dialog's buttons: dismiss first, then confirm. */
    private fun dialogButtons(): SemanticsNodeInteractionCollection {
        // The dialog appears only after the click is handled, so this waits up to 10 seconds for
        // any node inside one.
        compose.waitUntil(10_000) { compose.onAllNodes(hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))
    }

    private fun isSignedIn() = runBlocking { signedIn.parts.authRepository.checkSession() }

    @Test
    fun profileShowsTheMembershipAndLinksAndLogOutAsksFirst() {
        // The profile tab is opened after the grant, so its load sees the membership and saves
        // isMember into the stored user.
        backend.server.grantMembership(signedIn.userId)
        compose.waitForText("我的")
        compose.onNodeWithText("我的").performClick()
        compose.waitForText("书友1234")
        compose.waitForText("会员 到期时间：", substring = true)
        assertTrue(signedIn.parts.userManager.getUser()!!.isMember)

        compose.onNodeWithText("设置").performClick()
        compose.waitForText("账号注销")
        // Settings labels its back button Back, while the other pages use 返回, so each page is left
        // through its own description.
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("会员中心").performClick()
        compose.waitForText("月度会员")
        compose.onNodeWithContentDescription("返回").performClick()
        compose.onNodeWithText("隐私政策").performClick()
        compose.waitForText("仔细阅读并充分理解", substring = true)
        compose.onNodeWithContentDescription("返回").performClick()

        compose.onNodeWithText("退出登录").performClick()
        // Index 0 dismisses: the user and session stay, and no logout request reaches the server.
        dialogButtons()[0].performClick()
        compose.waitForIdle()
        assertTrue(isSignedIn())
        assertNotNull(signedIn.parts.userManager.getUser())
        assertFalse(backend.server.requests.any { it.endsWith("sms/logout") })

        compose.onNodeWithText("退出登录").performClick()
        // Index 1 confirms: the stored user is cleared and the server session ends.
        dialogButtons()[1].performClick()
        // The stored user is cleared off the main path, so the test waits for that before checking
        // the tab.
        idleUntil { signedIn.parts.userManager.getUser() == null }
        compose.onNodeWithText("我的").performClick()
        compose.waitForText("未登录")
        assertFalse(isSignedIn())
    }

    @Test
    fun deletingTheAccountClearsTheSessionAndGoesToLogin() {
        compose.waitForText("我的")
        compose.onNodeWithText("我的").performClick()
        compose.onNodeWithText("设置").performClick()
        compose.onNodeWithText("账号注销").performClick()
        compose.waitForText("确认注销")
        // Deletion asks twice: 确认注销 on the page, then 确定注销 to confirm.
        compose.onNodeWithText("确认注销").performClick()
        compose.onNodeWithText("确定注销").performClick()
        compose.waitForText("手机号登录")
        assertNull(signedIn.parts.userManager.getUser())
        // The backend no longer knows 13800001234, the phone SignedInRule signed in with, as the
        // name 书友1234 reflects.
        assertNull(backend.server.userIdFor("13800001234"))
        // A new jar over the activity's preferences shows the cookies were removed from storage,
        // not only from memory.
        val restarted = SharedPrefsCookieJar(compose.activity)
        assertEquals(emptyList<Any>(), restarted.loadForRequest("http://127.0.0.1/".toHttpUrl()))
    }
}

@RunWith(RobolectricTestRunner::class)
class ProfileRulesTest {
    @get:org.junit.Rule
    val backend = BookServerRule()

    @Test
    fun refreshingTheMembershipKeepsTheOtherSavedFields() {
        // signIn logs the user in against the rule's backend without any UI.
        val parts = top.ixmeria.book.AppParts()
        val userId = parts.signIn(backend.server)
        // Setting extra fields locally shows whether the refresh merges into the saved user or
        // replaces it.
        val saved = parts.userManager.getUser()!!.copy(email = "reader@example.com", departid = "d1")
        parts.userManager.saveUser(saved)
        backend.server.grantMembership(userId)

        // Constructing the view model starts the refresh; the instance itself is not kept.
        ProfileViewModel(parts.bookRepository, parts.authRepository, parts.userManager, parts.cookieJar)
        idleUntil { parts.userManager.getUser()!!.isMember }
        val refreshed = parts.userManager.getUser()!!
        // Everything except isMember and the expiry string must equal what was saved, so email and
        // departid survive the refresh.
        assertEquals(saved.copy(isMember = true, memberExpireTimeStr = refreshed.memberExpireTimeStr), refreshed)
        assertNotNull(refreshed.memberExpireTimeStr)
    }

    @Test
    fun aRefusedDeletionKeepsTheUserAndCookies() {
        val parts = top.ixmeria.book.AppParts()
        parts.signIn(backend.server)
        // Ending the session on the server first makes the deletion below be refused.
        runBlocking { parts.authRepository.logout().getOrThrow() }
        val viewModel = SettingsViewModel(parts.authRepository, parts.userManager, parts.cookieJar)
        assertFalse(runBlocking { viewModel.deleteAccount() })
        // The non-null assertion shows the refused deletion left the stored user in place.
        assertEquals(UserData::class, parts.userManager.getUser()!!::class)
        assertEquals(listOf("SESSION"), parts.cookieJar.loadForRequest("http://127.0.0.1/".toHttpUrl()).map { it.name })
    }
}
