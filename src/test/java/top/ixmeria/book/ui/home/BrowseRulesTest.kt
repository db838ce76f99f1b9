/*
 * Tests view models and the book repository against a MockWebServer with canned bodies, without
 * the UI. serve maps request paths to bodies and returns AppParts built against the server. The
 * view model tests then poll with idleUntil until the state settles. The cases cover how the
 * repository tells refusals, null data and HTTP errors apart, the detail screen's one-time
 * redirect and its shelf flag, when bookshelf paging stops, and a blank search.
 */
package top.ixmeria.book.ui.home

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import top.ixmeria.book.AppParts
import top.ixmeria.book.appParts
import top.ixmeria.book.data.model.BookshelfResponse
import top.ixmeria.book.data.model.ChapterListResponse
import top.ixmeria.book.data.model.UserData
import top.ixmeria.book.idleUntil
import top.ixmeria.book.stub.BookServer
import top.ixmeria.book.ui.bookdetail.BookDetailState
import top.ixmeria.book.ui.bookdetail.BookDetailViewModel
import top.ixmeria.book.ui.bookshelf.BookshelfViewModel
import top.ixmeria.book.ui.search.SearchViewModel

@RunWith(RobolectricTestRunner::class)
class BrowseRulesTest {
    private val server = MockWebServer()

    /** Answers each path (without query) with its body; anything else is a 503. */
    private fun serve(bodies: Map<String, String>): AppParts {
        // Paths are matched without the /book/ base and without the query; for example,
        // /book/api/book/list?keyword=x looks up api/book/list.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                bodies[request.requestUrl!!.encodedPath.removePrefix("/book/")]?.let { MockResponse().setBody(it) }
                    ?: MockResponse().setResponseCode(503)
        }
        return server.appParts()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun bookRepositoryTellsRefusalsNullDataAndHttpErrorsApart() = runBlocking {
        // A success state with no data field, used for every endpoint whose result should be null
        // data.
        val empty = """{"state":1}"""
        val repository = serve(mapOf(
            "api/book/list" to """{"state":0,"msg":"关键词过长"}""",
            "api/book/recommended" to """{"state":0}""",
            "api/book/detail" to empty, "api/book/chapters" to empty, "api/chapter/content" to empty,
            "api/myBook/list" to empty, "api/read/progress" to empty, "api/read/history" to empty,
            "api/user/info" to empty,
        )).bookRepository
        // A refusal with state 0 and a msg surfaces the server's message; without a msg, as for
        // recommended, the repository's own fixed message is used instead.
        assertEquals("关键词过长", repository.getBookList(keyword = "x").exceptionOrNull()?.message)
        assertEquals("获取推荐书籍列表失败", repository.getRecommendedBooks().exceptionOrNull()?.message)
        assertEquals("获取书籍详情失败", repository.getBookDetail("b").exceptionOrNull()?.message)
        // For chapters, the shelf, reading progress and history, missing data counts as a success
        // with an empty or null value, not as a failure.
        assertEquals(ChapterListResponse(emptyList(), false), repository.getBookChapters("b").getOrThrow())
        assertEquals("获取章节内容失败", repository.getChapterContent("c").exceptionOrNull()?.message)
        assertEquals(BookshelfResponse(), repository.getMyBookList("u").getOrThrow())
        assertNull(repository.getReadProgress("u", "b").getOrThrow())
        assertEquals(emptyList<Any>(), repository.getReadHistory("u").getOrThrow())
        assertEquals("获取用户信息失败", repository.getUserInfo("u").exceptionOrNull()?.message)
        // addToMyBook's path is not in the map, so the 503 surfaces as an HTTP error message that
        // carries the status code.
        assertEquals("HTTP 错误: 503", repository.addToMyBook("u", "b").exceptionOrNull()?.message)
    }

