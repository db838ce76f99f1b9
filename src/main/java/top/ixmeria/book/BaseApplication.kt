/*
 * Marks the application as the Hilt entry point; onCreate only calls the superclass.
 */
package top.ixmeria.book

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class BaseApplication : Hilt_BaseApplication() {
    override fun onCreate() {
        super.onCreate()
    }
}
