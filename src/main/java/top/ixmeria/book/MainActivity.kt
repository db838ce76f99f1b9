/*
 * A single Hilt-enabled activity that hands its whole screen to the Compose content held in
 * MainActivityComposables.appContent.
 */
package top.ixmeria.book

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = MainActivityComposables.appContent)
    }
}
