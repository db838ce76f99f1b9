/*
 * Loads the home screen's recommended books and a short reading history from the book repository,
 * and exposes each list and a loading flag as read-only StateFlows. Creating the view model starts
 * the first load, and loadData can be called again to refresh. Each load runs as one coroutine in
 * viewModelScope: it fetches the recommendations first, then the history, then clears the loading
 * flag.
 */
package top.ixmeria.book.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import top.ixmeria.book.data.local.UserManager
import top.ixmeria.book.data.model.Book
import top.ixmeria.book.data.model.ReadHistoryResponse
import top.ixmeria.book.data.repository.BookRepository

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val bookRepository: BookRepository,
    private val userManager: UserManager
) : ViewModel() {

    private val _recommendedBooks = MutableStateFlow<List<Book>>(emptyList())
    /**
     * Exposed as StateFlow so callers can only observe it; only this class writes the private
     * mutable flow.
     */
    val recommendedBooks: StateFlow<List<Book>> = _recommendedBooks

    private val _readingHistory = MutableStateFlow<List<ReadHistoryResponse>>(emptyList())
    val readingHistory: StateFlow<List<ReadHistoryResponse>> = _readingHistory

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    init {
        loadData()
    }

    fun loadData() {
        viewModelScope.launch {
            // Falls back to the fixed id "user_1" when getUser returns null or the user's id is
            // null.
            val userId = userManager.getUser()?.id ?: "user_1"
            _isLoading.value = true

            // Requests run in sequence; a failed result leaves the previous value untouched

            // Get Recommended Books (page 1, page size 24)
            val booksResult = bookRepository.getRecommendedBooks(pageNo = 1, pageSize = 24)
            if (booksResult.isSuccess) {
                // This branch only runs on success, so the empty-list default is never used here.
                _recommendedBooks.value = booksResult.getOrDefault(emptyList())
            }

            // Get Reading History
            val historyResult = bookRepository.getReadHistory(userId = userId, pageNo = 1, pageSize = 3)
            if (historyResult.isSuccess) {
                _readingHistory.value = historyResult.getOrDefault(emptyList())
            }

            // Cleared only after both requests return. Overlapping loadData calls each set and
            // clear the flag, so whichever call finishes first clears it.
            _isLoading.value = false
        }
    }
}
