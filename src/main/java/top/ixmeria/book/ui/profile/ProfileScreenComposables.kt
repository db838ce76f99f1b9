package top.ixmeria.book.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Each lambda is a val in an object, so one shared instance serves every recomposition of the
 * dialog.
 */
object ProfileScreenComposables {
    // Confirm button label of the logout dialog
    internal val logoutConfirmLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u786E\u5B9A",
            color = Color(0xFFD32F2F),
            fontWeight = FontWeight.Bold
        )
    }

    // Cancel button label of the logout dialog
    internal val logoutCancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u53D6\u6D88",
            color = Color.Gray
        )
    }

    // Title of the logout dialog
    internal val logoutDialogTitle: @Composable () -> Unit = {
        Text(
            text = "\u9000\u51FA\u767B\u5F55",
            fontWeight = FontWeight.Bold
        )
    }

    // Message of the logout dialog
    internal val logoutDialogMessage: @Composable () -> Unit = {
        Text(
            text = "\u786E\u5B9A\u8981\u9000\u51FA\u5F53\u524D\u8D26\u53F7\u5417\uFF1F",
            fontSize = 16.sp
        )
    }
}
