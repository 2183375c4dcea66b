/*
 * Keeps the alumni app's shared in-memory data and exposes operations on it. The data covers
 * members, the login session, events, dues payments, expenses, touring, the gallery, the UMKM
 * marketplace, chat and notifications. Every collection is Compose snapshot state held in the
 * companion object, so all AmiRepository instances share one copy, and UI that reads it recomposes
 * on change. Edits find an element by id or by a normalized NRP and write back a copy() so
 * observers see a new value. Lists that come from the server are replaced whole by the updateLive*
 * methods. The fetch methods fall back to the current local list when the server call fails.
 * Session state is changed only by login, restoreSessionUser, logout and deleting the active
 * member.
 */
package com.galrator.app.core.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galrator.app.core.models.AppNotification
import com.galrator.app.core.models.BankAccountInfo
import com.galrator.app.core.models.ChatChannel
import com.galrator.app.core.models.ChatMessage
import com.galrator.app.core.models.Event
import com.galrator.app.core.models.EventCategory
import com.galrator.app.core.models.ExpenseRecord
import com.galrator.app.core.models.FinancialSummary
import com.galrator.app.core.models.GalleryAlbum
import com.galrator.app.core.models.GalleryItem
import com.galrator.app.core.models.Jurusan
import com.galrator.app.core.models.Member
import com.galrator.app.core.models.PaymentRecord
import com.galrator.app.core.models.PaymentStatus
import com.galrator.app.core.models.RSVPStatus
import com.galrator.app.core.models.StatusMember
import com.galrator.app.core.models.TouringEvent
import com.galrator.app.core.models.TouringParticipant
import com.galrator.app.core.models.UmkmOrder
import com.galrator.app.core.models.UmkmProduct
import com.galrator.app.core.models.UmkmSeller
import com.galrator.app.utils.serverList
import com.galrator.app.utils.serverPost
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Instances hold only the guest profile. Every list, map and session field lives in the companion,
 * so two AmiRepository objects read and change the same data.
 */
class AmiRepository {

    /**
     * State here lasts as long as the process. Nothing in this class writes it to storage.
     */
    companion object {
        // Akun admin utama agar daftar anggota tidak kosong
        val adminMember = Member(
            id = "m_admin",
            nim = "91.00.001",
            name = "Administrator Utama Alumni 91",
            jurusan = Jurusan.NAUTIKA,
            angkatan = 1991,
            status = StatusMember.PENGURUS,
            jobTitle = "Pengurus Harian & Web Admin",
            company = "ALUMNI AMI JAKARTA 1991",
            city = "Jakarta",
            phone = "+620000000000",
            email = "admin@alumni.example",
            avatarUrl = "https://images.unsplash.com/photo-1560250097-0b93528c311a?w=400&auto=format&fit=crop",
            bio = "Akun Administrator Resmi Komunitas & Web Dashboard Alumni AMI Jakarta 1991.",
            isVerified = true,
            joinedDate = "2020-01-01",
            isOnline = true,
            username = "admin",
            password = "admin",
            address = "Jl. Contoh No. 1"
        )
        
        /**
         * Starts with only adminMember. updateLiveMembers puts the admin back at index 0 on every
         * rebuild, while register inserts new entries at index 0, ahead of it.
         */
        val registeredMembers = mutableStateListOf<Member>(adminMember)

        /**
         * Delegated to mutableStateOf so readers of bankAccountInfo recompose when
         * updateBankAccountInfo swaps it. Its baseKasBalance is the starting point of
         * getFinancialSummary.
         */
        var bankAccountInfo by mutableStateOf(BankAccountInfo())

        val events = mutableStateListOf<Event>()

        val paymentRecords = mutableStateListOf<PaymentRecord>()

        val expenseRecords = mutableStateListOf<ExpenseRecord>()

        val touringEvents = mutableStateListOf<TouringEvent>()

        val galleryAlbums = mutableStateListOf<GalleryAlbum>()
        val galleryItems = mutableStateListOf<GalleryItem>()

        val umkmProducts = mutableStateListOf<UmkmProduct>()
        val umkmSellers = mutableStateListOf<UmkmSeller>()

        /**
         * A fixed plain list, not snapshot state, so nothing observes changes to it.
         * getChatChannels hands it out as is.
         */
        val chatChannels = listOf(
            ChatChannel("ch1", "Obrolan Umum Alumni", "Diskusi umum, kabar alumni, & info umum angkatan 1991", 0, 0),
            ChatChannel("ch2", "AMI '91 Motor Touring Club", "Koordinasi jalur touring, motor, sunmori & safety riding", 0, 0)
        )

        /**
         * Holds messages for every channel in one list. getChatMessages splits them out by
         * channelId.
         */
        val chatMessages = mutableStateListOf<ChatMessage>()

        // Notifikasi dari admin per memberId, terbaru di depan
        val notifications = mutableStateMapOf<String, List<AppNotification>>()

        /**
         * Null means no session. currentUser then falls back to the guest profile, and
         * loggedInUser reports null.
         */
        private var activeUser: Member? = null
        /**
         * Set by logout and by deleting the active member. Cleared by login and
         * restoreSessionUser, each of which also sets activeUser.
         */
        private var isExplicitlyLoggedOut = false // Penanda logout eksplisit
    }

