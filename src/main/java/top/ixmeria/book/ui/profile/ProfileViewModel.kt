/*
 * Holds profile screen state in read-only StateFlows and runs user-info loading and logout on
 * viewModelScope. The stored user is read once at construction, and its id, if present, starts an
 * immediate fetch. A successful fetch publishes the response and copies its membership fields back
 * into the stored user. Logout calls authRepository.logout(), clears the stored user and cookies,
 * then sets logoutEvent.
 */
package top.ixmeria.book.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import top.ixmeria.book.data.local.SharedPrefsCookieJar
import top.ixmeria.book.data.local.UserManager
import top.ixmeria.book.data.model.UserData
import top.ixmeria.book.data.model.UserInfoResponse
import top.ixmeria.book.data.repository.AuthRepository
import top.ixmeria.book.data.repository.BookRepository

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val bookRepository: BookRepository,
    private val authRepository: AuthRepository,
    private val userManager: UserManager,
    private val cookieJar: SharedPrefsCookieJar
) : ViewModel() {

    private val _userInfo = MutableStateFlow<UserInfoResponse?>(null)
    val userInfo: StateFlow<UserInfoResponse?> = _userInfo

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * Set to true only after all logout steps have run; this class never resets it to false.
     */
    private val _logoutEvent = MutableStateFlow(false)
    val logoutEvent: StateFlow<Boolean> = _logoutEvent

    val savedUser: UserData? = userManager.getUser()

    init {
        savedUser?.id?.let { loadUserInfo(it) }
    }

    fun loadUserInfo(userId: String) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = bookRepository.getUserInfo(userId)
            if (result.isSuccess) {
                // A successful result may still carry null; userInfo is then cleared and nothing
                // is saved.
                val response = result.getOrNull()
                _userInfo.value = response
                // 同步更新到 UserManager
                savedUser?.let { user ->
                    if (response != null) {
                        // The copy is based on the construction-time user, so fields other than
                        // membership keep their original values.
                        userManager.saveUser(user.copy(
                            isMember = response.isMember,
                            memberExpireTimeStr = response.memberExpireTimeStr
                        ))
                    }
                }
            }
            // Reached on success and failure alike, since a failed result only skips the update
            // block.
            _isLoading.value = false
        }
    }

    fun logout() {
        viewModelScope.launch {
            authRepository.logout()
            userManager.clearUser()
            cookieJar.clearCookies()
            _logoutEvent.value = true
        }
    }
}
