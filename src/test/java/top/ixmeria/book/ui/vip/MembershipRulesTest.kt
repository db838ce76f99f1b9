/*
 * Checks VipViewModel's order checks and VipRepository's createOrder results against a
 * MockWebServer. parts enqueues the given status and body pairs, which the server answers one per
 * request in order, and builds AppParts aimed at the server. The server is shut down after each
 * test.
 */
package top.ixmeria.book.ui.vip

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import top.ixmeria.book.AppParts
import top.ixmeria.book.appParts
import top.ixmeria.book.idleUntil

@RunWith(RobolectricTestRunner::class)
class MembershipRulesTest {
    private val server = MockWebServer()

    private fun parts(vararg bodies: Pair<Int, String>): AppParts {
        bodies.forEach { (code, body) -> server.enqueue(MockResponse().setResponseCode(code).setBody(body)) }
        return server.appParts()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun orderNeedsTheAgreementAndAPackageAndReportsTheServersRefusal() {
        // The first body answers the view model's initial load with no packages; the second
        // answers the order.
        val parts = parts(200 to """{"state":1,"data":[]}""", 200 to """{"state":0,"msg":"请先登录"}""")
        val viewModel = VipViewModel(parts.vipRepository, parts.bookRepository, parts.userManager)
        idleUntil { !viewModel.uiState.value.isLoading }
        viewModel.createOrder()
        assertEquals("请先阅读并同意相关协议", viewModel.uiState.value.error)
        viewModel.toggleAgreement(true)
        viewModel.createOrder()
        assertEquals("请选择一个套餐", viewModel.uiState.value.error)
        // Only the initial load reached the server; both refusals happened locally.
        assertEquals(1, server.requestCount)

        viewModel.selectPackage("p1")
        viewModel.createOrder()
        // isCreatingOrder is already true before the order response arrives.
        assertEquals(true, viewModel.uiState.value.isCreatingOrder)
        idleUntil { !viewModel.uiState.value.isCreatingOrder }
        // The server's msg follows the order-failure prefix.
        assertEquals("下单失败: 请先登录", viewModel.uiState.value.error)
    }

    @Test
    fun createOrderAcceptsOnlyState1() = runBlocking {
        val paid = """{"state":1,"data":{"outTradeNo":"o1"}}"""
        val repository = parts(200 to paid, 200 to """{"state":0,"msg":"套餐不存在"}""", 200 to """{"state":0}""", 502 to "")
            .vipRepository
        // On state 1 the raw response body is returned unchanged.
        assertEquals(paid, repository.createOrder("p1", "WX").getOrThrow())
        assertEquals("套餐不存在", repository.createOrder("p9", "WX").exceptionOrNull()?.message)
        // state 0 without msg gives the generic text; the 502 that follows gives the HTTP status
        // text.
        assertEquals("创建订单失败", repository.createOrder("p1", "WX").exceptionOrNull()?.message)
        assertEquals("HTTP 错误: 502", repository.createOrder("p1", "WX").exceptionOrNull()?.message)
    }
}
