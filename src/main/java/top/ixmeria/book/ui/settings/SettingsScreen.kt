/*
 * Shows the settings page: a top bar with a back button, and a single full-width row that opens
 * account deletion. The title and back icon come from SettingsScreenComposables. Both actions are
 * plain callbacks, so navigation belongs entirely to the caller.
 */
package top.ixmeria.book.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onBack: () -> Unit, onAccountDeletion: () -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = SettingsScreenComposables.settingsTitle,
                navigationIcon = {
                    IconButton(onClick = onBack, content = SettingsScreenComposables.backIcon)
                }
            )
        }
    ) { innerPadding ->
        Column(modifier = Modifier.padding(innerPadding)) {
            // clickable comes before padding, so the whole padded row takes the tap, not just the
            // glyphs.
            Text(
                text = "账号注销",
                fontSize = 16.sp,
                modifier = Modifier.fillMaxWidth().clickable(onClick = onAccountDeletion).padding(16.dp)
            )
        }
    }
}
