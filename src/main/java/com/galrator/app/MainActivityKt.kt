@file:JvmName("MainActivityKt")

package com.galrator.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * The preview renders App() only, so the session and notification setup in onCreate is skipped
 * here.
 */
@Preview
@Composable
fun AppAndroidPreview() {
    App()
}
