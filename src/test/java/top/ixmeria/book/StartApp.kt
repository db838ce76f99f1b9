/*
 * Relies on the rule order, server before activity, and on native graphics mode, so that drawing
 * the window into a bitmap produces real pixels.
 */
package top.ixmeria.book

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README), not a test: runs MainActivity in its host against the stand-in book
 * server, waits for the main screen, prints its texts and writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule(order = 0)
    val backend = BookServerRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForText("推荐为您")
        compose.waitForText("星河彼岸")
        // Walks the unmerged semantics tree level by level: each step replaces the list with all
        // children of the previous level, and the walk stops when a level is empty. Every node's
        // texts are then collected; for example, a root with children a and b gives the levels
        // [root] and [a, b].
        val texts = compose.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }
                .flatten()
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
                .map { it.text }
                .toList()
        }
        println("Screen texts:\n" + texts.joinToString("\n") { "  $it" })
        val root = compose.activity.window.decorView.rootView
        // Sized to the decor view's laid-out width and height; the drawing itself has to run on
        // the UI thread, hence runOnUiThread.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { root.draw(Canvas(shot)) }
        // A relative path, so the file lands under the working directory the run starts in.
        val out = File("target/start.png")
        // PNG is lossless, so the quality argument of 100 does not affect the output.
        out.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath}")
    }
}
