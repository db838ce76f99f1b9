/*
 * Explains what account deletion removes, then asks for confirmation in a dialog before calling
 * SettingsViewModel.deleteAccount. The dialog flag and the error text live in remembered state on
 * this screen. The view model only performs the deletion and reports success as a Boolean. On
 * success, onAuthUnavailable takes over navigation; on failure, the dialog is already closed and
 * an error line appears above the button.
 */
package top.ixmeria.book.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountDeletionScreen(
    onBack: () -> Unit,
    onAuthUnavailable: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    // Remembered, so both values survive recomposition but reset when the screen leaves
    // composition.
    var showDialog by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // The scope is tied to this composition, so leaving the screen cancels a deletion that is
    // still waiting, and neither outcome branch then runs.
    val scope = rememberCoroutineScope()

    Scaffold(
        topBar = {
            TopAppBar(
                title = AccountDeletionScreenComposables.accountDeletionTitle,
                navigationIcon = {
                    IconButton(onClick = onBack, content = AccountDeletionScreenComposables.backIcon)
                }
            )
        }
    ) { innerPadding ->
        Column(modifier = Modifier.padding(innerPadding).padding(16.dp)) {
            Text("注销后，账号的书架、阅读记录和会员权益将被删除，且无法恢复。")
            // Shown only after a failed attempt; nothing here sets it back to null, so the text
            // stays until success navigates away.
            errorMessage?.let { Text(text = it, color = Color.Red, modifier = Modifier.padding(top = 8.dp)) }
            Button(
                onClick = { showDialog = true },
                colors = ButtonDefaults.buttonColors(containerColor = Color.Red),
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                content = AccountDeletionScreenComposables.deleteButtonLabel
            )
        }
    }

    if (showDialog) {
        // Tapping outside or pressing back only closes the dialog; a deletion starts only from the
        // confirm button.
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showDialog = false
                    // Navigation must run on the main thread, wherever deleteAccount resumes.
                    scope.launch(Dispatchers.Main.immediate) {
                        // A true result hands control to onAuthUnavailable; a false result keeps
                        // the user here and fills in the retry message shown under the
                        // explanation.
                        if (viewModel.deleteAccount()) onAuthUnavailable() else errorMessage = "注销失败，请稍后重试"
                    }
                }, content = AccountDeletionScreenComposables.confirmDeletionLabel)
            },
            dismissButton = {
                TextButton(onClick = { showDialog = false }, content = AccountDeletionScreenComposables.cancelLabel)
            },
            title = AccountDeletionScreenComposables.confirmDialogTitle,
            text = AccountDeletionScreenComposables.confirmDialogMessage
        )
    }
}
