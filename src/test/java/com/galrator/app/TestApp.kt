package com.galrator.app

import android.content.ContentProvider
import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.BankAccountInfo
import org.robolectric.Robolectric

/** Puts AmiRepository's shared state back to its defaults and clears the saved session and garage data. */
fun resetApp() {
    with(AmiRepository) {
        registeredMembers.clear()
        registeredMembers.add(adminMember)
        listOf<MutableList<*>>(events, paymentRecords, expenseRecords, touringEvents, galleryAlbums, galleryItems,
            umkmProducts, umkmSellers, chatMessages).forEach { it.clear() }
        bankAccountInfo = BankAccountInfo()
    }
    AmiRepository().logout()
    val context = ApplicationProvider.getApplicationContext<Context>()
    for (name in listOf("ami91_user_session", "ami91_rider_garage")) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
    }
}

/** Robolectric starts no manifest provider: Compose resources need theirs before MainActivity starts. */
@Suppress("UNCHECKED_CAST")
fun launchApp(): ActivityScenario<MainActivity> {
    val provider = Class.forName("org.jetbrains.compose.resources.AndroidContextProvider") as Class<ContentProvider>
    Robolectric.setupContentProvider(provider, "com.galrator.app.resources.AndroidContextProvider")
    return ActivityScenario.launch(MainActivity::class.java)
}

fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 5000) =
    waitUntil(timeoutMs) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
