/*
 * Tests ReadViewModel's saving, decryption, load-race and error rules against a MockWebServer
 * whose dispatcher answers by path. reader installs the dispatcher, stores user u1 and returns a
 * view model that is already loading chapter c1. Every request other than chapter content and the
 * shelf list counts as a progress save, and its form body is kept in saved. Responses arrive on
 * server threads, so tests read the values through savedProgress and wait with idleUntil.
 */
package top.ixmeria.book.ui.read

import android.os.Looper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import top.ixmeria.book.appParts
import top.ixmeria.book.data.model.UserData
import top.ixmeria.book.idleUntil

@RunWith(RobolectricTestRunner::class)
class ReadRulesTest {
    private val server = MockWebServer()
    /**
     * The server's dispatch threads fill this list, so every access goes through
     * synchronized(saved).
     */
    private val saved = mutableListOf<String>()

    /** A chapter of book b1 with the given content fields; the shelf holds shelfBookId. */
    private fun reader(content: String, shelfBookId: String = "b1", status: Int = 200): ReadViewModel {
        server.dispatcher = object : Dispatcher() {
            // Content gets the chosen status and fields, the shelf list holds only shelfBookId,
            // and any other path is recorded as a save.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.requestUrl!!.encodedPath) {
                "/book/api/chapter/content" -> MockResponse().setResponseCode(status)
                    .setBody("""{"state":1,"data":{"chapter":{"id":"c1","bookId":"b1","title":"第一章"},$content}}""")
                "/book/api/myBook/list" -> MockResponse().setBody("""{"state":1,"data":{"list":[{"id":"$shelfBookId"}]}}""")
                else -> {
                    synchronized(saved) { saved += request.body.readUtf8() }
                    MockResponse().setBody("""{"state":1}""")
                }
            }
        }
        val parts = server.appParts()
        parts.userManager.saveUser(UserData(id = "u1"))
        // Loading starts at once, so responses may arrive before the test's next line runs.
        return ReadViewModel(parts.bookRepository, parts.userManager).also { it.loadChapter("c1") }
    }

    /**
     * Keeps what follows progress= in each body; a body ending progress=55.5 gives 55.5.
     */
    private fun savedProgress() = synchronized(saved) { saved.map { it.substringAfter("progress=") } }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun progressIsSavedOnlyForABookOnTheShelfAndOnlyWhenItGrows() {
        val viewModel = reader(""""contentText":"正文","progress":{"chapterId":"c1","progress":40.0}""")
        // A chapter that comes with a saved progress of 40.0 saves that value once on load, so one
        // entry exists before the calls below.
        idleUntil { viewModel.uiState.value is ReadState.Success && savedProgress().isNotEmpty() }
        // 30.0 and 40.0 do not exceed the last value of 40.0 and are dropped; only 55.5 grows it
        // and is saved, giving two entries.
        for (progress in listOf(30.0, 40.0, 55.5)) viewModel.saveProgress(progress)
        idleUntil { savedProgress().size == 2 }
        assertEquals(listOf("40.0", "55.5"), savedProgress())
    }

    @Test
    fun nothingIsSavedForABookNotOnTheShelf() {
        // The shelf holds only b9, so chapter c1 of book b1 is not on it.
        val viewModel = reader(""""contentText":"正文"""", shelfBookId = "b9")
        idleUntil { viewModel.uiState.value is ReadState.Success }
        viewModel.saveProgress(80.0)
        // The sleep gives any save request time to reach the server before checking that none
        // arrived.
        Thread.sleep(300)
        idleUntil { true }
        assertEquals(emptyList<String>(), savedProgress())
    }

    @Test
    fun encryptedTextIsDecryptedAndUnreadableTextSaysSo() {
        // "第一章正文" under the app's chapter key, AES/CBC/PKCS5 and Base64.
        val cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5PADDING").apply {
            // Both strings are 16 bytes, the size of an AES-128 key and of a CBC IV.
            init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.spec.SecretKeySpec("YOUR_AES_KEY_16B".toByteArray(), "AES"),
                javax.crypto.spec.IvParameterSpec("b00k_c0nt3nt_iv_".toByteArray()))
        }
        val encrypted = java.util.Base64.getEncoder().encodeToString(cipher.doFinal("第一章正文".toByteArray()))
        val viewModel = reader(""""contentText":"$encrypted","isEncrypted":true""")
        idleUntil { viewModel.uiState.value is ReadState.Success }
        assertEquals("第一章正文", (viewModel.uiState.value as ReadState.Success).chapterContent.contentText)

        // This body is Base64 but not output of this cipher, so decryption fails; the chapter
        // still loads, with the failure text as its content.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody("""{"state":1,"data":{"contentText":"bm90IGFlcw==","isEncrypted":true}}""")
        }
        viewModel.loadChapter("c1")
        idleUntil { (viewModel.uiState.value as? ReadState.Success)?.chapterContent?.contentText == "内容解密失败" }
    }

    @Test
    fun aChapterLeftWhileLoadingDoesNotReplaceTheNextOne() {
        val viewModel = reader(""""contentText":"正文"""")
        idleUntil { viewModel.uiState.value is ReadState.Success }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val id = request.requestUrl!!.queryParameter("chapterId")
                // Each answer echoes the requested chapterId, and c2's body is held back a second
                // so it arrives after c3's.
                return MockResponse().setBody("""{"state":1,"data":{"chapter":{"id":"$id","bookId":"b1"},"contentText":"$id"}}""")
                    .apply { if (id == "c2") setBodyDelay(1, java.util.concurrent.TimeUnit.SECONDS) }
            }
        }
        viewModel.loadChapter("c2")
        // c3 is requested while c2 is still pending.
        viewModel.loadChapter("c3")
        idleUntil { (viewModel.uiState.value as? ReadState.Success)?.chapterContent?.contentText == "c3" }
        // About 1.5 seconds of looper runs let the late c2 answer arrive; c3 must still be shown
        // afterwards.
        repeat(150) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals("c3", (viewModel.uiState.value as ReadState.Success).chapterContent.contentText)
    }

    @Test
    fun aFailedLoadShowsTheError() {
        // The 500 status makes the load fail with the generic message, even though the body holds
        // content.
        val viewModel = reader(""""contentText":"正文"""", status = 500)
        idleUntil { viewModel.uiState.value is ReadState.Error }
        assertEquals(ReadState.Error("加载章节失败"), viewModel.uiState.value)
    }
}