    // Profil tamu yang dipakai selama belum ada pengguna aktif
    private val guestMember = Member(
        id = "m_guest",
        nim = "-",
        name = "Tamu Alumni AMI '91 (Silakan Login)",
        jurusan = Jurusan.NAUTIKA,
        status = StatusMember.ANGGOTA_AKTIF,
        jobTitle = "Member Alumni",
        company = "AMI Jakarta 1991",
        city = "Jakarta",
        phone = "-",
        email = "-"
    )

    /**
     * Never null, so submitPayment, joinTouring, sendChatMessage and the UMKM order calls act as
     * the guest "m_guest" when nobody is logged in.
     */
    val currentUser: Member
        get() = activeUser ?: guestMember

    // Mengembalikan active user HANYA jika tidak dalam status logout eksplisit
    val loggedInUser: Member?
        get() = if (isExplicitlyLoggedOut) null else activeUser

    // Memulihkan profil user ke dalam sesi di memori
    fun restoreSessionUser(nrp: String, name: String, jurusanName: String = "Nautika", avatarUrl: String = "") {
        // A blank NRP returns at once and leaves the session as it was.
        val cleanNrp = nrp.trim()
        if (cleanNrp.isBlank()) return

        // Normalization strips dots, dashes and spaces, then lowercases. For example, "91-00 001"
        // and "91.00.001" both become "9100001". Every roster lookup in this class applies the
        // same normalization to both sides.
        val normalized = cleanNrp.replace(".", "").replace("-", "").replace(" ", "").lowercase()
        // A match on either NIM or username is accepted. The first match in roster order wins.
        var found = registeredMembers.find {
            it.nim.replace(".", "").replace("-", "").replace(" ", "").lowercase() == normalized ||
            it.username.replace(".", "").replace("-", "").replace(" ", "").lowercase() == normalized
        }

        // Cleared before the fallback below, so even a session-only profile counts as logged in.
        isExplicitlyLoggedOut = false
        // The fallback profile gets id "m_session_<nrp>" and is never added to registeredMembers,
        // so updateProfile cannot find it. updateLiveMembers can still refresh it when its NIM
        // appears in a live list. The jurusan is matched on displayName ignoring case and defaults
        // to NAUTIKA.
        if (found == null) {
            // Buat objek profile member sementara jika tidak ditemukan di daftar anggota
            found = Member(
                id = "m_session_$cleanNrp",
                nim = cleanNrp,
                name = if (name.isEmpty()) "Alumni AMI 91" else name,
                jurusan = Jurusan.values().find { it.displayName.equals(jurusanName, ignoreCase = true) } ?: Jurusan.NAUTIKA,
                avatarUrl = avatarUrl,
                isVerified = true
            )
        }
        // When a roster member matched, its own data is used and the name, jurusan and avatar
        // arguments are ignored.
        activeUser = found
    }

    fun getBankAccountInfo(): BankAccountInfo = bankAccountInfo

    fun updateBankAccountInfo(info: BankAccountInfo) {
        bankAccountInfo = info
    }