    @Test
    fun bookDetailRedirectsOnceAndIgnoresTheShelfFlagForAnonymousReaders() {
        val parts = serve(mapOf(
            "api/read/progress" to """{"state":1,"data":{"chapterId":"c2","progress":40.0}}""",
            "api/book/detail" to """{"state":1,"data":{"id":"b1","title":"星河彼岸"}}""",
            "api/book/chapters" to """{"state":1,"data":{"chapters":[{"id":"c1"}],"isInBookshelf":true}}""",
        ))
        // No user is saved, so the server's true shelf flag is ignored and isLoggedIn is false.
        val anonymous = BookDetailViewModel(parts.bookRepository, parts.userManager)
        anonymous.loadBookDetail("b1")
        idleUntil { anonymous.uiState.value is BookDetailState.Success }
        val shown = anonymous.uiState.value as BookDetailState.Success
        assertFalse(shown.isInBookshelf)
        assertFalse(shown.isLoggedIn)

        // With a saved user, the first load finds progress at c2 and switches to RedirectToRead
        // instead of showing the detail.
        parts.userManager.saveUser(UserData(id = "u1"))
        val reader = BookDetailViewModel(parts.bookRepository, parts.userManager)
        reader.loadBookDetail("b1")
        idleUntil { reader.uiState.value !is BookDetailState.Loading }
        assertEquals(BookDetailState.RedirectToRead("c2"), reader.uiState.value)
        // A second load on the same view model shows the detail instead of redirecting again, and
        // the shelf flag is now honoured.
        reader.loadBookDetail("b1")
        idleUntil { reader.uiState.value is BookDetailState.Success }
        assertTrue((reader.uiState.value as BookDetailState.Success).isInBookshelf)
    }

    @Test
    fun bookshelfPagesUntilThePagersLastPage() {
        // Four responses are served in order, whatever the path; a fifth request would make
        // removeFirst throw inside the dispatcher.
        val pages = ArrayDeque(listOf(
            """{"state":1,"data":{"list":[{"id":"b1"},{"id":"b2"}],"pager":{"totalPages":3}}}""",
            """{"state":1,"data":{"list":[{"id":"b3"}],"pager":{"totalPages":3}}}""",
            """{"state":1,"data":{"list":[],"pager":{"totalPages":3}}}""",
            """{"state":1,"data":{"list":[{"id":"b4"}],"pager":{"totalPages":3}}}""",
        ))
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(pages.removeFirst())
        }
        val parts = server.appParts()
        parts.userManager.saveUser(UserData(id = "u1"))
        val viewModel = BookshelfViewModel(parts.bookRepository, parts.userManager)
        viewModel.loadMyBooks()
        // The first page holds two books and reports totalPages 3, so hasMore is true.
        idleUntil { !viewModel.isLoading.value && viewModel.myBooks.value.size == 2 }
        assertTrue(viewModel.hasMore.value)
        // Page 2 adds b3 (3 books), the empty page 3 leaves 3, and the next request, again for
        // page 3, adds b4 (4 books).
        for (expected in listOf(3, 3, 4)) {
            viewModel.loadMoreBooks()
            idleUntil { !viewModel.isLoadingMore.value }
            assertEquals(expected, viewModel.myBooks.value.size)
        }
        assertFalse(viewModel.hasMore.value)
        // With hasMore false, this call must not reach the server; the request count read below
        // stays at four.
        viewModel.loadMoreBooks()
        // Reads back each recorded request's pageNo; the empty page did not advance the counter,
        // so page 3 is asked for twice.
        val pageNumbers = List(server.requestCount) { server.takeRequest().requestUrl!!.queryParameter("pageNo") }
        assertEquals(listOf("1", "2", "3", "3"), pageNumbers)
    }

    @Test
    fun aBlankSearchClearsTheResultsWithoutARequest() {
        // Uses BookServer, whose catalogue has a match for the query and whose request log can be
        // counted.
        val stand = BookServer()
        System.setProperty("book.api.base", stand.start())
        try {
            val viewModel = SearchViewModel(AppParts().bookRepository)
            viewModel.updateSearchQuery("长安")
            viewModel.performSearch()
            idleUntil { viewModel.searchResults.value.isNotEmpty() }
            assertEquals(listOf("b3"), viewModel.searchResults.value.map { it.id })
            // A whitespace-only query clears the results at once, with no polling needed, and
            // sends nothing, so the request count stays at one.
            viewModel.updateSearchQuery("   ")
            viewModel.performSearch()
            assertEquals(emptyList<Any>(), viewModel.searchResults.value)
            assertEquals(1, stand.requests.size)
        } finally {
            stand.shutdown()
        }
    }
}
