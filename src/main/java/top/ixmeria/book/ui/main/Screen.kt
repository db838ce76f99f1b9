/*
 * Closed set of navigation destinations, each with a route string, display title and drawable icon
 * id.
 */
package top.ixmeria.book.ui.main

import top.ixmeria.book.R

sealed class Screen(val route: String, val title: String, val icon: Int) {
    object Home : Screen("home", "首页", R.drawable.cv_home)
    object Bookshelf : Screen("bookshelf", "书架", R.drawable.cv_book)
    object Profile : Screen("profile", "我的", R.drawable.cv_profile)
}
