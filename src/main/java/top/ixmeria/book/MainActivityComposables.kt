/*
 * Builds the app's one navigation graph and wraps it in the Material theme and a full-screen
 * background Surface. navGraph creates a single NavController and registers every route, starting
 * at splash. Screens only receive callbacks, and each callback becomes a navigate or popBackStack
 * call on that controller, so no screen drives navigation itself. Routes that carry arguments are
 * built by string concatenation and read back from the back stack entry's arguments. appContent is
 * the entry to call, because it nests appSurface, which nests navGraph.
 */
package top.ixmeria.book

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import top.ixmeria.book.ui.bookdetail.BookDetailScreen
import top.ixmeria.book.ui.login.LoginScreen
import top.ixmeria.book.ui.main.MainScreen
import top.ixmeria.book.ui.protocol.ProtocolScreen
import top.ixmeria.book.ui.read.ReadScreen
import top.ixmeria.book.ui.search.SearchScreen
import top.ixmeria.book.ui.settings.AccountDeletionScreen
import top.ixmeria.book.ui.settings.SettingsScreen
import top.ixmeria.book.ui.splash.SplashScreen
import top.ixmeria.book.ui.vip.MembershipCenterScreen

/**
 * Composable lambdas held once as singletons; appContent nests appSurface, which nests the
 * navigation graph in navGraph.
 */
object MainActivityComposables {
    /**
     * rememberNavController keeps the same controller across recompositions, and every callback
     * below closes over it, so they all act on one back stack.
     */
    internal val navGraph: @Composable () -> Unit = {
        val navController = rememberNavController()
        NavHost(navController = navController, startDestination = "splash") {
            composable(route = "splash") {
                // SplashScreen decides the target itself. Any registered route string works here,
                // for example "login" or "main".
                SplashScreen(onNavigate = { route ->
                    navController.navigate(route) {
                        // Splash is removed from the back stack whatever route it picks, so back
                        // never lands on it again.
                        popUpTo("splash") {
                            inclusive = true
                        }
                    }
                })
            }
            composable(route = "login") {
                // Only a successful login leaves this screen. The protocol links push on top of
                // login, so back from a protocol page returns to the form.
                LoginScreen(onLoginSuccess = {
                    navController.navigate("main") {
                        // Login and the signed-out screens under it are removed once it succeeds,
                        // so back from main leaves the app instead of returning to them.
                        popUpTo(navController.graph.id) { inclusive = true }
                    }
                }, onOpenProtocol = { type, title ->
                    navController.navigate("protocol/" + type + "/" + title)
                })
            }
            composable(route = "main") {
                MainScreen(onLogout = {
                    navController.navigate("main") {
                        // The current main entry is popped inclusively before a new main is
                        // pushed. The stack does not grow, and the new entry starts with fresh
                        // saved state, so the selected tab is back at its initial value.
                        popUpTo("main") { inclusive = true }
                    }
                }, onOpenBook = { bookId ->
                    navController.navigate("book_detail/" + bookId)
                }, onOpenSearch = {
                    navController.navigate("search")
                }, onOpenSettings = {
                    navController.navigate("settings")
                }, onOpenProtocol = { type, title ->
                    navController.navigate("protocol/" + type + "/" + title)
                }, onOpenMembership = {
                    navController.navigate("membership_center")
                }, onOpenLogin = {
                    navController.navigate("login")
                })
            }
            composable(route = "settings") {
                // Back pops to whichever screen opened settings. Account deletion is pushed on
                // top, so back from there returns here.
                SettingsScreen(onBack = { navController.popBackStack() }, onAccountDeletion = {
                    navController.navigate("account_deletion")
                })
            }
            composable(route = "account_deletion") {
                AccountDeletionScreen(onBack = { navController.popBackStack() }, onAuthUnavailable = {
                    navController.navigate("login") {
                        // Main and every entry above it are removed before login is pushed. After
                        // main → settings → account_deletion, back from login cannot reach any of
                        // those screens.
                        popUpTo("main") { inclusive = true }
                    }
                })
            }
            composable(route = "membership_center") {
                // Protocol pages open on top of the membership center, so back from them returns
                // here.
                MembershipCenterScreen(onBack = { navController.popBackStack() }, onOpenProtocol = { type, title ->
                    navController.navigate(
                        "protocol/" + type + "/" + title
                    )
                })
            }
            // Search is pushed without popping, so back from a book detail opened here returns to
            // the search results.
            composable(route = "search") {
                SearchScreen(onBack = {
                    navController.popBackStack()
                }, onOpenBookDetail = { bookId ->
                    navController.navigate("book_detail/" + bookId)
                })
            }
            // A missing bookId reaches the screen as an empty id rather than null.
            composable(route = "book_detail/{bookId}", content = { navBackStackEntry: NavBackStackEntry ->
                val bookId = navBackStackEntry.arguments?.getString("bookId").orEmpty()
                BookDetailScreen(
                    bookId = bookId,
                    onReadChapter = { chapterId ->
                        navController.navigate("read/" + chapterId)
                    },
                    onBack = {
                        navController.popBackStack()
                    }
                )
            })
            // Like bookId, a missing chapterId reaches ReadScreen as an empty string.
            composable(route = "read/{chapterId}") { navBackStackEntry: NavBackStackEntry ->
                val chapterId = navBackStackEntry.arguments?.getString("chapterId").orEmpty()
                // The reader can push membership_center. Back from there returns to the reader,
                // because nothing is popped on the way.
                ReadScreen(
                    chapterId = chapterId,
                    onBack = { navController.popBackStack() },
                    onNavigateToMembershipCenter = {
                        navController.navigate("membership_center")
                    }
                )
            }
            // Arguments are taken as raw path segments, so a type or title containing "/" would
            // not match this pattern; every caller builds it by plain concatenation.
            composable(route = "protocol/{protocolType}/{title}") { navBackStackEntry: NavBackStackEntry ->
                val type = navBackStackEntry.arguments?.getString("protocolType").orEmpty()
                // Both values arrive exactly as the caller concatenated them. For example,
                // "protocol/user/用户协议" yields type "user" and title "用户协议".
                val title = navBackStackEntry.arguments?.getString("title").orEmpty()
                ProtocolScreen(
                    protocolType = type,
                    title = title,
                    onBack = { navController.popBackStack() }
                )
            }
        }

    }
    /**
     * The Surface fills the whole window with the theme's background colour, and navGraph is
     * passed directly as its content.
     */
    internal val appSurface: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background, content = navGraph)
    }
    /**
     * MaterialTheme must be outermost so the Surface in appSurface reads its colorScheme from this
     * theme.
     */
    internal val appContent: @Composable () -> Unit = {
        MaterialTheme(content = appSurface)
    }
}
