/*
 * Keeps the fixed top-bar pieces of the book detail screen as top-level composable lambdas: the
 * title, the back arrow and the two shelf icons that BookDetailScreen swaps by isInBookshelf.
 * Because each is a val, the screen passes the same instance on every recomposition instead of
 * allocating a new lambda.
 */
package top.ixmeria.book.ui.bookdetail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import top.ixmeria.book.R

val bookDetailTitle: @Composable () -> Unit = { Text("书籍详情") }
/**
 * The auto-mirrored arrow flips in right-to-left layouts, so it still points toward back.
 */
val backIcon: @Composable () -> Unit = { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }

/**
 * 书架图标: 加入书架
 */
val addToBookshelfIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.cv_book_add),
        contentDescription = "加入书架",
        modifier = Modifier.size(24.dp)
    )
}

/**
 * Shown when the book is already on the shelf. The primary tint sets it apart from the add icon,
 * which keeps the default tint. Both are 24dp, so swapping them keeps the same size.
 */
val inBookshelfIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.cv_book),
        contentDescription = "已在书架",
        modifier = Modifier.size(24.dp),
        tint = MaterialTheme.colorScheme.primary
    )
}
