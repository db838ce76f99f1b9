/*
 * Drives the app through its UI against the test book server. It covers switching tabs, opening a
 * book and a chapter, searching, and, for a signed-in reader, saved progress and the bookshelf.
 * The anonymous class launches the activity straight after the server starts. The signed-in class
 * puts SignedInRule between the two, so the user is saved before the activity reads it. The
 * server's request log then confirms which calls the screens made.
 */
package top.ixmeria.book.ui.home

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import top.ixmeria.book.BookServerRule
import top.ixmeria.book.MainActivity
import top.ixmeria.book.SignedInRule
import top.ixmeria.book.waitForText

@RunWith(RobolectricTestRunner::class)
class BrowseJobsTest {
    @get:Rule(order = 0)
    val backend = BookServerRule()

    /**
     * Only the order relative to the server rule matters here; there is no rule at order 1 in this
     * class.
     */
    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun tabsSwitchAndAHomeBookOpensItsDetailAndAChapterTheReader() {
        compose.waitForText("推荐为您")
        compose.onNodeWithText("书架").performClick()
        // While signed out, the shelf tab shows its login prompt and the profile tab shows its
        // not-logged-in label.
        compose.waitForText("登录后查看书架")
        compose.onNodeWithText("我的").performClick()
        compose.waitForText("未登录")
        compose.onNodeWithText("首页").performClick()
        compose.waitForText("星河彼岸")
        compose.onNodeWithText("星河彼岸").performClick()
        compose.waitForText("书籍详情")
        compose.waitForText("林远舟")
        compose.onNodeWithText("第一章 启程").performClick()
        compose.waitForText("《星河彼岸》的故事从这里继续。", substring = true)
    }

    @Test
    fun searchListsTheMatchesAndAResultOpensItsDetail() {
        // Waits for the home screen's search placeholder; tapping it leads to the page where the
        // search text appears.
        compose.waitForText("搜索书籍、作者...")
        compose.onNodeWithText("搜索书籍、作者...").performClick()
        compose.waitForText("搜索")
        compose.onNodeWithText("搜索书籍、作者...").performTextInput("长安")
        compose.onNodeWithText("搜索").performClick()
        compose.waitForText("长安夜雨")
        compose.onNodeWithText("长安夜雨").performClick()
        compose.waitForText("书籍详情")
        compose.waitForText("第一章 夜雨")
        // Going back from the detail screen should land on the search page with its earlier
        // results still listed.
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForText("长安夜雨")
    }
}

@RunWith(RobolectricTestRunner::class)
class SignedInBrowseJobsTest {
    @get:Rule(order = 0)
    val backend = BookServerRule()

    @get:Rule(order = 1)
    val signedIn = SignedInRule(backend)

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun savedProgressOpensTheReaderOnceAndAddingToTheShelfShowsOnTheBookshelf() {
        // Saves progress at chapter c2 through the repository directly, as if the reader had read
        // there before.
        runBlocking { signedIn.parts.bookRepository.saveReadProgress(signedIn.userId, "b1", "c2", progress = 10.0) }
        compose.waitForText("星河彼岸")
        // Recommended, and in the reading history once the progress shows there: either opens it.
        compose.onAllNodesWithText("星河彼岸").onFirst().performClick()
        // Opening the book lands in the reader at the saved chapter rather than on the detail
        // page; back then returns to the detail page.
        compose.waitForText("第二章 暗流")
        compose.onNodeWithContentDescription("返回").performClick()
        compose.waitForText("书籍详情")
        compose.waitForText("第三章 彼岸")

        compose.onNodeWithContentDescription("加入书架").performClick()
        // Polls until the shelf button's description changes, because the add request completes
        // asynchronously.
        compose.waitUntil(10_000) {
            runCatching { compose.onNodeWithContentDescription("已在书架").assertExists() }.isSuccess
        }
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("书架").performClick()
        compose.waitForText("我的书架")
        compose.waitForText("林远舟")
        // Only one request to read/progress with a query string is allowed, which matches the
        // single jump into the reader.
        assertEquals(1, backend.server.requests.count { it.contains("read/progress?") })
        // The reading history is requested for user one page at a time, three entries per page.
        assertTrue(backend.server.requests.any { it.contains("read/history?userId=${signedIn.userId}&pageNo=1&pageSize=3") })
        assertTrue(backend.server.requests.any { it.contains("myBook/list?userId=${signedIn.userId}") })
    }
}
