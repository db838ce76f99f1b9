/*
 * Provides three fixed composable lambdas for the search screen's slots: a gray 14sp placeholder
 * for the search field, a 20dp clear icon and a back arrow.
 */
package top.ixmeria.book.ui.search

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each value holds a single lambda, so every caller passes the same instance; the back arrow is
 * the auto-mirrored one, so it flips in right-to-left layouts.
 */
object SearchScreenComposables {
    // Search field placeholder
    internal val searchPlaceholder: @Composable () -> Unit = {
        Text(
            text = "搜索书籍、作者...",
            color = Color.Gray,
            fontSize = 14.sp
        )
    }

    // Clear button icon
    internal val clearIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Clear,
            contentDescription = "Clear",
            modifier = Modifier.size(20.dp)
        )
    }

    // Back button icon
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }
}
