/*
 * Hosts the three bottom tabs inside a single navigation destination. The selected tab's route is
 * kept in saved state, and a when block chooses which screen to draw. Switching tabs never touches
 * the NavController; only the callbacks passed down navigate. The tabs that are not selected leave
 * composition, so their one-time effects run again when they are selected.
 */
package top.ixmeria.book.ui.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import top.ixmeria.book.ui.bookshelf.BookshelfScreen
import top.ixmeria.book.ui.home.HomeScreen
import top.ixmeria.book.ui.profile.ProfileScreen

/**
 * This order is the left-to-right order of the bottom bar items.
 */
private val tabs = listOf(Screen.Home, Screen.Bookshelf, Screen.Profile)

@Composable
fun MainScreen(
    onLogout: () -> Unit,
    onOpenBook: (String) -> Unit,
    onOpenSearch: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenProtocol: (String, String) -> Unit,
    onOpenMembership: () -> Unit,
    onOpenLogin: () -> Unit
) {
    // rememberSaveable keeps the chosen tab across configuration changes and across pushed screens
    // while this entry stays on the back stack.
    var currentRoute by rememberSaveable { mutableStateOf(Screen.Home.route) }
    Scaffold(
        bottomBar = {
            NavigationBar {
                tabs.forEach { screen ->
                    NavigationBarItem(
                        selected = currentRoute == screen.route,
                        onClick = { currentRoute = screen.route },
                        icon = { Icon(painterResource(screen.icon), contentDescription = screen.route, modifier = Modifier.size(24.dp)) },
                        label = { Text(screen.title) }
                    )
                }
            }
        }
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding)) {
            // Any route other than Home or Bookshelf falls through to Profile.
            when (currentRoute) {
                Screen.Home.route -> HomeScreen(onOpenBook = onOpenBook, onOpenSearch = onOpenSearch)
                Screen.Bookshelf.route -> BookshelfScreen(onOpenBook = onOpenBook, onOpenLogin = onOpenLogin)
                else -> ProfileScreen(
                    onLogout = onLogout,
                    onOpenSettings = onOpenSettings,
                    onOpenProtocol = onOpenProtocol,
                    onOpenMembership = onOpenMembership,
                    onOpenLogin = onOpenLogin
                )
            }
        }
    }
}
