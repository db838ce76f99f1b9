/*
 * Loads one book's details into a StateFlow for the screen, and adds the book to the user's
 * bookshelf. For a signed-in user, loadBookDetail first checks saved reading progress once per
 * ViewModel and may emit RedirectToRead. Otherwise it fetches the book, then its chapters, and
 * emits Success or Error. addToBookshelf changes state only when the current state is Success, by
 * copying it with isInBookshelf set to true.
 */
package top.ixmeria.book.ui.bookdetail

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import top.ixmeria.book.data.local.UserManager
import top.ixmeria.book.data.repository.BookRepository

@HiltViewModel
class BookDetailViewModel @Inject constructor(
    private val bookRepository: BookRepository,
    private val userManager: UserManager
) : ViewModel() {

    private val _uiState = MutableStateFlow<BookDetailState>(BookDetailState.Loading)
    val uiState: StateFlow<BookDetailState> = _uiState.asStateFlow()

    /**
     * This flag is set before the progress request. Any later load therefore skips the redirect,
     * even when that progress fetch failed.
     */
    private var hasCheckedRedirect = false

    fun loadBookDetail(bookId: String, ignoreRedirect: Boolean = false) {
        // Already loaded successfully; don't reload
        if (_uiState.value is BookDetailState.Success) return

        viewModelScope.launch {
            _uiState.value = BookDetailState.Loading
            
            // This is null for guests. Guests skip the progress check, and their chapters are
            // fetched with a null user id.
            val userId = userManager.getUser()?.id
            
            // Check for progress redirection if not ignored and not already checked
            if (userId != null && !ignoreRedirect && !hasCheckedRedirect) {
                hasCheckedRedirect = true
                val progressResult = bookRepository.getReadProgress(userId, bookId)
                val lastChapterId = progressResult.getOrNull()?.chapterId
                
                // A failed progress fetch or a blank chapter id falls through to the normal load
                // instead of producing an error.
                if (!lastChapterId.isNullOrEmpty()) {
                    _uiState.value = BookDetailState.RedirectToRead(lastChapterId)
                    return@launch
                }
            }

            // The two requests run one after the other, and Success needs both to succeed.
            val bookResult = bookRepository.getBookDetail(bookId)
            val chaptersResult = bookRepository.getBookChapters(bookId, userId)

            if (bookResult.isSuccess && chaptersResult.isSuccess) {
                val book = bookResult.getOrNull()
                val response = chaptersResult.getOrNull()
                // A successful call with a null body gives an empty chapter list, not an error.
                val chapters = response?.chapters ?: emptyList()
                // Guests always get false here, whatever the response says.
                val isInBookshelf = userId != null && (response?.isInBookshelf == true)
                
                if (book != null) {
                    _uiState.value = BookDetailState.Success(
                        book, 
                        chapters, 
                        isInBookshelf = isInBookshelf, 
                        isLoggedIn = userId != null
                    )
                } else {
                    // A successful request that returns no book gets a different message than a
                    // failed request.
                    _uiState.value = BookDetailState.Error("书籍不存在")
                }
            } else {
                _uiState.value = BookDetailState.Error("获取书籍信息失败")
            }
        }
    }

    fun addToBookshelf(bookId: String) {
        viewModelScope.launch {
            val userId = userManager.getUser()?.id
            Log.d("BookDetailViewModel", "addToBookshelf called. userId=$userId, bookId=$bookId")
            // Guests can't add books. The call is only logged, and the state stays as it is.
            if (userId == null) {
                Log.e("BookDetailViewModel", "Cannot add to bookshelf: userId is null")
                return@launch
            }
            try {
                val result = bookRepository.addToMyBook(userId, bookId)
                Log.d("BookDetailViewModel", "addToMyBook result: isSuccess=${result.isSuccess}")
                if (result.isSuccess) {
                    val currentState = _uiState.value
                    // If a reload has replaced Success with Loading, the successful add is not
                    // shown in the state. copy keeps the book, chapters and login flag unchanged.
                    if (currentState is BookDetailState.Success) {
                        Log.d("BookDetailViewModel", "Updating UI state to isInBookshelf = true")
                        _uiState.value = currentState.copy(isInBookshelf = true)
                    }
                } else {
                    Log.e("BookDetailViewModel", "Add to bookshelf failed: ${result.exceptionOrNull()?.message}")
                }
            } catch (e: Exception) {
                // This catches exceptions thrown by the repository call itself, as opposed to a
                // failed Result, so the coroutine does not crash.
                Log.e("BookDetailViewModel", "Add to bookshelf error", e)
            }
        }
    }
}
