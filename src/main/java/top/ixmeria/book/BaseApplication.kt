package top.ixmeria.book

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt generates the app-level component here; injected activities depend on it.
 */
@HiltAndroidApp
class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
