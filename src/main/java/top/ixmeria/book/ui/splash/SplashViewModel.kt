/*
 * Holds a nullable navigation target in a StateFlow, set to "main" from a coroutine started at
 * construction and reset by onNavigated after the screen consumes it.
 */
package top.ixmeria.book.ui.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import top.ixmeria.book.data.repository.AuthRepository

@HiltViewModel
class SplashViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _navigateEvent = MutableStateFlow<String?>(null)
    val navigateEvent: StateFlow<String?> = _navigateEvent.asStateFlow()

    init {
        checkSession()
    }

    private fun checkSession() {
        viewModelScope.launch {
            _navigateEvent.value = "main"
        }
    }

    fun onNavigated() {
        // Resetting to null lets a later identical target emit again, since StateFlow ignores
        // equal values.
        _navigateEvent.value = null
    }
}
