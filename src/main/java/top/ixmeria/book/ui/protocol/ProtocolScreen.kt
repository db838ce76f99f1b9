/*
 * Shows one protocol document as styled HTML text under a top bar with a back button, and provides
 * the clickable title link that other screens use to open it. ProtocolScreen collects three flows
 * from ProtocolViewModel and asks it to fetch the document for the given type, passing "android"
 * as the platform. The view model owns the loading, error and HTML state. The screen only chooses
 * which of the three to draw.
 */
package top.ixmeria.book.ui.protocol

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import top.ixmeria.book.ui.vip.MembershipCenterBackButton

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProtocolScreen(
    protocolType: String,
    title: String,
    onBack: () -> Unit,
    viewModel: ProtocolViewModel = hiltViewModel()
) {
    val html by viewModel.htmlData.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()

    // Keyed on protocolType, so the fetch runs on first composition and again only when the type
    // changes, not on every recomposition.
    LaunchedEffect(protocolType) { viewModel.fetchProtocolHtml(protocolType, "android") }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = { MembershipCenterBackButton(onBackClick = onBack) }
            )
        }
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Copied to a local val because a delegated property cannot be smart-cast; the
            // non-null branch below needs a stable value to pass to fromHtml.
            val text = html
            // Loading takes priority over an error, and an error over content, so earlier HTML is
            // hidden while a fetch runs or after one fails; when all three are empty the box stays
            // blank.
            when {
                isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                errorMessage != null -> Text(
                    text = errorMessage.orEmpty(),
                    color = Color.Red,
                    modifier = Modifier.align(Alignment.Center)
                )
                // The scroll modifier comes before padding, so the 16 dp padding scrolls with the
                // text instead of staying fixed around it.
                text != null -> Text(
                    text = AnnotatedString.fromHtml(text),
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)
                )
            }
        }
    }
}

/**
 * A protocol's title as a link, for the agreement rows that open ProtocolScreen.
 */
@Composable
fun ProtocolLink(title: String, onClick: () -> Unit) {
    // The title is wrapped in book-title brackets, so a title X shows as 《X》 in the theme's
    // primary color.
    Text(
        text = "《$title》",
        fontSize = 13.sp,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.clickable(onClick = onClick)
    )
}
