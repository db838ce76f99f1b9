/*
 * Supplies the placeholder text for the login screen's phone-number and verification-code fields,
 * both drawn in the same opaque grey.
 */
package top.ixmeria.book.ui.login

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val phonePlaceholder: @Composable () -> Unit = {
    Text(text = "请输入手机号", color = Color(color = 0xFF999999))
}

internal val codePlaceholder: @Composable () -> Unit = {
    Text(text = "请输入验证码", color = Color(color = 0xFF999999))
}
