/*
 * Shows one chapter for reading. It asks the view model to load the chapter whenever the id
 * changes, then draws a spinner, an error message or the chapter text, depending on the observed
 * state. The reading position is kept as a percentage of the scrollable height. It is written back
 * to the view model each time scrolling stops and again when the screen leaves composition. When
 * the loaded content carries a saved percentage, the screen scrolls back to that point once the
 * text has been measured. A gold membership button appears under the text when the content is
 * flagged as needing VIP.
 */
package top.ixmeria.book.ui.read

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel

/**
 * The view model defaults to the one Hilt provides, and the membership callback defaults to doing
 * nothing, so callers only need to pass the chapter id and the back action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReadScreen(
    chapterId: String,
    onBack: () -> Unit,
    onNavigateToMembershipCenter: () -> Unit = {},
    viewModel: ReadViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()

    val scrollState = rememberScrollState()
    // These holders always expose the latest scroll values to the effects below, whose keys do not
    // change while scrolling. Without them, the dispose callback would read the values captured
    // when it was first created.
    val currentScrollValue = rememberUpdatedState(scrollState.value)
    val currentScrollMaxValue = rememberUpdatedState(scrollState.maxValue)

    // Keyed on the id, so a new id triggers a reload while recomposing with the same id does not.
    LaunchedEffect(chapterId) {
        viewModel.loadChapter(chapterId)
    }

    // This effect restarts each time the in-progress flag flips, but it saves only on the switch
    // to idle. The check for a maximum above zero avoids dividing by zero when the text fits on
    // screen. For example, a value of 300 with a maximum of 1200 saves 25.0.
    LaunchedEffect(scrollState.isScrollInProgress) {
        if (!scrollState.isScrollInProgress && currentScrollMaxValue.value > 0) {
            val progress = currentScrollValue.value.toDouble() / currentScrollMaxValue.value * 100
            viewModel.saveProgress(progress)
        }
    }

    // Saves once more when the screen leaves composition or the id changes, so the latest position
    // is stored even if no scroll-stop save ran after the final movement.
    DisposableEffect(chapterId) {
        onDispose {
            if (currentScrollMaxValue.value > 0) {
                val progress = currentScrollValue.value.toDouble() / currentScrollMaxValue.value * 100
                viewModel.saveProgress(progress)
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = (uiState as? ReadState.Success)?.chapterContent?.chapter?.title ?: "阅读",
                        maxLines = 1
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "返回"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFFF0E6D2),
                    titleContentColor = Color.Black
                )
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF0E6D2))
                .padding(paddingValues)
        ) {
            // Binding the state to a local value lets each branch smart-cast it and read its
            // message or chapter content.
            when (val state = uiState) {
                is ReadState.Loading -> {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }

                is ReadState.Error -> {
                    Text(
                        text = state.message,
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.Red
                    )
                }

                is ReadState.Success -> {
                    // Missing text shows a placeholder. Missing progress counts as 0, which skips
                    // the restore below.
                    val content = state.chapterContent.contentText ?: "暂无内容"
                    val savedProgress = state.chapterContent.progress?.progress ?: 0.0

                    // Restore the saved reading position once the content has been laid out
                    LaunchedEffect(state.chapterContent, scrollState.maxValue) {
                        // The effect is also keyed on the maximum, because that is 0 until the
                        // Column has been measured. The check that the value is still 0 means it
                        // only jumps when the reader has not yet scrolled, so later changes to the
                        // maximum do not pull them back.
                        if (savedProgress > 0 && scrollState.maxValue > 0 && scrollState.value == 0) {
                            // A saved 25.0 with a maximum of 1200 gives a target of 300; the
                            // conversion to an integer drops any fraction.
                            val targetPosition = (savedProgress / 100.0 * scrollState.maxValue).toInt()
                            scrollState.scrollTo(targetPosition)
                        }
                    }

                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(scrollState)
                            .padding(16.dp)
                    ) {
                        Text(
                            text = state.chapterContent.chapter?.title ?: "",
                            color = Color(0xFF333333),
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        Text(
                            text = content,
                            color = Color(0xFF333333),
                            fontSize = 18.sp,
                            lineHeight = 28.sp
                        )
                        // The flag is nullable, and only an explicit true shows the button.
                        if (state.chapterContent.needVip == true) {
                            Spacer(modifier = Modifier.height(32.dp))
                            Button(
                                onClick = onNavigateToMembershipCenter,
                                modifier = Modifier.align(Alignment.CenterHorizontally),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color(0xFFD4AF37)
                                )
                            ) {
                                Text("开通会员解锁内容")
                            }
                        }
                    }
                }
            }
        }
    }
}
