package com.galrator.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.Jurusan
import com.galrator.app.core.models.Member
import com.galrator.app.core.models.TouringEvent
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Members, events and touring through the bottom bar, logged in as the local admin (no server runs, so login falls
// back to the local list); a tall screen keeps every card of the lazy lists composed (with a size qualifier,
// Robolectric freezes on a text field inside a dialog, so these screens' forms are inline).
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w400dp-h2000dp")
class ScreensATest {
    @get:Rule val compose = createEmptyComposeRule()
    private val repo = AmiRepository()
    private lateinit var app: ActivityScenario<MainActivity>

    @Before fun setUp() {
        resetApp()
        StubServer.stop() // nothing answers: login falls back to the local list
        app = launchApp()
        compose.waitForText("Masuk ke Portal")
        type("NRP Anggota", "admin"); type("Kata Sandi", "admin"); click("Masuk ke Portal")
        compose.waitForText("⚡ Mode Admin")
    }

    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextReplacement(text)
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    private fun gone(text: String) = compose.onNodeWithText(text).assertDoesNotExist()

    @Test fun membersSearchFilterAndProfiles() {
        repo.updateLiveMembers(listOf(
            Member("m1", "91.01.001", "Budi Santoso", Jurusan.NAUTIKA, city = "Surabaya"),
            Member("m2", "91.02.002", "Agus Wibowo", Jurusan.TEKNIKA)
        ))
        click("Anggota")
        compose.waitForText("Budi Santoso")
        type("🔍 Cari nama, NRP, kota, pekerjaan", "surabaya")
        gone("Agus Wibowo")
        click("Budi Santoso")
        compose.waitForText("👤 Profil Anggota")
        compose.onNodeWithText("NRP: 91.01.001 • Nautika • Angkatan 1991").assertExists()
        click("Tutup")
        type("🔍 Cari nama, NRP, kota, pekerjaan", "")
        click("Teknika")
        compose.waitForText("Agus Wibowo")
        gone("Budi Santoso")
        // "my profile" focuses the admin, whom getMembers hides
        click("👤 Profil")
        compose.waitForText("NRP: 91.00.001 • Nautika • Angkatan 1991")
    }

    @Test fun adminAddsEventThenRsvpCountsFollowTheVote() {
        click("Kegiatan")
        compose.waitForText("⚡ Tambah Agenda Kegiatan (Admin)")
        type("Judul Kegiatan", "Reuni Akbar 35 Tahun")
        click("Kategori: Reuni") // -> Touring
        click("➕ Tambah Kegiatan")
        compose.waitForText("Reuni Akbar 35 Tahun")
        click("Hadir")
        compose.waitForText("✅ 1 Hadir • 🤔 0 Ragu • ❌ 0 Tidak")
        compose.onNodeWithText("Pilihan Anda: Hadir").assertExists()
        click("Ragu-ragu") // a changed vote leaves the old count
        compose.waitForText("✅ 0 Hadir • 🤔 1 Ragu • ❌ 0 Tidak")
        compose.onNodeWithText("Pilihan Anda: Ragu-ragu").assertExists()
        click("Reuni")
        compose.waitForText("Belum ada kegiatan pada kategori ini.")
        click("Touring")
        compose.waitForText("Reuni Akbar 35 Tahun")
    }

    @Test fun joinTouringOnceAndGarageDataIsKept() {
        click("Rider 91")
        type("Judul Touring", "Touring Puncak Bogor")
        type("Jarak (km)", "80")
        click("📢 Terbitkan Touring")
        compose.waitForText("Touring Puncak Bogor")
        click("🏁 Ikut Touring")
        type("Model Motor", "Honda CB150R"); type("Plat Nomor", "B 1991 AMI"); click("Boncenger")
        click("Gabung")
        compose.waitForText("• Administrator Utama Alumni 91 — Honda CB150R (B 1991 AMI) • Boncenger")
        compose.onNodeWithText("✅ Anda sudah terdaftar di touring ini").assertExists()
        gone("🏁 Ikut Touring")
        val id = repo.getTouringEvents().single().id
        repo.joinTouring(id, "Yamaha", "B 2", "Rider") // a second join does nothing
        assertEquals(1, repo.getTouringEvents().single().participants.size)

        repo.updateLiveTouring(repo.getTouringEvents() + TouringEvent("t2", "Sunmori Ancol", "Minggu", "Monas", "Ancol", 15))
        app.close()
        app = launchApp() // the saved session opens the main screen again
        compose.waitForText("⚡ Mode Admin")
        click("Rider 91")
        click("🏁 Ikut Touring")
        compose.onNodeWithText("Honda CB150R").assertExists()
        compose.onNodeWithText("B 1991 AMI").assertExists()
    }
}