    /**
     * Rebuilds the roster from the live list. Clearing first drops any local entry, such as a
     * pending registration, that the live list does not contain.
     */
    fun updateLiveMembers(liveList: List<Member>) {
        registeredMembers.clear()
        registeredMembers.add(adminMember)
        // Live entries carrying the admin's NIM are filtered out, so adminMember is never
        // duplicated or replaced.
        registeredMembers.addAll(liveList.filter { it.nim != adminMember.nim })

        // Copied to a local val so the null check holds for the rest of the block.
        val current = activeUser
        if (current != null) {
            // Compares raw strings without normalization. A live NIM equal to the session's
            // username also counts as a match.
            val myUpdatedProfile = liveList.find { it.nim == current.nim || it.username == current.username || it.nim == current.username }
            // walletBalance is always taken from the live profile, even when it is 0. Text fields
            // change only when the live value is non-empty. For example, a live name of "" keeps
            // the current name.
            if (myUpdatedProfile != null) {
                // Sinkronkan saldo & data profil terbaru dengan state lokal, field kosong tetap memakai nilai lama
                activeUser = current.copy(
                    walletBalance = myUpdatedProfile.walletBalance,
                    name = if (myUpdatedProfile.name.isEmpty()) current.name else myUpdatedProfile.name,
                    phone = if (myUpdatedProfile.phone.isEmpty()) current.phone else myUpdatedProfile.phone,
                    email = if (myUpdatedProfile.email.isEmpty()) current.email else myUpdatedProfile.email,
                    avatarUrl = if (myUpdatedProfile.avatarUrl.isEmpty()) current.avatarUrl else myUpdatedProfile.avatarUrl,
                    address = if (myUpdatedProfile.address.isEmpty()) current.address else myUpdatedProfile.address
                )
            }
            // Tidak logout otomatis walau profil tidak ditemukan di daftar terbaru
        }
    }

    // --- MEMBER: VALIDASI STATUS (TANPA AUTO LOGIN) ---
    fun checkApprovalStatus(nrpInput: String): Pair<Boolean, String> {
        // Read-only. The session is never touched, so this can run before login.
        val cleanNrp = nrpInput.trim()
        if (cleanNrp.isBlank()) {
            return Pair(false, "Mohon masukkan NRP Anda untuk mengecek status")
        }

        val normalized = cleanNrp.replace(".", "").replace("-", "").replace(" ", "").lowercase()
        val found = registeredMembers.find {
            it.nim.replace(".", "").replace("-", "").replace(" ", "").lowercase() == normalized ||
            it.username.replace(".", "").replace("-", "").replace(" ", "").lowercase() == normalized
        }

        // There are three outcomes, and only a found and verified member yields true. The message
        // text is shown to the user and differs per case.
        return if (found != null) {
            if (found.isVerified) {
                Pair(true, "✅ Selamat ${found.name}! Akun NRP '$cleanNrp' Anda sudah DISATUJUI / DIVERIFIKASI oleh Admin. Silakan Login menggunakan NRP dan Password Anda.")
            } else {
                Pair(false, "⏳ Akun NRP '$cleanNrp' atas nama ${found.name} sedang dalam proses persetujuan Admin. Silakan tunggu konfirmasi Admin.")
            }
        } else {
            Pair(false, "❌ NRP '$cleanNrp' belum terdaftar. Silakan gunakan menu 'Daftar Baru' untuk mendaftar.")
        }
    }

    // --- MEMBER: LOGIN SECARA MANUAL ---
    fun login(nrpOrUsername: String, password: String): Pair<Boolean, String> {
        // The password is trimmed too. register and resetPassword trim before storing, so stored
        // and typed passwords compare in the same form.
        val cleanInput = nrpOrUsername.trim()
        val cleanPass = password.trim()

        if (cleanInput.isEmpty() || cleanPass.isEmpty()) {
            return Pair(false, "NRP Terdaftar dan Password tidak boleh kosong")
        }

        // Cek apakah login sebagai Admin Utama
        if (cleanInput.equals("admin", ignoreCase = true) && (cleanPass == "admin" || cleanPass == "admin91")) {
            isExplicitlyLoggedOut = false
            activeUser = adminMember
            return Pair(true, "Selamat Datang Admin, ${adminMember.name}!")
        }

        val normalizedInput = cleanInput.replace(".", "").replace("-", "").replace(" ", "").lowercase()
        val found = registeredMembers.find {
            it.nim.replace(".", "").replace("-", "").replace(" ", "").lowercase() == normalizedInput ||
            it.username.replace(".", "").replace("-", "").replace(" ", "").lowercase() == normalizedInput
        }

        // The order of checks matters. An unverified account reports "pending" even when the
        // password is wrong, and the password is compared only for verified members.
        return when {
            found == null -> {
                Pair(false, "❌ NRP '$cleanInput' belum terdaftar atau telah dihapus oleh Admin. Silakan mendaftar ulang pada menu 'Daftar Baru'.")
            }
            !found.isVerified -> {
                Pair(false, "🔒 Akun NRP '$cleanInput' sedang dalam proses persetujuan / verifikasi Admin. Anda dapat Login setelah Admin menyetujui pendaftaran Anda.")
            }
            // Exact, case-sensitive comparison with the trimmed input.
            found.password != cleanPass -> {
                Pair(false, "❌ NRP atau Password yang Anda masukkan salah.")
            }
            else -> {
                isExplicitlyLoggedOut = false
                activeUser = found
                Pair(true, "Selamat Datang, ${found.name} (${found.jurusan.displayName})!")
            }
        }
    }

