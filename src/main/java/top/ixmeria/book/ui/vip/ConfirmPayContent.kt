/*
 * Fills a row with the confirm-pay button's content: a white 24dp spinner while an order is being
 * created, otherwise bold white pay text.
 */
package top.ixmeria.book.ui.vip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.ConfirmPayContent(uiState: State<VipUiState>) {
    // Reading uiState.value during composition makes this recompose whenever isCreatingOrder
    // changes, which swaps the spinner and the label.
    if (uiState.value.isCreatingOrder) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = Color.White
        )
    } else {
        Text(
            text = "确认支付",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
