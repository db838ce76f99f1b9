/*
 * Wraps BackIcon in an icon button that calls onBackClick when tapped.
 */
package top.ixmeria.book.ui.vip

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
fun MembershipCenterBackButton(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) {
        BackIcon()
    }
}
