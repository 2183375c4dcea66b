/*
 * Launches the app from a clean state and checks that the splash title shows first, then gives way
 * by itself to the login screen, whose header appears while the splash title is gone.
 */
package com.galrator.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun start() {
        resetApp()
        launchApp()
    }

    @Test fun showsSplashThenLogin() {
        compose.onNodeWithText("Alumni AMI Jakarta '91").assertExists()
        compose.waitForText("Masuk ke Portal")
        compose.onNodeWithText("ALUMNI AMI JAKARTA 1991").assertExists()
        compose.onNodeWithText("Alumni AMI Jakarta '91").assertDoesNotExist()
    }
}
