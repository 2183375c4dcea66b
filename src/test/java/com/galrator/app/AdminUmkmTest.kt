/*
 * Drives MainActivity through Compose UI tests under Robolectric, then checks the outcome through
 * AmiRepository and the server helper functions. Each test first seeds data, either into
 * AmiRepository's class-level collections or on the server through the HostingerSql helpers. It
 * then logs in through the login form and clicks controls found by their visible text. setUp calls
 * resetApp before every test, so local seeded data does not carry over; server data does, because
 * StubServer lives for the whole class.
 */
package com.galrator.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.Event
import com.galrator.app.core.models.EventCategory
import com.galrator.app.core.models.Jurusan
import com.galrator.app.core.models.PaymentRecord
import com.galrator.app.core.models.PaymentStatus
import com.galrator.app.utils.approveMemberHostingerSql
import com.galrator.app.utils.checkLoginHostingerSql
import com.galrator.app.utils.fetchMembersHostingerSql
import com.galrator.app.utils.postRegisterToHostingerSql
import com.galrator.app.utils.updateUmkmOrderStatusHostingerSql
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The admin dashboard and the UMKM marketplace as App shows them: the admin logs in locally and lands on the Admin
// tab; the UMKM buyer logs in through the stub server, which runs for the whole class (every test uses its own NRPs).
// A tall screen keeps every card composed.
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w320dp-h2000dp")
class AdminUmkmTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * The assertions read through this separate instance what the app changed through its own, so
     * they rely on the repository state being shared.
     */
    private val repo = AmiRepository()
    /**
     * Assigned only in login, so a test must log in before calling app.onActivity.
     */
    private lateinit var app: ActivityScenario<MainActivity>

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start() }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    @Before fun setUp() {
        resetApp()
    }

    /**
     * performTextReplacement replaces the whole field content, so earlier text never needs
     * clearing.
     */
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextReplacement(text)
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * Waiting for the login button before typing ensures the launched activity has reached the
     * login form.
     */
    private fun login(nrp: String, password: String) {
        app = launchApp()
        compose.waitForText("Masuk ke Portal")
        type("NRP Anggota", nrp); type("Kata Sandi", password); click("Masuk ke Portal")
    }
    /**
     * Waiting for the dashboard heading means each admin test starts on the Admin tab.
     */
    private fun loginAdmin() { login("admin", "admin"); compose.waitForText("Dashboard Statistik Administrator") }
    /**
     * Registers on the server only, with password "rahasia" and empty phone, email, address and
     * avatar. The result pair is ignored, so a refusal only shows up in later steps.
     */
    private fun register(nrp: String) = runBlocking { postRegisterToHostingerSql("Anggota $nrp", "Nautika", nrp, "", "", "", "rahasia", "") }

    /**
     * Two pending records are seeded. The first is settled with Lunaskan and the other is rejected
     * with Tagih Lagi. Each member then gets exactly one notification whose category and status
     * match the action.
     */
    @Test fun lunaskanAndTagihLagiSetTheStatusAndNotifyTheMember() {
        AmiRepository.paymentRecords.addAll(listOf(
            PaymentRecord("p_1", "m_budi", "Budi", "9101", "Maret 2025", 100000, "2025-03-08", PaymentStatus.PENDING, "BCA"),
            PaymentRecord("p_2", "m_sari", "Sari", "9102", "April 2025", 100000, "2025-04-08", PaymentStatus.PENDING, "BCA")
        ))
        loginAdmin()
        compose.onAllNodesWithText("Lunaskan").onFirst().performClick()
        // Waiting for the count of 1 makes sure the first action is applied before the only
        // remaining Tagih Lagi is clicked.
        compose.waitForText("Verifikasi (1)")
        click("Tagih Lagi")
        compose.waitForText("Tidak ada transaksi iuran yang menunggu verifikasi.")
        // Statuses are compared in insertion order, so Budi's record must be the one listed first.
        assertEquals(listOf(PaymentStatus.LUNAS, PaymentStatus.REJECTED), repo.getPaymentRecords().map { it.status })
        val paid = repo.getNotifications("m_budi").single()
        assertEquals("Pembayaran" to "SUCCESS", paid.category to paid.status)
        assertTrue(paid.message.contains("Iuran Bulanan periode Maret 2025"))
        val billed = repo.getNotifications("m_sari").single()
        assertEquals("Tagihan" to "FAILED", billed.category to billed.status)
    }

    /**
     * Each stored member uses its NRP as the local username.
     */
    @Test fun approveRejectAndDeleteMembersLocallyAndOnTheServer() {
        // Stored as the registration form stores them: on the server, then at the top of the local list.
        val store = { nrp: String -> register(nrp); repo.register("Anggota $nrp", Jurusan.NAUTIKA, nrp, "", "", "", nrp, "rahasia", "") }
        // New members go to the top of the local list, so the list reads 9203, 9202, 9201.
        listOf("9201", "9202", "9203").forEach { store(it) }
        loginAdmin()
        click("Anggota (3)")
        compose.onAllNodesWithText("Setujui").onFirst().performClick() // 9203
        // Approval completes asynchronously, so the test polls the repository rather than the
        // screen.
        compose.waitUntil(5000) { repo.getMembers().first().isVerified }
        compose.onAllNodesWithText("Tolak").onFirst().performClick() // 9202
        // Rejecting removes the member, so the count drops from 3 to 2.
        compose.waitForText("Anggota (2)")
        store("9204") // a registration after the deletion: its row joins the open list
        compose.waitForText("Anggota (3)")
        compose.onAllNodesWithText("Setujui").onFirst().performClick() // 9204
        compose.waitUntil(5000) { repo.getMembers().first().isVerified }
        // The list now reads 9204, 9203, 9201, so index 1 is 9203.
        compose.onAllNodesWithText("Hapus")[1].performClick() // 9203
        compose.waitForText("Anggota (2)")
        assertEquals(listOf("9204" to true, "9201" to false), repo.getMembers().map { it.nim to it.isVerified })
        runBlocking {
            // Only NRPs starting with 92 are kept, because other tests add members to the same
            // server. The result shows that the rejection and the deletion also removed 9202 and
            // 9203 on the server.
            assertEquals(listOf("9201", "9204"), fetchMembersHostingerSql()!!.map { it.nim }.filter { it.startsWith("92") })
            assertTrue(checkLoginHostingerSql("9204", "rahasia").first) // approved: the server lets the member in
        }
    }

    @Test fun editAndDeleteAnAgenda() {
        // The event starts with location "Jakarta" and venue "Gedung A". After the edit both
        // fields read "Bandung".
        AmiRepository.events.add(Event("e1", "Reuni Akbar", EventCategory.REUNI, "Temu kangen", "01 Mei 2025", "09:00", "Jakarta", "Gedung A", "", "Panitia"))
        loginAdmin()
        click("Kegiatan (1)")
        click("Edit")
        type("Lokasi Pertemuan", "Bandung")
        click("Simpan")
        compose.waitForText("📍 Bandung")
        assertEquals("Bandung" to "Bandung", repo.getEvents().single().let { it.location to it.venueDetails })
        click("Hapus")
        // The matcher picks the node that both shows "Hapus Agenda" and is clickable, so the
        // dialog's confirm button is clicked.
        compose.onNode(hasText("Hapus Agenda") and hasClickAction()).performClick()
        compose.waitForText("Kegiatan (0)")
    }

    @Test fun bankAndDuesSettingsSaveWithTheirFallbacks() {
        loginAdmin()
        click("Pengaturan Berkas")
        // The padding spaces show that the bank name is trimmed on save.
        type("Nama Bank", " BANK BRI ")
        type("Saldo Awal Kas (Rp)", "2500000")
        type("Nominal Iuran Standar (Rp)", "75000")
        click("Simpan Perubahan")
        compose.waitForText("✅ Data Rekening Bank & Saldo Kas Berhasil Diperbarui!")
        assertEquals(Triple("BANK BRI", 2_500_000L, 75_000L), repo.getBankAccountInfo().let { Triple(it.bank1Name, it.baseKasBalance, it.monthlyDuesAmount) })
        // Dotted numbers do not parse, so saving keeps the stored balance and dues rather than
        // zeroing them.
        type("Saldo Awal Kas (Rp)", "1.000.000") // won't parse: both stay as stored
        type("Nominal Iuran Standar (Rp)", "150.000")
        click("Simpan Perubahan")
        // No success message is awaited here because nothing is expected to change.
        assertEquals(2_500_000L to 75_000L, repo.getBankAccountInfo().let { it.baseKasBalance to it.monthlyDuesAmount })
    }

    @Test fun storeProductOrderThenShippedOrderIsConfirmedAndCleared() {
        register("9301")
        // The member is approved first, since a pending account is refused at login.
        runBlocking { approveMemberHostingerSql("9301") }
        login("9301", "rahasia")
        compose.waitForText("UMKM")
        // performScrollTo brings the UMKM item into view before the click, because it may lie
        // outside the visible part of the navigation.
        compose.onNodeWithText("UMKM").performScrollTo().performClick()
        compose.waitForText("📦 2 Produk") // Dapur Bahari 91 sells two of the stub's products
        compose.onAllNodesWithText("🟢 Hubungi Penjual").onFirst().performClick()
        // nextStartedActivity returns the intent the click fired. The link is also passed as the
        // assertion message, so a failure shows the full link.
        app.onActivity { a ->
            val link = shadowOf(a).nextStartedActivity.dataString!!
            assertTrue(link, link.startsWith("https://wa.me/6281234001114?text=Halo%20Toko%20Dapur%20Bahari%2091"))
        }
        click("🏪 Dapur Bahari 91")
        compose.waitForText("🏢 Produk Toko: Dapur Bahari 91")
        compose.onNodeWithText("Rp 45.000").assertExists()
        click("Sambal Roa Bahari")
        compose.waitForText("🛍️ Pesan Produk UMKM")
        // The order dialog's first two editable fields are taken as quantity and notes, in that
        // order.
        val (quantity, notes) = compose.onAllNodes(hasSetTextAction()).let { it[0] to it[1] }
        quantity.performTextReplacement("0")
        click("Kirim Pesanan") // refused: nothing is sent
        // getMyUmkmOrders suspends, so it is run with runBlocking.
        assertTrue(runBlocking { repo.getMyUmkmOrders() }.isEmpty())
        quantity.performTextReplacement("2")
        notes.performTextReplacement("Pedas")
        click("Kirim Pesanan")
        compose.waitForText("✅ Pesanan Sambal Roa Bahari (2x) berhasil dikirim! Penjual akan segera memprosesnya.")
        click("Tutup")
        compose.waitForText("DIPROSES 👨‍🍳") // my orders reload after the order is sent
        val order = runBlocking { repo.getMyUmkmOrders() }.single()
        // The total is 2 × Rp 45.000 = 90,000.
        assertEquals(Triple(2, 90_000L, "Pedas"), Triple(order.quantity, order.totalPrice, order.orderNotes))
        runBlocking { updateUmkmOrderStatusHostingerSql(order.id, "Dikirim") } // the seller ships it
        compose.onNodeWithText("Beranda").performScrollTo().performClick(); compose.onNodeWithText("UMKM").performScrollTo().performClick() // the screen loads the orders when it opens
        compose.waitForText("DIKIRIM 🚚")
        click("✅ Barang Telah Saya Terima (Selesaikan Pesanan)")
        compose.waitForText("SELESAI ✅")
        click("🔃 Bersihkan")
        // Once the only order is cleared, the whole tracking section disappears, so the test waits
        // for its heading to vanish.
        compose.waitUntil(5000) { compose.onAllNodesWithText("🛒 STATUS PESANAN SAYA (TRACKING REAL-TIME)").fetchSemanticsNodes().isEmpty() }
        assertTrue(runBlocking { repo.getMyUmkmOrders() }.isEmpty())
    }
}
