package top.ixmeria.book

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.rules.ExternalResource
import top.ixmeria.book.stub.BookServer

/** Starts the stand-in book server and points the app's base URL at it before the activity starts. */
class BookServerRule : ExternalResource() {
    val server = BookServer()

    override fun before() {
        System.setProperty("book.api.base", server.start())
    }

    override fun after() {
        System.clearProperty("book.api.base")
        server.shutdown()
    }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) {
    waitUntil(timeoutMillis = 10_000) {
        onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }
}
