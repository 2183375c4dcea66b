/*
 * Calls the app's public helpers directly, without an activity: the distance function, the
 * greeting and platform name, and the generated resource index, whose every drawable must load
 * from its packaged file and decode to a nonzero width.
 */
package com.galrator.app

import ami91.app.shared.generated.resources.Res
import ami91.app.shared.generated.resources.allDrawableResources
import ami91.app.shared.generated.resources.allStringResources
import android.content.ContentProvider
import androidx.compose.ui.unit.Density
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galrator.app.core.models.calculateDistanceKm
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.decodeToImageBitmap
import org.jetbrains.compose.resources.decodeToImageVector
import org.jetbrains.compose.resources.getDrawableResourceBytes
import org.jetbrains.compose.resources.getSystemResourceEnvironment
import org.junit.runner.RunWith
import org.robolectric.Robolectric

// The public calls that callers use directly, besides AmiRepository (whose API the screen tests drive).
@OptIn(ExperimentalResourceApi::class)
@RunWith(AndroidJUnit4::class)
class PublicApiTest {
    @Test fun distanceGreetingPlatformAndResources() {
        // One degree of latitude along the equator; 111.19 km matches a sphere of radius 6371 km,
        // since 6371 × π / 180 ≈ 111.19, within a tolerance of 0.01 km.
        assertEquals(111.19, calculateDistanceKm(0.0, 0.0, 1.0, 0.0), 0.01)
        assertEquals(0.0, calculateDistanceKm(-6.2, 106.8, -6.2, 106.8), 1e-9)
        assertEquals("Hello, Android 35!", Greeting().greet())
        assertEquals("Hello, Android 35!", sayHello(getPlatform().name))

        // The set must match exactly, so adding or removing a drawable resource breaks this line;
        // no string resources exist at all.
        assertEquals(setOf("compose_multiplatform", "ic_launcher", "ic_launcher_round", "logo", "logo_91"), Res.allDrawableResources.keys)
        assertTrue(Res.allStringResources.isEmpty())
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName("org.jetbrains.compose.resources.AndroidContextProvider") as Class<ContentProvider>)
        for ((name, drawable) in Res.allDrawableResources) { // each listed drawable has a file that decodes
            val bytes = runBlocking { getDrawableResourceBytes(getSystemResourceEnvironment(), drawable) }
            // The compose_multiplatform drawable is decoded as a vector, whose default width at
            // density 1 is checked; every other drawable is decoded as a bitmap.
            val width = if (name == "compose_multiplatform") bytes.decodeToImageVector(Density(1f)).defaultWidth.value else bytes.decodeToImageBitmap().width.toFloat()
            assertTrue(name, width > 0)
        }
    }
}
