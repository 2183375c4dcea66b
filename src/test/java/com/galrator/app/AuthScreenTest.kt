/*
 * Tests the login screen's flows on a freshly launched MainActivity that waits on the login
 * button. Some tests seed approved members on the server through seedServerMember, which registers
 * and then approves. Others add members only locally through AmiRepository.register. The last test
 * calls loginWithServerFallback directly, switching ami.server.url away and back to check its
 * offline, refusal, success and wrong-password branches.
 */
package com.galrator.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.Jurusan
import com.galrator.app.ui.screens.loginWithServerFallback
import com.galrator.app.utils.approveMemberHostingerSql
import com.galrator.app.utils.checkLoginHostingerSql
import com.galrator.app.utils.postRegisterToHostingerSql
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
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

// Login, registration, status check, password reset and session through the app as App shows it (splash ->
// AuthScreen); the stub server runs for the whole class, so every test uses its own NRPs.
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w320dp-h2000dp") // at w400dp a dialog holding a text field never idles under Robolectric
class AuthScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var app: ActivityScenario<MainActivity>

    companion object {
        // Holds the address returned by StubServer.start, so loginWithServerFallbackBranches can
        // point the property back at it.
        lateinit var url: String
        @BeforeClass @JvmStatic fun startServer() { url = StubServer.start() }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    @Before fun setUp() {
        resetApp()
        app = launchApp()
        compose.waitForText("Masuk ke Portal")
    }

    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextReplacement(text)
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    private fun login(nrp: String, password: String) { type("NRP Anggota", nrp); type("Kata Sandi", password); click("Masuk ke Portal") }
    /**
     * Registers with password "rahasia", then approves, so the member can log in through the
     * server.
     */
    private fun seedServerMember(name: String, nrp: String) = runBlocking {
        postRegisterToHostingerSql(name, "Nautika", nrp, "", "", "", "rahasia", "")
        approveMemberHostingerSql(nrp)
    }

    @Test fun memberLogsInThroughServerAndSessionIsRestoredAtNextStart() {
        seedServerMember("Budi Santoso", "9101")
        login("9101", "rahasia")
        // Budi exists only on the server, so seeing his name shows the server login synced him.
        compose.waitForText("Budi Santoso")
        app.close()
        AmiRepository().logout() // the in-memory login is gone, only the saved session is left
        // Relaunching shows Budi again without typing, so the restored session decides who is
        // logged in.
        app = launchApp()
        compose.waitForText("Budi Santoso")
    }

    @Test fun adminLogsInLocallyAfterRefusals() {
        // Empty fields are refused before any server request.
        click("Masuk ke Portal")
        compose.waitForText("NRP Terdaftar dan Password tidak boleh kosong")
        login("admin", "salah")
        compose.waitForText("❌ NRP atau Password yang Anda masukkan salah.")
        // The wording matches the server refusal checked in loginWithServerFallbackBranches.
        login("7777", "apa saja")
        compose.waitForText("❌ NRP '7777' belum terdaftar di server. Silakan mendaftar pada menu 'Daftar Baru'.")
        login("admin", "admin91")
        compose.waitForText("Administrator Utama Alumni 91")
    }

    @Test fun registrationSendsPhotoThenStatusSaysWaitingAndLoginIsRefused() {
        click("Daftar Anggota Baru")
        // An empty form is refused with the required-field message.
        click("Kirim Pendaftaran Member")
        compose.waitForText("Mohon isi Nama Lengkap, NRP, dan Password")
        type("Nama Lengkap *", "Sari Dewi"); type("NRP *", "9104"); type("Kata Sandi *", "rahasia")
        click("Teknika")
        click("📷 Pilih Foto Profil (Opsional)")
        app.onActivity { a ->
            val image = Uri.parse("content://test/foto.png")
            // The test image is a 4×4 PNG. Its scale is min(1, 512 / 4) = 1, so the picker keeps
            // the size and only re-encodes it.
            val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            shadowOf(a.contentResolver).registerInputStream(image, ByteArrayInputStream(png.toByteArray()))
            // Takes the picker intent the launcher started and answers it with the registered URI,
            // as the system picker would.
            val request = shadowOf(a).nextStartedActivityForResult.intent
            shadowOf(a).receiveResult(request, Activity.RESULT_OK, Intent().setData(image))
        }
        compose.waitForText("✅ Foto Profil Terpilih")
        click("Kirim Pendaftaran Member")
        compose.waitForText("⏳ Pendaftaran Berhasil! Akun NRP '9104' atas nama 'Sari Dewi' sedang menunggu persetujuan Admin.")
        val pending = AmiRepository.registeredMembers.first { it.nim == "9104" }
        assertEquals(Jurusan.TEKNIKA, pending.jurusan)
        // The avatar starts with the JPEG data prefix even though a PNG was picked, because the
        // picker always re-encodes as JPEG.
        assertTrue(pending.avatarUrl.startsWith("data:image/jpeg;base64,"))
        click("OK")
        click("🔍 Cek Status Validasi NRP") // the NRP is carried over from the filled-in login form
        click("Cek Status")
        compose.waitForText("⏳ Akun NRP '9104' atas nama Sari Dewi sedang dalam proses persetujuan Admin. Silakan tunggu konfirmasi Admin.")
        click("Tutup")
        // Only the password is typed, so login uses the NRP 9104 already in the form.
        type("Kata Sandi", "rahasia")
        click("Masuk ke Portal")
        // A pending account is refused with its own message, separate from unknown-NRP or
        // wrong-password text.
        compose.waitForText("🔒 Akun NRP '9104' masih menunggu persetujuan Admin.")
    }

    @Test fun statusCheckTellsApprovedFromUnknown() {
        type("NRP Anggota", "admin")
        click("🔍 Cek Status Validasi NRP")
        click("Cek Status")
        compose.waitForText("✅ Selamat Administrator Utama Alumni 91! Akun NRP 'admin' Anda sudah DISATUJUI / DIVERIFIKASI oleh Admin. Silakan Login menggunakan NRP dan Password Anda.")
        // The status dialog has its own NRP field, so a second check needs no return to the login
        // form.
        type("NRP", "7777")
        click("Cek Status")
        compose.waitForText("❌ NRP '7777' belum terdaftar. Silakan gunakan menu 'Daftar Baru' untuk mendaftar.")
    }

    @Test fun resetPasswordChecksConfirmationAndNrpThenNewPasswordLogsIn() {
        seedServerMember("Rina Wati", "9105") // known to the server and, as the registration form stores it, locally
        // Username 9105, so the member exists locally as well as on the server.
        AmiRepository().register("Rina Wati", Jurusan.NAUTIKA, "9105", "", "", "", "9105", "rahasia", "")
        type("NRP Anggota", "7777")
        click("🔑 Reset Kata Sandi")
        type("Password Baru", "baru91"); type("Konfirmasi Password Baru", "beda91")
        click("Simpan")
        // A confirmation mismatch is reported before the NRP is checked.
        compose.waitForText("Konfirmasi Password Baru tidak cocok")
        type("Konfirmasi Password Baru", "baru91")
        click("Simpan")
        // Next, the unknown NRP 7777 is refused.
        compose.waitForText("NRP atau Username '7777' belum terdaftar")
        type("NRP", "9105")
        click("Simpan")
        compose.waitForText("Password berhasil diperbarui! Silakan Login menggunakan NRP '9105' dan password baru Anda.")
        compose.waitUntil(5000) { runBlocking { checkLoginHostingerSql("9105", "baru91").first } } // the reset reaches the server
        click("Batal")
        click("Masuk ke Portal") // the login form was filled with the new credentials; the server is asked first
        compose.waitForText("Rina Wati")
    }

    @Test fun loginWithServerFallbackBranches() = runBlocking {
        val repo = AmiRepository()
        val error = mutableStateOf<String?>(null)
        var logins = 0
        // Server offline: the local list decides.
        System.setProperty("ami.server.url", "http://127.0.0.1:1")
        // The onSuccess lambda counts successful logins, so each branch is checked through logins
        // and error.
        loginWithServerFallback("admin", "admin91", repo, { logins++ }, error)
        System.setProperty("ami.server.url", url)
        assertEquals(1, logins)
        // Server refusal: its text is shown and the local member is removed.
        repo.register("Lokal Saja", Jurusan.NAUTIKA, "9102", "", "", "", "9102", "rahasia", "")
        loginWithServerFallback("9102", "rahasia", repo, { logins++ }, error)
        assertEquals("❌ NRP '9102' belum terdaftar di server. Silakan mendaftar pada menu 'Daftar Baru'.", error.value)
        assertTrue(AmiRepository.registeredMembers.none { it.nim == "9102" })
        // Server success: members are synced first, so a member only the server knows logs in.
        seedServerMember("Joko Susilo", "9103")
        loginWithServerFallback("9103", "rahasia", repo, { logins++ }, error)
        assertEquals(2, logins)
        // currentUser is set to the member just synced from the server.
        assertEquals("Joko Susilo", repo.currentUser.name)
        // Joko's NRP is refused as a new member's username, so his local login still finds him.
        assertEquals("Username '9103' sudah dipakai anggota lain.", repo.register("Orang Baru", Jurusan.NAUTIKA, "9106", "", "", "", "9103", "baru", "").second)
        // repo.login's first value shows that the local login succeeds.
        assertTrue(repo.login("9103", "rahasia").first)
        // A wrong password is refused and keeps the local member.
        loginWithServerFallback("9103", "salah", repo, { logins++ }, error)
        assertEquals("❌ NRP atau Password yang Anda masukkan salah.", error.value)
        assertTrue(AmiRepository.registeredMembers.any { it.nim == "9103" })
    }
}
