/*
 * Lists the states the book detail screen can be in: loading, a loaded book with its chapters and
 * flags, an error message, or a jump straight to a saved chapter.
 */
package top.ixmeria.book.ui.bookdetail

import top.ixmeria.book.data.model.Book
import top.ixmeria.book.data.model.Chapter

sealed class BookDetailState {
    object Loading : BookDetailState()
    data class Success(
        val book: Book, 
        val chapters: List<Chapter>,
        val isInBookshelf: Boolean = false,
        val isLoggedIn: Boolean = false
    ) : BookDetailState()
    data class Error(val message: String) : BookDetailState()
    data class RedirectToRead(val chapterId: String) : BookDetailState()
}
