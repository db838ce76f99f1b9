/*
 * Lists the signed-in user's shelved books with endless paging, reading the books, login flag and
 * both loading flags from BookshelfViewModel. The first page is requested once on entry. While
 * signed out, a login prompt replaces the list. A derived flag tracks whether the last list row is
 * visible, and when it is, the next page is requested.
 */
package top.ixmeria.book.ui.bookshelf

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import top.ixmeria.book.ui.home.BookItem
import top.ixmeria.book.ui.home.SectionHeader

@Composable
fun BookshelfScreen(
    onOpenBook: (String) -> Unit,
    onOpenLogin: () -> Unit,
    viewModel: BookshelfViewModel = hiltViewModel()
) {
    val books by viewModel.myBooks.collectAsState()
    val isLoggedIn by viewModel.isLoggedIn.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val isLoadingMore by viewModel.isLoadingMore.collectAsState()

    // Keyed on Unit, so this runs each time the screen enters composition. That includes every
    // return to the bookshelf tab, because MainScreen drops the other tabs from composition.
    LaunchedEffect(Unit) { viewModel.loadMyBooks() }

    if (!isLoggedIn) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("登录后查看书架")
            Button(onClick = onOpenLogin, modifier = Modifier.padding(top = 16.dp)) { Text("去登录") }
        }
        // Because of this early return, the list state below is created only while signed in, so
        // the scroll position starts at the top after logging in.
        return
    }

    val listState = rememberLazyListState()
    val reachedEnd by remember {
        derivedStateOf {
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
            // Every row counts, including the header, the empty text and the progress bar. With
            // the header plus 10 books, totalItemsCount is 11, so the flag turns true once index
            // 10 is visible. Readers are notified only when the Boolean flips, not on every scroll
            // frame.
            last != null && last >= listState.layoutInfo.totalItemsCount - 1
        }
    }
    // Keyed on the size too, so a page that still leaves the end in view asks for the next one.
    LaunchedEffect(reachedEnd, books.size) {
        if (reachedEnd) viewModel.loadMoreBooks()
    }

    LazyColumn(state = listState, modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        item { SectionHeader(title = "我的书架") }
        // The empty message is held back during the first load, so it does not flash before any
        // books arrive.
        if (books.isEmpty() && !isLoading) {
            item { Text("书架空空如也") }
        }
        items(books, key = { it.id }) { book ->
            BookItem(book = book, onClick = { onOpenBook(book.id) })
        }
        // One bar serves both the first load and later pages. It sits last, so it becomes the row
        // that keeps reachedEnd true while a page loads.
        if (isLoading || isLoadingMore) {
            item { LinearProgressIndicator(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) }
        }
    }
}