    // --- MEMBER: RESET PASSWORD ---
    fun resetPassword(identifier: String, newPassword: String): Pair<Boolean, String> {
        // Needs no session and no old password. Anyone who knows a member's NRP, username or email
        // reaches the update.
        val cleanId = identifier.trim()
        val cleanPass = newPassword.trim()

        if (cleanId.isBlank() || cleanPass.isBlank()) {
            return Pair(false, "NRP dan Password Baru tidak boleh kosong")
        }

        // Length is measured after trimming, so "ab " counts as 2 characters and is rejected.
        if (cleanPass.length < 3) {
            return Pair(false, "Password baru minimal 3 karakter")
        }

        // Email is compared raw with case ignored, while NIM and username go through the usual
        // normalization. The first matching index is updated.
        val normalizedInput = cleanId.replace(".", "").replace("-", "").replace(" ", "").lowercase()
        val index = registeredMembers.indexOfFirst {
            it.nim.replace(".", "").replace("-", "").replace(" ", "").lowercase() == normalizedInput ||
            it.username.replace(".", "").replace("-", "").replace(" ", "").lowercase() == normalizedInput ||
            it.email.equals(cleanId, ignoreCase = true)
        }

        return if (index != -1) {
            val old = registeredMembers[index]
            // Only the roster entry changes, not activeUser. login reads passwords from the
            // roster, so the new one applies at the next login.
            registeredMembers[index] = old.copy(password = cleanPass)
            Pair(true, "Password berhasil diperbarui! Silakan Login menggunakan NRP '$cleanId' dan password baru Anda.")
        } else {
            Pair(false, "NRP atau Username '$cleanId' belum terdaftar")
        }
    }

    // --- MEMBER: REGISTRASI / DAFTAR ANGGOTA BESERTA AVATAR ---
    fun register(
        name: String,
        jurusan: Jurusan,
        nrp: String,
        phone: String,
        email: String,
        address: String,
        username: String,
        password: String,
        avatarUrl: String
    ): Pair<Boolean, String> {
        val cleanName = name.trim()
        val cleanNrp = nrp.trim()
        // A blank username falls back to the NRP, so login by NRP and by username then resolve to
        // the same member.
        val cleanUser = username.trim().ifBlank { cleanNrp }
        val cleanPass = password.trim()

        if (cleanName.isBlank() || cleanNrp.isBlank() || cleanPass.isBlank()) {
            return Pair(false, "Mohon isi Nama Lengkap, NRP, dan Password")
        }

        val normalizedNrp = cleanNrp.replace(".", "").replace("-", "").replace(" ", "").lowercase()
        // The duplicate check uses the normalized NIM only. The username is checked separately
        // below.
        val exists = registeredMembers.find { it.nim.replace(".", "").replace("-", "").replace(" ", "").lowercase() == normalizedNrp }
        if (exists != null) {
            return Pair(false, "NRP '$cleanNrp' sudah terdaftar. Silakan tunggu persetujuan Admin atau Login jika sudah diapprove.")
        }
        // Login matches the input against every member's NRP and username, so a username already in
        // use would lock its owner out behind the new pending account.
        val normalizedUser = cleanUser.replace(".", "").replace("-", "").replace(" ", "").lowercase()
        if (registeredMembers.any { m -> listOf(m.nim, m.username).any { it.replace(".", "").replace("-", "").replace(" ", "").lowercase() == normalizedUser } }) {
            return Pair(false, "Username '$cleanUser' sudah dipakai anggota lain.")
        }

        // The id is built from the trimmed, unnormalized NRP. approveMember later finds the entry
        // by this id.
        val newId = "m_$cleanNrp"
        // The city is the text after the last comma of the address. For example, "x, Depok" gives
        // "Depok". With no comma the whole trimmed address is used, and a blank result becomes
        // "Jakarta".
        val newMember = Member(
            id = newId,
            nim = cleanNrp,
            name = cleanName,
            jurusan = jurusan,
            angkatan = 1991,
            status = StatusMember.ANGGOTA_AKTIF,
            jobTitle = "Alumni AMI 91",
            company = "Sektor Maritim",
            city = address.substringAfterLast(",").trim().ifBlank { "Jakarta" },
            phone = phone.trim(),
            email = email.trim(),
            avatarUrl = avatarUrl,
            bio = "Alumni ${jurusan.displayName} AMI Jakarta Angkatan 1991.",
            isVerified = false, // MENUNGGU APPROVAL ADMIN
            joinedDate = "Hari ini",
            isOnline = false,
            username = cleanUser,
            password = cleanPass,
            address = address.trim()
        )

        // Inserted at index 0, so the newest registration sits ahead of older ones and of the
        // admin.
        registeredMembers.add(0, newMember)
        // Kita TIDAK melakukan auto login. Pendaftaran sukses, tapi status verified = false.
        return Pair(true, "⏳ Pendaftaran Berhasil! Akun NRP '$cleanNrp' atas nama '$cleanName' telah berhasil terdaftar dan sedang dalam proses persetujuan Admin. Silakan tunggu verifikasi Admin sebelum Login.")
    }

