/*
 * Builds the home feed in one LazyColumn: a search card, the recent reading list when it has
 * entries, then the recommended books. Both lists are StateFlows from HomeViewModel collected as
 * state, so any new value recomposes the list. This screen starts no load of its own.
 * SectionHeader and BookItem are public and are reused by the bookshelf screen.
 */
package top.ixmeria.book.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import top.ixmeria.book.data.model.Book
import top.ixmeria.book.ui.search.SearchScreenComposables

@Composable
fun HomeScreen(
    onOpenBook: (String) -> Unit,
    onOpenSearch: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel()
) {
    val recommendedBooks by viewModel.recommendedBooks.collectAsState()
    val readingHistory by viewModel.readingHistory.collectAsState()

    LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        item {
            // The whole card is a single click target that only opens the search screen; no text
            // is typed here.
            OutlinedCard(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp).clickable(onClick = onOpenSearch)) {
                Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Search, contentDescription = "搜索")
                    Spacer(modifier = Modifier.width(8.dp))
                    SearchScreenComposables.searchPlaceholder()
                }
            }
        }
        if (readingHistory.isNotEmpty()) {
            item { SectionHeader(title = "最近阅读") }
            // These items have no key, so they are tracked by position. A history entry whose book
            // is null still takes a slot but draws nothing.
            items(readingHistory) { history ->
                history.book?.let { book -> BookItem(book = book, onClick = { onOpenBook(book.id) }) }
            }
        }
        item(content = recommendedSectionHeader)
        // Keyed by book id, so ids must be unique among the recommended books.
        items(recommendedBooks, key = { it.id }) { book ->
            BookItem(book = book, onClick = { onOpenBook(book.id) })
        }
        item(content = bottomSpacer)
    }
}

@Composable
fun SectionHeader(title: String) {
    Text(
        text = title,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(vertical = 8.dp)
    )
}

/**
 * One book in a list: title, author and the start of its description.
 */
@Composable
fun BookItem(book: Book, onClick: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp)) {
        Text(text = book.title.orEmpty(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(text = book.author.orEmpty(), fontSize = 13.sp, color = Color.Gray)
        // maxLines = 2 cuts a long description. A null description removes the line entirely
        // rather than leaving an empty Text.
        book.description?.let { Text(text = it, fontSize = 13.sp, maxLines = 2) }
    }
}
