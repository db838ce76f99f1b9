/*
 * Compose slot lambdas for the settings screen's top bar: a bold 18sp title and a back-arrow icon.
 * Each one is created once as an object val and passed into composables that take a content
 * lambda.
 */
package top.ixmeria.book.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object SettingsScreenComposables {

    internal val settingsTitle: @Composable () -> Unit = {
        Text(
            text = "设置",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Identical to the backIcon in AccountDeletionScreenComposables; each screen keeps its own
     * copy.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }
}
