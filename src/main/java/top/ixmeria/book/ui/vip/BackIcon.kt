/*
 * Shows the auto-mirrored back arrow icon, with a content description for screen readers.
 */
package top.ixmeria.book.ui.vip

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun BackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
}