    // --- ADMIN: APPROVE / VERIFIKASI MEMBER ---
    fun approveMember(memberId: String, isApproved: Boolean) {
        // Looks up by id, so a missing id does nothing. A rejection goes through
        // deleteMemberByNrp, which also ends the session if the rejected member is logged in.
        val i = registeredMembers.indexOfFirst { it.id == memberId }
        if (i != -1) {
            val target = registeredMembers[i]
            if (isApproved) {
                registeredMembers[i] = target.copy(isVerified = true)
            } else {
                // Tolak Approval = Hapus permanent dari list registered members
                deleteMemberByNrp(target.nim)
            }
        }
    }

    // --- ADMIN: HAPUS ANGGOTA PERMANEN & TUTUP SESI KELUAR ---
    fun deleteMemberByNrp(nrp: String) {
        // The argument is normalized for the NIM comparison but used raw for the id comparison.
        // Either may match, and the "m_admin" entry is always kept.
        val clean = nrp.trim().replace(".", "").replace("-", "").replace(" ", "").lowercase()
        registeredMembers.removeAll { 
            val memberNrp = it.nim.replace(".", "").replace("-", "").replace(" ", "").lowercase()
            (memberNrp == clean || it.id == nrp) && it.id != "m_admin" 
        }
        // Cek apakah member yang dihapus sedang login, jika iya paksa logout
        val activeNrp = activeUser?.nim?.replace(".", "")?.replace("-", "")?.replace(" ", "")?.lowercase()
        // The session is compared by normalized NIM only, and on a match it ends the same way
        // logout does.
        if (activeNrp == clean) {
            activeUser = null
            isExplicitlyLoggedOut = true
        }
    }

    /**
     * Setting the flag makes loggedInUser report null, while currentUser falls back to the guest.
     */
    fun logout() {
        activeUser = null
        isExplicitlyLoggedOut = true
    }

    /**
     * Replaces the whole member. Nothing happens when the id is not in the roster, as with a
     * session-only "m_session_" profile, and activeUser is then left unchanged too.
     */
    fun updateProfile(updated: Member) {
        val i = registeredMembers.indexOfFirst { it.id == updated.id }
        if (i != -1) {
            registeredMembers[i] = updated
            // Jika user yang di-update adalah activeUser, update sesi login-nya
            if (activeUser?.id == updated.id) {
                activeUser = updated
            }
        }
    }

