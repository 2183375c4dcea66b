package com.galrator.app

import ami91.app.shared.generated.resources.Res
import ami91.app.shared.generated.resources.allDrawableResources
import ami91.app.shared.generated.resources.allStringResources
import android.content.ContentProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galrator.app.core.models.calculateDistanceKm
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

// Job 19: the public calls that callers use directly, besides AmiRepository (whose API the screen tests drive).
@RunWith(AndroidJUnit4::class)
class PublicApiTest {
    @Test fun distanceGreetingPlatformAndResources() {
        assertEquals(111.19, calculateDistanceKm(0.0, 0.0, 1.0, 0.0), 0.01)
        assertEquals(0.0, calculateDistanceKm(-6.2, 106.8, -6.2, 106.8), 1e-9)
        assertEquals("Hello, Android 35!", Greeting().greet())
        assertEquals("Hello, Android 35!", sayHello(getPlatform().name))

        assertEquals(setOf("compose_multiplatform", "ic_launcher", "ic_launcher_round", "logo", "logo_91"), Res.allDrawableResources.keys)
        assertTrue(Res.allStringResources.isEmpty())
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName("org.jetbrains.compose.resources.AndroidContextProvider") as Class<ContentProvider>)
        val png = runBlocking { Res.readBytes("drawable/logo.png") }
        assertEquals("PNG", String(png, 1, 3))
    }
}
