package top.ixmeria.book

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffold
import androidx.compose.ui.Modifier
import dagger.hilt.android.AndroidEntryPoint

/**
 * Lets Hilt inject into this activity; it relies on the Hilt application class above.
 */
@AndroidEntryPoint
class MainActivity : ComponentActivity() {
    /**
     * CenterAlignedTopAppBar is experimental in Material 3, so this opt-in is needed to compile.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                // NavigationSuiteScaffold picks a bar, rail or drawer from the window size, so
                // these same three items serve phones and larger screens.
                NavigationSuiteScaffold(
                    navigationSuiteItems = {
                        item(
                            icon = { Icon(Icons.Default.Home, contentDescription = "活动") },
                            label = { Text("活动") },
                            selected = true,
                            onClick = {}
                        )
                        item(
                            icon = { Icon(Icons.Default.Book, contentDescription = "订阅") },
                            label = { Text("订阅") },
                            selected = false,
                            onClick = {}
                        )
                        item(
                            icon = { Icon(Icons.Default.Person, contentDescription = "我的") },
                            label = { Text("我的") },
                            selected = false,
                            onClick = {}
                        )
                    }
                ) {
                    // The inner Scaffold sits inside the navigation suite, so the FAB and top bar
                    // belong to the content area. Content must apply innerPadding or it draws
                    // under the top bar.
                    Scaffold(
                        floatingActionButton = {
                            FloatingActionButton(onClick = {}) {
                                Icon(Icons.Default.Add, contentDescription = "新增小说")
                            }
                        },
                        topBar = {
                            CenterAlignedTopAppBar(title = { Text("小说平台") })
                        }
                    ) { innerPadding ->
                        // 占位内容区
                        androidx.compose.material3.Text(
                            "小说平台主界面骨架",
                            modifier = Modifier.padding(innerPadding)
                        )
                    }
                }
            }
        }
    }
}