    /**
     * Returns a new filtered list and never includes the admin. With an empty query and no filter
     * it returns every other member.
     */
    fun getMembers(query: String = "", jurusanFilter: Jurusan? = null): List<Member> {
        return registeredMembers.filter { member ->
            if (member.id == "m_admin") return@filter false // Jangan tampilkan akun admin ke publik
            // Matching is a case-insensitive substring test on raw fields, so "9100" does not
            // match NIM "91.00.001" but "91.00" does.
            val matchesQuery = query.isEmpty() || member.name.contains(query, ignoreCase = true) ||
                    member.city.contains(query, ignoreCase = true) ||
                    member.jobTitle.contains(query, ignoreCase = true) ||
                    member.company.contains(query, ignoreCase = true) ||
                    member.nim.contains(query, ignoreCase = true)

            val matchesJurusan = jurusanFilter == null || member.jurusan == jurusanFilter
            matchesQuery && matchesJurusan
        }
    }

    // --- EVENTS ---
    fun getEvents(category: EventCategory = EventCategory.ALL): List<Event> {
        // ALL returns the state list itself, while any other category returns a new filtered copy.
        return if (category == EventCategory.ALL) events else events.filter { it.category == category }
    }

    /**
     * There is one userRsvp per event. The previous choice is taken back before the new one is
     * counted.
     */
    fun rsvpEvent(eventId: String, status: RSVPStatus) {
        val index = events.indexOfFirst { it.id == eventId }
        if (index != -1) {
            val old = events[index]
            var nextHadir = old.hadirCount
            var nextRagu = old.raguCount
            var nextTidak = old.tidakHadirCount

            // For example, with HADIR chosen and counts 10/2/1 (hadir/ragu/tidak), picking RAGU
            // gives 9/3/1. Picking HADIR again leaves 10/2/1.
            when (old.userRsvp) {
                RSVPStatus.HADIR -> nextHadir--
                RSVPStatus.RAGU -> nextRagu--
                RSVPStatus.TIDAK_HADIR -> nextTidak--
                else -> {}
            }

            when (status) {
                RSVPStatus.HADIR -> nextHadir++
                RSVPStatus.RAGU -> nextRagu++
                RSVPStatus.TIDAK_HADIR -> nextTidak++
                else -> {}
            }

            // coerceAtLeast keeps a count from going below 0 when server counts do not include
            // this user's earlier vote.
            events[index] = old.copy(
                hadirCount = nextHadir.coerceAtLeast(0),
                raguCount = nextRagu.coerceAtLeast(0),
                tidakHadirCount = nextTidak.coerceAtLeast(0),
                userRsvp = status
            )
        }
    }

    /**
     * Added at the front. A later updateLiveEvents replaces the list and drops it unless the
     * server list contains it.
     */
    fun addEvent(event: Event) {
        events.add(0, event)
    }

    /**
     * Matched by id. An unknown id is ignored.
     */
    fun updateEvent(updated: Event) {
        val i = events.indexOfFirst { it.id == updated.id }
        if (i != -1) events[i] = updated
    }

    fun deleteEvent(eventId: String) {
        events.removeAll { it.id == eventId }
    }

    // --- PAYMENTS / IURAN KAS ---
    fun getFinancialSummary(): FinancialSummary {
        // Only LUNAS payments count as income. Pending and rejected ones are left out.
        val baseKas = bankAccountInfo.baseKasBalance
        val totalIuranLunas = paymentRecords.filter { it.status == PaymentStatus.LUNAS }.sumOf { it.amount }
        val totalExpenses = expenseRecords.sumOf { it.amount }
        // Floored at 0. For example, a base of 1,000,000 plus 500,000 paid and minus 2,000,000
        // spent is shown as 0.
        val totalKas = (baseKas + totalIuranLunas - totalExpenses).coerceAtLeast(0)

        // Counts verified members other than the admin.
        val count = registeredMembers.count { it.id != "m_admin" && it.isVerified }
        val lunasCount = paymentRecords.count { it.status == PaymentStatus.LUNAS }
        val pendingCount = paymentRecords.count { it.status == PaymentStatus.PENDING }

        return FinancialSummary(totalKas, totalIuranLunas, totalExpenses, 0, count, lunasCount, pendingCount)
    }

    /**
     * Returns the state list itself rather than a copy, so holders see later changes.
     */
    fun getPaymentRecords(): List<PaymentRecord> = paymentRecords

    fun getExpenseRecords(): List<ExpenseRecord> = expenseRecords

