/*
 * Holds the login form in one MutableStateFlow and runs the two network calls, sending a code and
 * logging in, on viewModelScope. Every change goes through update with copy, so fields not named
 * keep their values. A successful code request starts a 60-second countdown. A successful login
 * saves the user through UserManager before loginSuccess is set, so the screen leaves only after
 * the user has been stored.
 */
package top.ixmeria.book.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import top.ixmeria.book.data.local.UserManager
import top.ixmeria.book.data.repository.AuthRepository

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val userManager: UserManager
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    fun updatePhone(phone: String) {
        _uiState.update { it.copy(phone = phone, errorMessage = null) }
    }

    fun updateCode(code: String) {
        _uiState.update { it.copy(code = code, errorMessage = null) }
    }

    fun updateAgreement(checked: Boolean) {
        _uiState.update { it.copy(isAgreementChecked = checked, errorMessage = null) }
    }

    /**
     * A new code can be asked for only once the countdown of the last one has run out.
     */
    fun sendCode() {
        val state = _uiState.value
        if (state.countdown > 0) return
        if (state.phone.isBlank()) {
            _uiState.update { it.copy(errorMessage = "请输入手机号") }
            return
        }
        viewModelScope.launch {
            // The trimmed phone is sent, but the state keeps the text as typed. The countdown
            // starts only on success, so a failed send can be retried at once.
            authRepository.sendCode(state.phone.trim())
                .onSuccess { startCountdown() }
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

    private fun startCountdown() {
        viewModelScope.launch {
            // Publishes 60, 59, … down to 1, one second apart, then 0 below, which re-enables the
            // send button.
            for (seconds in 60 downTo 1) {
                _uiState.update { it.copy(countdown = seconds) }
                delay(1000)
            }
            _uiState.update { it.copy(countdown = 0) }
        }
    }

    fun login() {
        val state = _uiState.value
        // The checks run in order and only the first failure is shown. For example, an unchecked
        // agreement hides the blank-phone message.
        val error = when {
            !state.isAgreementChecked -> "请先阅读并同意用户协议和隐私政策"
            state.phone.isBlank() -> "请输入手机号"
            state.code.isBlank() -> "请输入验证码"
            else -> null
        }
        if (error != null) {
            _uiState.update { it.copy(errorMessage = error) }
            return
        }
        // isLoading is set before the coroutine starts, so the button is disabled immediately.
        // Every exit path below sets it back to false.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // On failure, getOrElse stores the error and returns from the launch. A successful
            // call still yields a response whose user may be null.
            val user = authRepository.login(state.phone.trim(), state.code.trim()).getOrElse { e ->
                _uiState.update { it.copy(isLoading = false, errorMessage = e.message) }
                return@launch
            }.user
            // A successful call that returns no user is treated as a failed login.
            if (user == null) {
                _uiState.update { it.copy(isLoading = false, errorMessage = "登录失败") }
                return@launch
            }
            userManager.saveUser(user)
            _uiState.update { it.copy(isLoading = false, loginSuccess = true) }
        }
    }
}
