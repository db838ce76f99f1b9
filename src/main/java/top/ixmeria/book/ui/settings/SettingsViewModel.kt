/*
 * Deletes the account through AuthRepository and then wipes local session state. Hilt injects the
 * three collaborators. The caller suspends until the work finishes and gets back a Boolean
 * outcome.
 */
package top.ixmeria.book.ui.settings

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import top.ixmeria.book.data.local.SharedPrefsCookieJar
import top.ixmeria.book.data.local.UserManager
import top.ixmeria.book.data.repository.AuthRepository

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val userManager: UserManager,
    private val cookieJar: SharedPrefsCookieJar
) : ViewModel() {

    /**
     * Switches to Dispatchers.IO so the repository and storage calls run off the caller's thread.
     */
    suspend fun deleteAccount(): Boolean = withContext(Dispatchers.IO) {
        val result = authRepository.deleteAccount()
        // Local user data and cookies are cleared only after the remote deletion succeeds. On
        // failure it returns false and leaves them as they were.
        if (result.isSuccess) {
            // 注销成功，清除本地用户数据
            userManager.clearUser()
            cookieJar.clearCookies()
            true
        } else {
            false
        }
    }
}
