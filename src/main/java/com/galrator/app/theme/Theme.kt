package com.galrator.app.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Warna identitas alumni: biru navy laut dan emas
val navyPrimary = Color(0xFF0B2545)
val goldSecondary = Color(0xFFD4A017)

/**
 * The app has one light scheme; darkTheme is accepted for the callers and does not change it.
 */
@Composable
fun AmiTheme(darkTheme: Boolean = false, content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(primary = navyPrimary, secondary = goldSecondary),
        content = content
    )
}
