/*
 * Not a check but a way to watch the app start: it starts the backend, resets and launches the
 * app, prints every text on the login screen and, in native graphics mode, saves a PNG of the
 * window. The try/finally stops the backend process even when a step fails.
 */
package com.galrator.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry

/** Starts the app (mvn -q test -Dtest=StartApp): prints the first screen's texts and saves a screenshot. */
@RunWith(AndroidJUnit4::class)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        println("Server: " + StubServer.start())
        try {
            resetApp()
            val scenario = launchApp()
            compose.waitForText("Masuk ke Portal")
            // The unmerged tree keeps apart texts that merged nodes would join; each node holds a
            // list of texts, flattened here.
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }.forEach { println(it.text) }
            if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE) {
                println("Screenshot skipped: Robolectric's native graphics load on x86_64 only")
                return
            }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                // With ami.buildDir unset the parent is null and the file lands in the working
                // directory.
                val file = File(System.getProperty("ami.buildDir"), "app-start.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: $file")
            }
        } finally {
            StubServer.stop()
        }
    }
}
