/*
 * Shows one book's details and its chapter list, driven entirely by BookDetailViewModel's uiState.
 * A load starts whenever bookId changes. A RedirectToRead state forwards to the reader through
 * onReadChapter and then triggers a reload. Success draws the title, author, description and
 * tappable chapters; Error shows the message in red; any other state shows a centred spinner. The
 * top bar's shelf button appears only on Success, and it adds the book only when it is not already
 * shelved.
 */
package top.ixmeria.book.ui.bookdetail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookDetailScreen(
    bookId: String,
    onReadChapter: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: BookDetailViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on bookId, so the load runs again only when the id changes, not on every
    // recomposition. An empty id from the route is passed on unchanged.
    LaunchedEffect(bookId) { viewModel.loadBookDetail(bookId) }

    // Saved progress opens the reader once; the details load behind it for the way back.
    LaunchedEffect(uiState) {
        val state = uiState
        if (state is BookDetailState.RedirectToRead) {
            onReadChapter(state.chapterId)
            // This reload must not end in RedirectToRead again. If it did, this effect would run
            // once more and push another reader screen.
            viewModel.loadBookDetail(bookId, ignoreRedirect = true)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = bookDetailTitle,
                navigationIcon = { IconButton(onClick = onBack, content = backIcon) },
                actions = {
                    val state = uiState
                    if (state is BookDetailState.Success) {
                        // A tap while the book is already shelved does nothing. Only the icon
                        // changes, chosen from the same isInBookshelf flag.
                        IconButton(
                            onClick = { if (!state.isInBookshelf) viewModel.addToBookshelf(state.book.id) },
                            content = if (state.isInBookshelf) inBookshelfIcon else addToBookshelfIcon
                        )
                    }
                }
            )
        }
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Reading uiState into a local val lets the smart cast to Success or Error hold inside
            // each branch.
            when (val state = uiState) {
                is BookDetailState.Success -> LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                    item {
                        Text(text = state.book.title.orEmpty(), fontSize = 22.sp, fontWeight = FontWeight.Bold)
                        Text(text = state.book.author.orEmpty(), color = Color.Gray, modifier = Modifier.padding(vertical = 4.dp))
                        Text(text = state.book.description.orEmpty(), fontSize = 14.sp)
                        Text(
                            text = "目录（${state.chapters.size}章）",
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(top = 16.dp, bottom = 8.dp)
                        )
                    }
                    // Keyed by chapter id. Ids must be unique within the list, because LazyColumn
                    // rejects duplicate keys.
                    items(state.chapters, key = { it.id }) { chapter ->
                        Row(
                            modifier = Modifier.fillMaxWidth().clickable { onReadChapter(chapter.id) }.padding(vertical = 12.dp)
                        ) {
                            Text(text = chapter.title.orEmpty(), modifier = Modifier.weight(1f))
                            // Only an isVip equal to 1 gets the badge; any other value, such as 0,
                            // shows nothing.
                            if (chapter.isVip == 1) Text(text = "VIP", color = Color(0xFFD4AF37))
                        }
                        HorizontalDivider()
                    }
                }
                is BookDetailState.Error -> Text(
                    text = state.message,
                    color = Color.Red,
                    modifier = Modifier.align(Alignment.Center)
                )
                else -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}
