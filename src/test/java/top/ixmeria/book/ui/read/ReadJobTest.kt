/*
 * Reads a shelved book through the UI as a signed-in user. Opening the second chapter shows its
 * decrypted text. Scrolling saves a progress that the backend records, and reopening the chapter
 * restores the scroll. The third chapter needs membership and offers the membership page instead
 * of text.
 */
package top.ixmeria.book.ui.read

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import top.ixmeria.book.BookServerRule
import top.ixmeria.book.MainActivity
import top.ixmeria.book.SignedInRule
import top.ixmeria.book.waitForText

@RunWith(RobolectricTestRunner::class)
class ReadJobTest {
    @get:Rule(order = 0)
    val backend = BookServerRule()

    @get:Rule(order = 1)
    val signedIn = SignedInRule(backend)

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * True when any scrollable node reports a vertical position above 0, meaning a restored scroll
     * was applied; a node without a range counts as 0.
     */
    private fun scrolledText() = compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().any {
        (it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange)?.value?.invoke() ?: 0f) > 0f
    }

    @Test
    fun encryptedChapterShowsDecryptedProgressComesBackAndAVipChapterOffersMembership() {
        val parts = signedIn.parts
        // Shelving b1 first matters because progress is saved only for books on the shelf.
        runBlocking { parts.bookRepository.addToMyBook(signedIn.userId, "b1").getOrThrow() }
        compose.waitForText("星河彼岸")
        compose.onAllNodesWithText("星河彼岸").onFirst().performClick()
        compose.waitForText("第二章 暗流")
        compose.onNodeWithText("第二章 暗流").performClick()
        compose.waitForText("《星河彼岸》的故事从这里继续。", substring = true)

        // The swipe moves the text far enough for a nonzero progress to be saved.
        compose.onNode(hasScrollAction()).performTouchInput { swipeUp() }
        // The save runs in the background, so the backend's stored progress is polled for up to 10
        // seconds.
        compose.waitUntil(10_000) {
            (runBlocking { parts.bookRepository.getReadProgress(signedIn.userId, "b1") }.getOrNull()?.progress ?: 0.0) > 0
        }
        compose.onNodeWithContentDescription("返回").performClick()
        compose.waitForText("第三章 彼岸")
        compose.onNodeWithText("第二章 暗流").performClick()
        compose.waitForText("《星河彼岸》的故事从这里继续。", substring = true)
        // After reopening, the text is scrolled from the saved progress rather than starting at
        // the top.
        compose.waitUntil(10_000) { scrolledText() }

        compose.onNodeWithContentDescription("返回").performClick()
        compose.waitForText("第三章 彼岸")
        compose.onNodeWithText("第三章 彼岸").performClick()
        compose.waitForText("开通会员解锁内容")
        compose.onNodeWithText("开通会员解锁内容").performClick()
        compose.waitForText("会员中心")
    }
}
