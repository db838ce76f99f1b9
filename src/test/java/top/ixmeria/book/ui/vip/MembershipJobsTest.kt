/*
 * Runs the membership purchase through the UI. The WeChat and Alipay SDK classes here take their
 * answers from static switches that tests set. unpaid resets both after each test, so the next
 * test starts with WeChat not installed and Alipay cancelled. pay clicks the pay button and waits
 * for the toast reporting the SDK's answer. weChatResult sends a pay request through WXAPI and
 * builds the activity that the request started, WXPayEntryActivity, which handles the result.
 */
package top.ixmeria.book.ui.vip

import android.app.Application
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import top.ixmeria.book.BookServerRule
import top.ixmeria.book.MainActivity
import top.ixmeria.book.SignedInRule
import top.ixmeria.book.idleUntil
import top.ixmeria.book.utils.PayHelper
import top.ixmeria.book.waitForText
import top.ixmeria.book.wxapi.WXPayEntryActivity

@RunWith(RobolectricTestRunner::class)
class MembershipJobsTest {
    @get:Rule(order = 0)
    val backend = BookServerRule()

    @get:Rule(order = 1)
    val signedIn = SignedInRule(backend)

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun unpaid() {
        // These switches are static and outlive a test, so they are reset here.
        WXAPIFactory.setInstalled(false, BaseResp.ErrCode.ERR_USER_CANCEL)
        PayTask.setResultStatus("6001")
    }

    private fun pay() {
        // Resetting first means the wait below ends on this payment's toast, not on an earlier
        // one.
        ShadowToast.reset()
        compose.onNodeWithText("确认支付").performClick()
        // Calling waitForIdle inside the condition lets the payment work and its toast run between
        // checks.
        compose.waitUntil(10_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() != null }
    }

    /** The result WeChat sends back for a pay request, as WXPayEntryActivity receives it. */
    private fun weChatResult(errCode: Int): WXPayEntryActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        WXAPIFactory.setInstalled(true, errCode)
        // With the switch set to installed, sendReq succeeds and starts an activity, which
        // Robolectric records as the next started one.
        assertTrue(WXAPIFactory.createWXAPI(app, PayHelper.WX_APP_ID).sendReq(PayReq()))
        ShadowToast.reset()
        // Creating the activity delivers errCode to its result handling; the reset just before
        // leaves only that result's toast.
        return Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity).create().get()
    }

    @Test
    fun payingNeedsTheAgreementAndGoesToTheChosenSdkUntilAPaidResultRefreshesTheMembership() {
        compose.waitForText("我的")
        compose.onNodeWithText("我的").performClick()
        compose.onNodeWithText("会员中心").performClick()
        compose.waitForText("年度会员")
        // Paying before ticking the agreement is refused with a message.
        compose.onNodeWithText("确认支付").performClick()
        compose.waitForText("请先阅读并同意相关协议")

        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("年度会员").performClick()
        // With no method chosen the payment goes to WeChat; it fails because WeChat is not
        // installed, but the order is still created on the server first.
        pay()
        assertEquals("微信支付失败或未安装微信", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.server.requests.any { it.endsWith("app/pay/create") })

        compose.onNodeWithText("支付宝").performClick()
        pay()
        assertEquals("支付宝支付失败或取消", ShadowToast.getTextOfLatestToast())
        // The yearly package reaches Alipay as an order string carrying total_amount=148.00.
        assertTrue(PayTask.lastOrderInfo!!.contains("total_amount=148.00"))

        backend.server.grantMembership(signedIn.userId)
        // With 9000 the app reports success, refreshes the now-granted membership and returns to
        // the profile, where the logout button shows.
        PayTask.setResultStatus("9000")
        pay()
        assertEquals("支付宝支付成功", ShadowToast.getTextOfLatestToast())
        compose.waitForText("退出登录")
        idleUntil { signedIn.parts.userManager.getUser()!!.isMember }
    }

    @Test
    fun weChatResultIsToastedAndAPaidOneRefreshesTheMembershipBeforeFinishing() {
        // -5 is neither cancel nor communication error, so it gets the unknown-error text; every
        // result finishes the activity.
        mapOf(
            BaseResp.ErrCode.ERR_USER_CANCEL to "用户取消了微信支付",
            BaseResp.ErrCode.ERR_COMM to "微信支付失败",
            -5 to "微信支付未知错误",
        ).forEach { (errCode, message) ->
            val activity = weChatResult(errCode)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertTrue(activity.isFinishing)
        }
        // None of the failed results made the user a member.
        assertFalse(signedIn.parts.userManager.getUser()!!.isMember)

        backend.server.grantMembership(signedIn.userId)
        val paid = weChatResult(BaseResp.ErrCode.ERR_OK)
        assertEquals("微信支付成功", ShadowToast.getTextOfLatestToast())
        // The paid result finishes only after the membership refresh, so isMember is already true
        // once it is finishing.
        idleUntil { paid.isFinishing }
        assertTrue(signedIn.parts.userManager.getUser()!!.isMember)
    }
}
