/*
 * Holds the search text, the result list and a loading flag as state flows for the search screen.
 * updateSearchQuery only stores the text, and nothing is fetched until performSearch reads it,
 * trims it and asks the repository for books. A newer search cancels the one in flight.
 */
package top.ixmeria.book.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import top.ixmeria.book.data.model.Book
import top.ixmeria.book.data.repository.BookRepository

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val bookRepository: BookRepository
) : ViewModel() {

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery

    private val _searchResults = MutableStateFlow<List<Book>>(emptyList())
    val searchResults: StateFlow<List<Book>> = _searchResults

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /** The search in flight, cancelled when a newer one starts. */
    private var searchJob: Job? = null

    fun updateSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun performSearch() {
        // Trimming means a query of only spaces counts as empty and clears the results without any
        // request or loading flag.
        val query = _searchQuery.value.trim()
        if (query.isEmpty()) {
            _searchResults.value = emptyList()
            return
        }

        // Cancelling stops an older, slower response from replacing newer results; the cancelled
        // job never reaches its own loading reset.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            _isLoading.value = true
            // The call passes the fixed values 1 and 50 with the query, so only what this single
            // call returns is shown.
            val result = bookRepository.getBookList(1, 50, query)
            if (result.isSuccess) {
                _searchResults.value = result.getOrThrow()
            } else {
                _searchResults.value = emptyList()
            }
            _isLoading.value = false
        }
    }
}
