package com.galrator.app

import android.app.Application
import android.content.ContentProvider
import android.content.Context
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.BankAccountInfo
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineDispatcher
import org.robolectric.Robolectric
import org.robolectric.TestLifecycleApplication

/** Puts AmiRepository's shared state back to its defaults and clears the saved session and garage data. */
fun resetApp() {
    with(AmiRepository) {
        registeredMembers.clear()
        registeredMembers.add(adminMember)
        listOf<MutableList<*>>(events, paymentRecords, expenseRecords, touringEvents, galleryAlbums, galleryItems,
            umkmProducts, umkmSellers, chatMessages).forEach { it.clear() }
        notifications.clear()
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

/**
 * The application in tests (robolectric.properties). Robolectric drops the main looper's queue after each test,
 * where Compose's JVM-wide UI dispatcher may have left the callback it waits for (robolectric#7055): global
 * snapshot changes would then never be applied and Compose never idle. Its pending work runs before each test.
 */
class TestApplication : Application(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {
        val ui = AndroidUiDispatcher.Main[CoroutineDispatcher] as AndroidUiDispatcher
        val field = { name: String -> AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true } }
        while (field("scheduledTrampolineDispatch").getBoolean(ui)) (field("dispatchCallback").get(ui) as Runnable).run()
    }
    override fun prepareTest(test: Any) {}
    override fun afterTest(method: Method) {}
}