    /**
     * Filed under currentUser, which is the guest when nobody is logged in. The id comes from the
     * list size, so with 3 records the new one is "p_4". The date is formatted from the device
     * clock as yyyy-MM-dd.
     */
    fun submitPayment(periodText: String, amount: Long, bankName: String, notes: String, proofUrl: String): PaymentRecord {
        val active = currentUser
        val newRecord = PaymentRecord(
            id = "p_${paymentRecords.size + 1}",
            memberId = active.id,
            memberName = active.name,
            memberNim = active.nim,
            periodText = periodText,
            amount = amount,
            paymentDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()),
            status = PaymentStatus.PENDING,
            bankName = bankName,
            proofUrl = proofUrl.ifEmpty { "https://images.unsplash.com/photo-1554224155-8d04cb21cd6c?w=400&auto=format&fit=crop" },
            notes = notes
        )
        // Added at the front with status PENDING, so it counts toward pendingCount but not toward
        // the kas total until it is verified.
        paymentRecords.add(0, newRecord)
        return newRecord
    }

    /**
     * Approval sets LUNAS and anything else sets REJECTED. Calling again can switch between them,
     * and an unknown id is ignored.
     */
    fun verifyPayment(paymentId: String, isApproved: Boolean) {
        val i = paymentRecords.indexOfFirst { it.id == paymentId }
        if (i != -1) {
            val old = paymentRecords[i]
            paymentRecords[i] = old.copy(status = if (isApproved) PaymentStatus.LUNAS else PaymentStatus.REJECTED)
        }
    }

    // "SUCCESS" = Lunas, "FAILED" = Ditolak
    fun updatePaymentStatus(id: String, status: String) = verifyPayment(id, status == "SUCCESS")

    fun addNotification(notification: AppNotification, memberId: String) {
        // Builds a new list instead of changing the old one, so the map entry changes and
        // observers update. The newest notification goes first; for example, adding C to [B, A]
        // gives [C, B, A].
        notifications[memberId] = listOf(notification) + getNotifications(memberId)
    }

    /**
     * A member with no entry gets an empty list.
     */
    fun getNotifications(memberId: String): List<AppNotification> = notifications[memberId].orEmpty()

    /**
     * Each updateLive* method replaces its list wholesale, so local additions absent from the
     * server data disappear.
     */
    fun updateLiveEvents(liveList: List<Event>) {
        events.clear()
        events.addAll(liveList)
    }

    fun updateLiveGallery(liveItems: List<GalleryItem>) {
        galleryItems.clear()
        galleryItems.addAll(liveItems)
    }

    // --- TOURING ---
    fun getTouringEvents(): List<TouringEvent> = touringEvents

    /**
     * Joins as currentUser, so logged-out users join as "m_guest". Each member id can join a
     * touring only once, and an unknown touring id does nothing.
     */
    fun joinTouring(touringId: String, model: String, plate: String, role: String) {
        val active = currentUser
        val index = touringEvents.indexOfFirst { it.id == touringId }
        if (index != -1) {
            val old = touringEvents[index]
            // Cegah duplikasi bergabung
            if (old.participants.none { it.memberId == active.id }) {
                // The participant is marked confirmed at once and carries the member's phone from
                // the session profile.
                val newPart = TouringParticipant(
                    memberId = active.id,
                    memberName = active.name,
                    phone = active.phone,
                    motorcycleModel = model,
                    licensePlate = plate,
                    role = role,
                    isConfirmed = true
                )
                touringEvents[index] = old.copy(participants = old.participants + newPart)
            }
        }
    }

    fun updateLiveTouring(liveList: List<TouringEvent>) {
        touringEvents.clear()
        touringEvents.addAll(liveList)
    }

    fun updateLiveUmkm(liveList: List<UmkmProduct>) {
        umkmProducts.clear()
        umkmProducts.addAll(liveList)
    }

    fun updateLiveUmkmSellers(liveList: List<UmkmSeller>) {
        umkmSellers.clear()
        umkmSellers.addAll(liveList)
    }

    // --- GALLERY ---
    fun getAlbums(): List<GalleryAlbum> = galleryAlbums

    /**
     * A null album returns the whole state list, and any album id returns a filtered copy.
     */
    fun getGalleryItems(albumId: String? = null): List<GalleryItem> {
        return if (albumId == null) galleryItems else galleryItems.filter { it.albumId == albumId }
    }

    /**
     * Flips the like and moves the count with it. For example, 5 unliked becomes 6 liked, and 0
     * liked becomes 0 unliked because of the floor.
     */
    fun toggleLikeGallery(itemId: String) {
        val i = galleryItems.indexOfFirst { it.id == itemId }
        if (i != -1) {
            val old = galleryItems[i]
            val nextLiked = !old.isLiked
            val nextLikes = if (nextLiked) old.likesCount + 1 else (old.likesCount - 1).coerceAtLeast(0)
            galleryItems[i] = old.copy(isLiked = nextLiked, likesCount = nextLikes)
        }
    }

    fun addGalleryItem(item: GalleryItem) {
        galleryItems.add(0, item)
    }

    // --- UMKM MARKETPLACE ---
    fun getUmkmProducts(): List<UmkmProduct> = umkmProducts

    fun getUmkmSellers(): List<UmkmSeller> = umkmSellers

    // --- UMKM: DATA DARI SERVER (daftar lokal tetap dipakai saat server offline) ---
    suspend fun fetchUmkmSellers(): List<UmkmSeller> {
        // Any throw, whether a network failure or a record missing a field read with getString,
        // makes the whole fetch return the current local sellers unchanged. optString fields
        // default to empty text instead.
        val live = runCatching {
            serverList("/umkm/sellers").map {
                UmkmSeller(it.getString("id"), it.getString("memberNrp"), it.getString("sellerName"), it.getString("businessName"), it.optString("address"), it.optString("phone"), it.optString("whatsapp"))
            }
        }.getOrNull() ?: return getUmkmSellers()
        // The local list is replaced only after every record parsed.
        updateLiveUmkmSellers(live)
        return live
    }

    suspend fun fetchUmkmProducts(): List<UmkmProduct> {
        // Works like fetchUmkmSellers. The price is read with getLong and is required, so a
        // product without it fails the whole fetch.
        val live = runCatching {
            serverList("/umkm/products").map {
                UmkmProduct(it.getString("id"), it.getString("memberNrp"), it.getString("sellerName"), it.getString("businessName"), it.getString("productName"), it.optString("description"), it.getLong("price"), it.optString("address"), it.optString("photoUrl"))
            }
        }.getOrNull() ?: return getUmkmProducts()
        updateLiveUmkm(live)
        return live
    }

    /**
     * Queries by currentUser's NIM, which is "-" for the guest. Any failure yields an empty list,
     * and the result is not stored locally.
     */
    suspend fun getMyUmkmOrders(): List<UmkmOrder> = runCatching {
        serverList("/umkm/orders", "buyerNrp" to currentUser.nim).map {
            UmkmOrder(it.getString("id"), it.getString("productId"), it.getString("productName"), it.getString("buyerNrp"), it.getString("buyerName"), it.optString("orderNotes"), it.getInt("quantity"), it.getLong("totalPrice"), it.getString("status"), it.getString("createdAt"))
        }
    }.getOrDefault(emptyList())

    /**
     * currentUser is read twice while the body is built. The server's success flag and message are
     * passed through unchanged.
     */
    suspend fun submitUmkmOrder(product: UmkmProduct, quantity: Int, totalPrice: Long, notes: String): Pair<Boolean, String> = try {
        val res = serverPost(
            "/umkm/orders", "productId" to product.id, "buyerNrp" to currentUser.nim, "buyerName" to currentUser.name,
            "orderNotes" to notes, "quantity" to quantity, "totalPrice" to totalPrice
        )
        res.getBoolean("success") to res.getString("message")
    } catch (e: Exception) {
        false to "❌ Gagal mengirim pesanan. Periksa koneksi lalu coba lagi."
    }

    // --- CHAT ---
    fun getChatChannels(): List<ChatChannel> = chatChannels

    /**
     * Returns a new list of that channel's messages in the order they were added.
     */
    fun getChatMessages(channelId: String): List<ChatMessage> {
        return chatMessages.filter { it.channelId == channelId }
    }

    /**
     * Only the local list is changed here. The id counts messages across all channels, isMine is
     * always true, and the timestamp is fixed display text.
     */
    fun sendChatMessage(channelId: String, text: String, attachmentUrl: String? = null) {
        val active = currentUser
        chatMessages.add(
            ChatMessage(
                id = "cm_${chatMessages.size + 1}",
                channelId = channelId,
                senderId = active.id,
                senderName = active.name,
                senderAvatar = active.avatarUrl,
                senderRole = "${active.jurusan.displayName} '91 (You)",
                text = text,
                timestamp = "Sekarang",
                isMine = true,
                attachmentUrl = attachmentUrl
            )
        )
    }
}
