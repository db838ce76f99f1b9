/*
 * Holds reusable lazy-list item bodies for the home screen: a titled section header with a 12 dp
 * gap below it, and a 32 dp trailing gap.
 */
package top.ixmeria.book.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Typed as a LazyItemScope extension so the value can be passed directly as the content of a lazy
 * list item.
 */
internal val recommendedSectionHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader(title = "推荐为您")
    Spacer(modifier = Modifier.height(12.dp))
}

internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(32.dp))
}
