/*
 * Drives the finance, feed and chat screens of a member session against the backend process that
 * StubServer starts. Each setUp resets the shared repository state, registers and approves NRP
 * 9101 over HTTP before the app launches, then logs in through the form, so the server's answer
 * decides the login. Some steps post to the server directly to play another member, and one test
 * moves the ami.server.url property away from the backend and back, relying on the app reading it
 * on each call.
 */
package com.galrator.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.BankAccountInfo
import com.galrator.app.core.models.ExpenseRecord
import com.galrator.app.core.models.Jurusan
import com.galrator.app.core.models.Member
import com.galrator.app.ui.screens.SosmedRepository
import com.galrator.app.utils.approveMemberHostingerSql
import com.galrator.app.utils.postRegisterToHostingerSql
import com.galrator.app.utils.sendChatMessageHostingerSql
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Finance, the Sosmed feed and chat through the bottom bar, logged in through the stub server as member Budi; a tall
// screen keeps every tab and card on screen.
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w700dp-h2000dp")
class ScreensBTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var app: ActivityScenario<MainActivity>
    private lateinit var url: String

    @Before fun setUp() {
        resetApp()
        url = StubServer.start()
        // Approval must follow registration, or the server answers that the account still awaits
        // admin approval and the login below fails.
        runBlocking { postRegisterToHostingerSql("Budi Santoso", "Nautika", "9101", "", "", "", "rahasia", ""); approveMemberHostingerSql("9101") }
        app = launchApp()
        compose.waitForText("Masuk ke Portal")
        type("NRP Anggota", "9101"); type("Kata Sandi", "rahasia"); click("Masuk ke Portal")
        compose.waitForText("⚓ Alumni AMI '91")
    }

    /**
     * Stopping also points ami.server.url at a port that was free, so a later test sees no server
     * unless it starts one.
     */
    @After fun tearDown() = StubServer.stop()

    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextReplacement(text)
    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    @Test fun duesWaitForAdminVerificationAndTopupReachesServer() {
        // The summary rule: base balance plus lunas payments minus expenses.
        AmiRepository.bankAccountInfo = BankAccountInfo(baseKasBalance = 50_000)
        AmiRepository.expenseRecords.add(ExpenseRecord("e1", "2025-03-01", "Konsumsi", "Snack Rapat", 30_000, "Agus"))
        click("Keuangan")
        // Base 50000, no paid dues yet, minus the 30000 expense: 50000 − 30000 = 20000.
        compose.waitForText("Saldo Kas: Rp 20000")
        compose.onNodeWithText("- Rp 30000").assertExists()
        type("Periode (mis. Maret 2025)", "Maret 2025") // the amount is prefilled with the monthly dues
        click("📤 Kirim Konfirmasi Iuran")
        compose.waitForText("✅ Konfirmasi pembayaran iuran Rp 100000 berhasil dikirim! Menunggu verifikasi Admin.")
        compose.onNodeWithText("Maret 2025 • Rp 100000 • Menunggu Verifikasi").assertExists()
        // The payment is stamped with the device's current date in ISO form, as LocalDate.toString
        // gives it.
        assertEquals(java.time.LocalDate.now().toString(), AmiRepository.paymentRecords.first().paymentDate)
        // A payment still awaiting verification does not count, so the balance stays at 20000 and
        // the member sees no verify button.
        compose.onNodeWithText("Saldo Kas: Rp 20000").assertExists()
        compose.onNodeWithText("✅ Verifikasi").assertDoesNotExist()

        // The stub serves no payment list to the app, so a local server catches what the top-up posts.
        val posted = java.util.concurrent.CopyOnWriteArrayList<String>()
        // Port 0 lets the system pick a free port; the handler records each request body, and a
        // zero length in sendResponseHeaders sends the reply chunked.
        val capture = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/payments") { ex ->
                posted += ex.requestBody.reader().readText()
                ex.sendResponseHeaders(200, 0); ex.responseBody.use { it.write("{\"success\":true}".toByteArray()) }
            }
            start()
        }
        // Nothing is expected to answer on port 1, so the first top-up fails to connect and the
        // app shows its connection error.
        System.setProperty("ami.server.url", "http://127.0.0.1:1")
        type("Nominal Top Up (Rp)", "250000")
        click("💳 Ajukan Top Up")
        compose.waitForText("Gagal mengirim pengajuan top up. Periksa koneksi.")
        System.setProperty("ami.server.url", "http://127.0.0.1:${capture.address.port}")
        click("💳 Ajukan Top Up")
        compose.waitForText("✅ Pengajuan top up Rp 250000 berhasil dikirim! Menunggu verifikasi Admin.")
        // single() shows the failed attempt never reached this server; form encoding turns the
        // spaces of the period into plus signs.
        assertTrue(posted.single().let { "period=Top+Up+Saldo+Dompet" in it && "amount=250000" in it })
        // The backend URL is restored so the admin steps below reach it again.
        capture.stop(0); System.setProperty("ami.server.url", url)

        // Opens the admin panel by password; the finance tab then offers the verify button that
        // was absent above.
        click("🔑 Admin"); type("Password Admin", "admin"); click("Buka Panel")
        click("Keuangan")
        click("✅ Verifikasi")
        compose.waitForText("Maret 2025 • Rp 100000 • Lunas")
        // Verified as paid, the 100000 dues now count: 50000 + 100000 − 30000 = 120000.
        compose.onNodeWithText("Saldo Kas: Rp 120000").assertExists()
    }

    @Test fun publishLikeCommentAndDeleteOwnPostOnly() {
        // Agus's post is created on the server before the tab opens, so Budi sees a post that is
        // not his.
        runBlocking { SosmedRepository.createPost(Member("m2", "9102", "Agus Wibowo", Jurusan.TEKNIKA), "Post Agus", "") }
        click("Sosmed 91")
        compose.waitForText("💬 Status: Post Agus")
        type("Tulis status Anda...", "Reuni akbar!")
        click("📷 Pilih Foto")
        // Plays the image picker: the shadow resolver serves PNG bytes for a content URI, and the
        // activity started by the click above gets RESULT_OK with that URI.
        app.onActivity { a ->
            val image = Uri.parse("content://test/foto.png")
            val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            shadowOf(a.contentResolver).registerInputStream(image, ByteArrayInputStream(png.toByteArray()))
            shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(image))
        }
        compose.waitForText("✅ Foto Dipilih")
        click("🚀 Posting")
        compose.waitForText("💬 Status: Reuni akbar!")
        compose.onAllNodesWithText("🗑️").assertCountEquals(1) // a member deletes only his own post
        // Newest first: Budi's post is the first card.
        compose.onAllNodesWithText("Like").onFirst().performClick()
        compose.waitForText("❤️ 1 Suka")
        compose.onAllNodesWithText("Tulis komentar...").onFirst().performTextReplacement("Mantap!")
        compose.onAllNodesWithText("Kirim").onFirst().performClick()
        compose.waitForText("🔹 Budi Santoso: Mantap!")
        val mine = runBlocking { SosmedRepository.fetchPosts() }.getOrThrow().first()
        // The picked PNG reaches the server as a base64 JPEG data URL, so the app re-encodes the
        // image before posting.
        assertTrue(mine.photoUrl.startsWith("data:image/jpeg;base64,"))
        assertEquals(listOf(1, 1), listOf(mine.likesCount, mine.comments.size))
        click("🗑️")
        // Deletion is awaited by polling for up to 5 seconds until no node shows the post's text.
        compose.waitUntil(5000) { compose.onAllNodesWithText("💬 Status: Reuni akbar!").fetchSemanticsNodes().isEmpty() }
        assertEquals(listOf("Post Agus"), runBlocking { SosmedRepository.fetchPosts() }.getOrThrow().map { it.caption })
    }

    @Test fun chatSendShowsAndOthersMessageArrivesOnRefresh() {
        click("Chatting")
        type("Tulis pesan Anda di sini...", "Halo angkatan 91")
        compose.onNodeWithContentDescription("Kirim Pesan").performClick()
        compose.waitForText("Halo angkatan 91")
        // Counts the name's nodes after Budi's own message, to compare once another member's
        // message has arrived.
        val myName = compose.onAllNodesWithText("Budi Santoso").fetchSemanticsNodes().size
        // Sent straight to the server as member 9102, so it appears in the app only after the
        // refresh below.
        runBlocking { sendChatMessageHostingerSql("Obrolan Umum Alumni", "9102", "Agus Wibowo", "Siap, hadir!") }
        click("Segarkan")
        compose.waitForText("Siap, hadir!")
        compose.onNodeWithText("Agus Wibowo").assertExists()
        compose.onAllNodesWithText("Budi Santoso").assertCountEquals(myName) // my bubble stays mine: no sender name under it
    }
}
