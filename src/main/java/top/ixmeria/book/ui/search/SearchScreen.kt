/*
 * Lays out the search page: a row with a back button, the query field and a search text, then a
 * progress bar while a search runs, then a lazy list of matching books. Typing only updates the
 * view model's query. A search is sent only by the keyboard's search action, the search text or
 * the clear button, so the list shows the last submitted query. Fixed icons and the placeholder
 * come from SearchScreenComposables, and a tapped result passes its id to onOpenBookDetail.
 */
package top.ixmeria.book.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import top.ixmeria.book.ui.home.BookItem

@Composable
fun SearchScreen(
    onBack: () -> Unit,
    onOpenBookDetail: (String) -> Unit,
    viewModel: SearchViewModel = hiltViewModel()
) {
    val query by viewModel.searchQuery.collectAsState()
    val results by viewModel.searchResults.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()

    Column(modifier = Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(8.dp)) {
            IconButton(onClick = onBack, content = SearchScreenComposables.backIcon)
            OutlinedTextField(
                value = query,
                onValueChange = viewModel::updateSearchQuery,
                placeholder = SearchScreenComposables.searchPlaceholder,
                trailingIcon = if (query.isEmpty()) null else {
                    {
                        // Clearing empties the query and searches at once, so the list empties
                        // too; BrowseRulesTest shows that a blank query clears the results without
                        // sending a request.
                        IconButton(onClick = {
                            viewModel.updateSearchQuery("")
                            viewModel.performSearch()
                        }, content = SearchScreenComposables.clearIcon)
                    }
                },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { viewModel.performSearch() }),
                modifier = Modifier.weight(1f)
            )
            // A plain clickable text rather than a button; it submits the current query in the
            // same way as the keyboard's search action.
            Text(text = "搜索", modifier = Modifier.clickable(onClick = viewModel::performSearch).padding(12.dp))
        }
        if (isLoading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            // Rows are keyed by book id, so each row keeps its state when the results change; a
            // result list holding two books with the same id would make the lazy list throw.
            items(results, key = { it.id }) { book ->
                BookItem(book = book, onClick = { onOpenBookDetail(book.id) })
            }
        }
    }
}
