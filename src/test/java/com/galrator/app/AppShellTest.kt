/*
 * Tests the member shell: home, navigation, admin mode and chat alerts. setUp resets state, stops
 * StubServer and adds Sari to the local member list. It then logs her in through the form, so
 * every test begins on the home screen with login decided locally. tearDown stops the server again
 * because the chat test starts it.
 */
package com.galrator.app

import android.content.Context
import android.media.AudioManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.AppNotification
import com.galrator.app.core.models.Jurusan
import com.galrator.app.core.models.Member
import com.galrator.app.utils.sendChatMessageHostingerSql
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

// Navigation, admin mode, home and the chat notification: a member logs in locally (server offline), then uses the
// header, navigation and home.
@RunWith(AndroidJUnit4::class)
class AppShellTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Sari has id m_sari, NRP 91.01.007 and jurusan Teknika; the home card shows the NRP and
     * jurusan display name together.
     */
    private val member = Member("m_sari", "91.01.007", "Sari Bahari", Jurusan.TEKNIKA, password = "rahasia")

    /**
     * tap is for controls that are always on screen, such as the navigation bar; click scrolls to
     * the node first.
     */
    private fun tap(text: String) = compose.onNodeWithText(text).performClick()
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick() // in a scrolling screen

    @Before fun setUp() {
        resetApp()
        // With the server stopped, the login below is decided by the local list.
        StubServer.stop()
        AmiRepository.registeredMembers += member
        launchApp()
        compose.waitForText("Masuk ke Portal")
        compose.onNodeWithText("NRP Anggota").performTextReplacement(member.nim)
        compose.onNodeWithText("Kata Sandi").performTextReplacement("rahasia")
        click("Masuk ke Portal")
        compose.waitForText("Menu Cepat")
    }

    @After fun tearDown() = StubServer.stop()

    @Test fun homeShowsMyCardNotificationsShortcutsProfileAndLogout() {
        // The notification is added after login, so the test checks that home picks up repository
        // changes while it is showing.
        AmiRepository().addNotification(AppNotification("Iuran Lunas", "Iuran Maret diverifikasi.", "Pembayaran", "SUCCESS"), member.id)
        compose.waitForText("Iuran Lunas")
        compose.onNodeWithText("NRP: 91.01.007 • Teknika").assertExists()
        click("💬 Chatting")
        compose.waitForText("Tulis pesan Anda di sini...")
        tap("Beranda")
        compose.waitForText("Menu Cepat")
        click("👤 Profil Saya")
        compose.waitForText("👤 Profil Anggota")
        tap("Tutup")
        tap("Beranda")
        click("🚪 Keluar Akun")
        compose.waitForText("Masuk ke Portal")
    }

    // A wide screen shows the sidebar in place of the bottom bar.
    @Config(qualifiers = "w1024dp-h768dp")
    @Test fun adminToggleAsksForThePasswordThenHeaderProfileAndLogout() {
        tap("🔑 Admin")
        compose.onNodeWithText("Password Admin").performTextReplacement("salah")
        tap("Buka Panel")
        // A wrong password shows the error and keeps the panel closed.
        compose.waitForText("Password Keamanan Admin Salah")
        compose.onNodeWithText("Password Admin").performTextReplacement("admin91")
        tap("Buka Panel")
        compose.waitForText("Iuran Pending")
        tap("⚓ Member")
        compose.waitForText("Menu Cepat")
        // Switching back to member mode removes the Admin entry.
        compose.onNodeWithText("Admin").assertDoesNotExist()
        tap("👤 Profil")
        compose.waitForText("👤 Profil Anggota")
        tap("Tutup")
        tap("🚪 Keluar")
        compose.waitForText("Masuk ke Portal")
    }

    @Test fun chatFromOthersRaisesTheBadgeAndPlaysTheSoundOwnDoesNot() {
        // Collects every media player created, so the test can count how many were started.
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every media source gets a 60 s duration, so created players can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        ApplicationProvider.getApplicationContext<Context>().getSystemService(AudioManager::class.java)!!
            .setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        // Started only in this test, after setUp has logged in offline.
        StubServer.start()
        // Each message is followed by one poll; the first poll only learns the count. The poll's 3 s delay runs on
        // the test clock and its fetch on a real thread: pass the delay, let the fetch answer, then apply its result.
        fun post(nrp: String, text: String) {
            runBlocking { sendChatMessageHostingerSql("Obrolan Umum Alumni", nrp, "Anggota", text) }
            compose.mainClock.advanceTimeBy(3_000)
            Thread.sleep(1_000)
            compose.mainClock.advanceTimeBy(16)
            compose.waitForIdle()
        }
        post("91.02.014", "Selamat pagi")
        post(member.nim, "Pagi juga")
        // Neither the first poll nor Sari's own message raises the badge.
        compose.onNodeWithText("1").assertDoesNotExist()
        post("91.02.014", "Ada touring minggu ini?")
        // Only the third message, from another member, raises the badge to 1.
        compose.waitForText("1")
        // Exactly one player started, so the sound played only for that message.
        assertEquals(1, players.count { it.state == ShadowMediaPlayer.State.STARTED })
        click("Chatting")
        // Opening the chat clears the badge.
        compose.onNodeWithText("1").assertDoesNotExist()
    }
}
