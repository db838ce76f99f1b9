/*
 * Holds the login form's state as one immutable value, and LoginUiState() yields an empty, idle
 * form.
 */
package top.ixmeria.book.ui.login

data class LoginUiState(
    val phone: String = "",
    val code: String = "",
    val isAgreementChecked: Boolean = false,
    val countdown: Int = 0,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val loginSuccess: Boolean = false
)
