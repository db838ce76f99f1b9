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

/**
 * Each lambda captures no state, so one instance is held here and shared across recompositions
 * instead of being rebuilt.
 */
object `ComposableSingletons$AccountDeletionScreenKt` {

    internal val lambda_1: @Composable () -> Unit = {
        Text(
            text = "账号注销",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    internal val lambda_2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    /**
     * Takes a RowScope receiver so it fits row-shaped content slots; lambda_6 repeats the title
     * for slots without one.
     */
    internal val lambda_3: @Composable RowScope.() -> Unit = {
        Text(
            text = "确认注销",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Red marks the confirming choice as destructive, set apart from the gray cancel option.
     */
    internal val lambda_4: @Composable RowScope.() -> Unit = {
        Text(
            text = "确定注销",
            color = Color.Red
        )
    }

    internal val lambda_5: @Composable RowScope.() -> Unit = {
        Text(
            text = "取消",
            color = Color.Gray
        )
    }

    internal val lambda_6: @Composable () -> Unit = {
        Text(
            text = "确认注销",
            fontWeight = FontWeight.Bold
        )
    }

    internal val lambda_7: @Composable () -> Unit = {
        Text("您确定要注销账号吗？此操作不可恢复！")
    }
}
