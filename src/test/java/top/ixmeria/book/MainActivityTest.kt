/*
 * Checks that the app starts on its main screen when run against the test book server. It checks
 * the application class, the three bottom tabs and a recommended book loaded from the server. It
 * also checks that the first recommended-books request asked for page 1 with a page size of 24.
 */
package top.ixmeria.book

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Order 0 makes the server start and set the base URL before the activity rule launches the
     * app.
     */
    @get:Rule(order = 0)
    val backend = BookServerRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnMainWithThreeTabsAndTheServersRecommendedBooks() {
        assertTrue(compose.activity.application is BaseApplication)
        compose.waitForText("推荐为您")
        listOf("首页", "书架", "我的").forEach { compose.onNodeWithText(it).assertIsDisplayed() }
        compose.waitForText("星河彼岸")
        assertTrue(backend.server.requests.any { it.startsWith("/book/api/book/recommended?pageNo=1&pageSize=24") })
    }
}
