/*
 * Entry activity that turns on edge-to-edge drawing, sets up session and notification state from
 * the application context, and then shows the App composable.
 */
package com.galrator.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.galrator.app.utils.initNotificationContext
import com.galrator.app.utils.initSessionContext

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // 1. Inisialisasi Context Global (sesi identitas dan notifikasi)
        initSessionContext(applicationContext)
        initNotificationContext(applicationContext)

        // 2. Tampilkan Layar Utama Compose
        setContent {
            // App is composed only after both initialization calls above have returned.
            App()
        }
    }
}

/**
 * The preview does not go through onCreate, so neither initialization call runs when it renders
 * App.
 */
@Preview
@Composable
fun AppAndroidPreview() {
    App()
}
