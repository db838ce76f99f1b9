/*
 * Keeps the signed-in user's book list one page at a time and exposes it and its loading flags as
 * read-only StateFlows. loadMyBooks starts over from page 1 and replaces the list, while
 * loadMoreBooks appends the next page. Both look up the user first and set isLoggedIn to false
 * when there is none. hasMore is recomputed from the pager after each successful fetch.
 */
package top.ixmeria.book.ui.bookshelf

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import top.ixmeria.book.data.local.UserManager
import top.ixmeria.book.data.model.Book
import top.ixmeria.book.data.repository.BookRepository

@HiltViewModel
class BookshelfViewModel @Inject constructor(
    private val bookRepository: BookRepository,
    private val userManager: UserManager
) : ViewModel() {
    
    private val _myBooks = MutableStateFlow<List<Book>>(emptyList())
    val myBooks: StateFlow<List<Book>> = _myBooks
    
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading
    
    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore
    
    private val _isLoggedIn = MutableStateFlow(true)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn
    
    /**
     * Last page merged into myBooks, with 1 as the first page.
     */
    private var currentPage = 1
    private val pageSize = 20
    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore
    
    fun loadMyBooks() {
        if (_isLoading.value) return  // 防止并发加载
        
        val user = userManager.getUser()
        if (user == null) {
            _isLoggedIn.value = false
            _myBooks.value = emptyList()
            return
        }
        
        _isLoggedIn.value = true
        
        viewModelScope.launch {
            _isLoading.value = true
            // Resetting here makes the next loadMoreBooks ask for page 2.
            currentPage = 1
            val result = bookRepository.getMyBookList(user.id, currentPage, pageSize)
            if (result.isSuccess) {
                val response = result.getOrNull()
                val books = response?.list ?: emptyList()
                _myBooks.value = books  // 每次调用都直接替换，不追加
                
                val totalPages = response?.pager?.totalPages ?: 0
                // With totalPages 3 and page 1, hasMore is true. A missing pager counts as 0, so
                // hasMore becomes false.
                _hasMore.value = currentPage < totalPages
            } else {
                _myBooks.value = emptyList()
                // A failed first page sets hasMore to false, which stops loadMoreBooks until a
                // later load succeeds.
                _hasMore.value = false
            }
            _isLoading.value = false
        }
    }
    
    fun loadMoreBooks() {
        // Returns while either load is running or when no pages remain.
        if (_isLoading.value || _isLoadingMore.value || !_hasMore.value) return
        
        val user = userManager.getUser()
        if (user == null) {
            _isLoggedIn.value = false
            return
        }
        
        viewModelScope.launch {
            _isLoadingMore.value = true
            val nextPage = currentPage + 1
            val result = bookRepository.getMyBookList(user.id, nextPage, pageSize)
            if (result.isSuccess) {
                val response = result.getOrNull()
                val books = response?.list ?: emptyList()
                // An empty page leaves currentPage as it was, so hasMore below is judged against
                // the last page that had books.
                if (books.isNotEmpty()) {
                    _myBooks.value = _myBooks.value + books
                    currentPage = nextPage
                }
                
                val totalPages = response?.pager?.totalPages ?: 0
                _hasMore.value = currentPage < totalPages
            }
            // On failure only this flag changes, so the next call requests the same page again.
            _isLoadingMore.value = false
        }
    }
}
