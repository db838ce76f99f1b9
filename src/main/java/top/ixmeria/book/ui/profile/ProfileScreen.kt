/*
 * Shows the signed-in user's name and membership, or a login entry when no user is saved, followed
 * by fixed links. Two sources feed it: savedUser, read from the view model during composition, and
 * userInfo, collected as a flow; each userInfo field that is non-null wins. Logout goes through a
 * confirm dialog and then viewModel.logout. onLogout is called only once logoutEvent turns true.
 */
package top.ixmeria.book.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel

@Composable
fun ProfileScreen(
    onLogout: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenProtocol: (String, String) -> Unit,
    onOpenMembership: () -> Unit,
    onOpenLogin: () -> Unit,
    viewModel: ProfileViewModel = hiltViewModel()
) {
    val userInfo by viewModel.userInfo.collectAsState()
    val logoutEvent by viewModel.logoutEvent.collectAsState()
    // Dialog visibility uses plain remember, so an open dialog is lost on a configuration change.
    var showLogoutDialog by remember { mutableStateOf(false) }
    val user = viewModel.savedUser

    // Keyed on the flag, so onLogout runs once when it becomes true rather than on every
    // recomposition.
    LaunchedEffect(logoutEvent) {
        if (logoutEvent) onLogout()
    }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        if (user == null) {
            Text(text = "未登录", fontSize = 20.sp, fontWeight = FontWeight.Bold)
            ProfileEntry(text = "登录/注册", onClick = onOpenLogin)
        } else {
            // The name falls back in order: fetched name, saved name, login id, then id.
            Text(
                text = userInfo?.user?.name ?: user.name ?: user.loginid ?: user.id,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            // A non-null userInfo value overrides the saved one. For example, while userInfo is
            // null, the saved membership and expiry are shown.
            val isMember = userInfo?.isMember ?: user.isMember
            val expire = userInfo?.memberExpireTimeStr ?: user.memberExpireTimeStr
            Text(
                text = if (isMember) "会员 到期时间：${expire.orEmpty()}" else "未开通会员",
                color = Color.Gray,
                modifier = Modifier.padding(vertical = 8.dp)
            )
        }
        HorizontalDivider()
        ProfileEntry(text = "会员中心", onClick = onOpenMembership)
        ProfileEntry(text = "用户协议", onClick = { onOpenProtocol("user", "用户协议") })
        ProfileEntry(text = "隐私政策", onClick = { onOpenProtocol("privacy", "隐私政策") })
        ProfileEntry(text = "设置", onClick = onOpenSettings)
        if (user != null) {
            ProfileEntry(text = "退出登录", onClick = { showLogoutDialog = true })
        }
    }

    // Cancel and taps outside the dialog only close it; only the confirm button logs out.
    if (showLogoutDialog) {
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showLogoutDialog = false
                    viewModel.logout()
                }, content = ProfileScreenComposables.logoutConfirmLabel)
            },
            dismissButton = {
                TextButton(
                    onClick = { showLogoutDialog = false },
                    content = ProfileScreenComposables.logoutCancelLabel
                )
            },
            title = ProfileScreenComposables.logoutDialogTitle,
            text = ProfileScreenComposables.logoutDialogMessage
        )
    }
}

@Composable
private fun ProfileEntry(text: String, onClick: () -> Unit) {
    Text(
        text = text,
        fontSize = 16.sp,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp)
    )
}
