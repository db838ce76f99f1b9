/*
 * Displays a centered progress spinner while watching the view model's nullable navigation target;
 * a non-null target is handed to onNavigate, then the view model is told to clear it.
 */
package top.ixmeria.book.ui.splash

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel

@Composable
fun SplashScreen(
    onNavigate: (String) -> Unit,
    model: SplashViewModel = hiltViewModel(),
) {
    val event by model.navigateEvent.collectAsState()

    // Keyed on event, so it reruns on each change; clearing to null reruns it with nothing to do.
    LaunchedEffect(event) {
        // Forward any pending navigation target once, then clear it
        event?.let { target ->
            onNavigate(target)
            model.onNavigated()
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
