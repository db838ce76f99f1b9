/*
 * Renders the phone-and-code login form. Field values, the countdown, loading and errors all live
 * in LoginViewModel's uiState, and every edit is sent straight back to it. When the state reports
 * loginSuccess, onLoginSuccess runs and leaves this screen. Protocol links pass a type key and a
 * display title, the same pair the protocol route expects.
 */
package top.ixmeria.book.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import top.ixmeria.book.ui.protocol.ProtocolLink

@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onOpenProtocol: (String, String) -> Unit,
    viewModel: LoginViewModel = hiltViewModel()
) {
    val state by viewModel.uiState.collectAsState()

    // Keyed on the flag, so the callback fires once when it turns true, not on every recomposition
    // while it stays true.
    LaunchedEffect(state.loginSuccess) {
        if (state.loginSuccess) onLoginSuccess()
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(text = "手机号登录", fontSize = 24.sp, fontWeight = FontWeight.Bold)
        // The phone keyboard type only changes the input style. The text is not filtered, so the
        // view model trims and checks it.
        OutlinedTextField(
            value = state.phone,
            onValueChange = viewModel::updatePhone,
            placeholder = phonePlaceholder,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            modifier = Modifier.fillMaxWidth()
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = state.code,
                onValueChange = viewModel::updateCode,
                placeholder = codePlaceholder,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.weight(1f)
            )
            // The button is disabled while countdown is above 0. sendCode also returns early in
            // that case, so the code cannot be resent before the wait ends.
            Button(
                onClick = viewModel::sendCode,
                enabled = state.countdown == 0,
                modifier = Modifier.padding(start = 8.dp)
            ) {
                // A countdown of 42 shows "42s". At 0 the request label returns and the button is
                // enabled again.
                Text(if (state.countdown > 0) "${state.countdown}s" else "获取验证码")
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = state.isAgreementChecked, onCheckedChange = viewModel::updateAgreement)
            Text(text = "我已阅读并同意", fontSize = 13.sp)
            ProtocolLink(title = "用户协议", onClick = { onOpenProtocol("user", "用户协议") })
            ProtocolLink(title = "隐私政策", onClick = { onOpenProtocol("privacy", "隐私政策") })
        }
        // Any edit to a field clears errorMessage in the view model, so this line disappears as
        // soon as the user changes something.
        state.errorMessage?.let { Text(text = it, color = Color.Red) }
        // Disabled while isLoading is true, so a second login request cannot start until the first
        // one finishes, whether it succeeds or fails.
        Button(
            onClick = viewModel::login,
            enabled = !state.isLoading,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(if (state.isLoading) "登录中..." else "登录")
        }
    }
}
