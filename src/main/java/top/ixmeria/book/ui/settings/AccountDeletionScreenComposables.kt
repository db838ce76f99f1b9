/*
 * Reusable Compose slot lambdas for the account-deletion screen: its title, back icon, button
 * labels, and the confirmation dialog's title and message. Each is a val in an object, so a single
 * lambda instance is built once and handed by reference into content parameters. The labels with a
 * RowScope receiver fit slots that supply that scope. The ones without a receiver fit plain slots.
 */
package top.ixmeria.book.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object AccountDeletionScreenComposables {

    internal val accountDeletionTitle: @Composable () -> Unit = {
        Text(
            text = "账号注销",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The "Back" content description gives screen readers a label for the icon. The same icon
     * lambda is defined again in SettingsScreenComposables.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    /**
     * Takes a RowScope receiver so it fits row-shaped content slots; confirmDialogTitle
     * repeats the title for slots without one.
     */
    internal val deleteButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "确认注销",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Red text sets the final confirm choice apart from the gray cancel label.
     */
    internal val confirmDeletionLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "确定注销",
            color = Color.Red
        )
    }

    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "取消",
            color = Color.Gray
        )
    }

    /**
     * Same text as deleteButtonLabel, but with no RowScope receiver.
     */
    internal val confirmDialogTitle: @Composable () -> Unit = {
        Text(
            text = "确认注销",
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The message warns that the action cannot be undone.
     */
    internal val confirmDialogMessage: @Composable () -> Unit = {
        Text("您确定要注销账号吗？此操作不可恢复！")
    }
}
