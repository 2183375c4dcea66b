/*
 * Calls the app's server helpers, AmiRepository and SosmedRepository directly against the backend
 * process, checking what each call sends, gets back and caches. setUp resets the shared repository
 * state first and then starts a fresh backend, so every test begins with no members, chats, orders
 * or posts, while sellers and products come from the data file the backend loads at start. The
 * last test stops the backend to check each call's offline answer.
 */
package com.galrator.app

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.data.confirmReceived
import com.galrator.app.core.data.dismissOrder
import com.galrator.app.core.models.Jurusan
import com.galrator.app.core.models.Member
import com.galrator.app.core.models.UmkmSeller
import com.galrator.app.ui.screens.SosmedRepository
import com.galrator.app.utils.approveMemberHostingerSql
import com.galrator.app.utils.checkLoginHostingerSql
import com.galrator.app.utils.deleteMemberHostingerSql
import com.galrator.app.utils.fetchChatMessagesHostingerSql
import com.galrator.app.utils.fetchMembersHostingerSql
import com.galrator.app.utils.postPaymentToHostingerSql
import com.galrator.app.utils.postRegisterToHostingerSql
import com.galrator.app.utils.sendChatMessageHostingerSql
import com.galrator.app.utils.updateUmkmOrderStatusHostingerSql
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ServerCallsTest {
    private val repository = AmiRepository()
    private val andi = Member("m1", "91.05.001", "Andi Wijaya", Jurusan.TEKNIKA)

    @Before
    fun setUp() {
        resetApp()
        StubServer.start()
    }

    @After
    fun tearDown() = StubServer.stop()

    /**
     * Andi's address ends in Bogor, which the login test later finds by city.
     */
    private suspend fun registerAndi() =
        postRegisterToHostingerSql("Andi Wijaya", "Teknika", "91.05.001", "0812", "andi@contoh.id", "Jl. Kenanga 3, Bogor", "rahasia", "")

    @Test
    fun registrationCreatesPendingMemberAndRefusesDuplicateNrp(): Unit = runBlocking {
        val (ok, message) = registerAndi()
        assertTrue(message, ok && message.contains("menunggu persetujuan"))
        // This NRP differs only by its dots, yet counts as taken, since NRPs are compared without
        // dots, dashes or spaces.
        val duplicate = postRegisterToHostingerSql("Andi Lain", "Nautika", "9105001", "", "", "", "x", "")
        assertEquals(false, duplicate.first)
        assertTrue(duplicate.second.contains("sudah terdaftar"))
        val member = fetchMembersHostingerSql()!!.single()
        // The member list comes back with the stored password and the NRP exactly as registered,
        // dots included.
        assertEquals(listOf("91.05.001", "Andi Wijaya", "rahasia"), listOf(member.nim, member.name, member.password))
        assertEquals(Jurusan.TEKNIKA, member.jurusan)
        assertFalse(member.isVerified)
    }

    @Test
    fun loginIsCheckedByServerAndSyncedMembersLogInLocally(): Unit = runBlocking {
        // The server's login answers come in order: unknown NRP, awaiting approval, wrong
        // password, then success.
        assertTrue(checkLoginHostingerSql("91.05.001", "rahasia").second.contains("belum terdaftar"))
        registerAndi()
        assertTrue(checkLoginHostingerSql("91.05.001", "rahasia").second.contains("menunggu persetujuan"))
        assertTrue(approveMemberHostingerSql("91.05.001"))
        assertEquals(false to "❌ NRP atau Password yang Anda masukkan salah.", checkLoginHostingerSql("91.05.001", "salah"))
        // The undotted NRP logs in too, matching the dotted one registered above.
        assertTrue(checkLoginHostingerSql("9105001", "rahasia").first)
        repository.updateLiveMembers(fetchMembersHostingerSql()!!)
        assertEquals(listOf("91.05.001"), repository.getMembers("bogor").map { it.nim }) // the city comes from the address
        // Once the server's members are synced into the repository, the local login accepts the
        // same NRP and password.
        assertTrue(repository.login("91.05.001", "rahasia").first)
        assertTrue(deleteMemberHostingerSql("91.05.001"))
        assertTrue(fetchMembersHostingerSql()!!.isEmpty())
    }

    @Test
    fun paymentPostIsAccepted(): Unit = runBlocking {
        // No assertion: the test passes when the post throws nothing, unlike the offline case
        // below, where the same call throws.
        postPaymentToHostingerSql("Andi Wijaya", "91.05.001", "Maret 2025", 100_000L, "BANK BCA (123-456-7890)", "Iuran", "")
    }

    @Test
    fun chatMessagesAreKeptPerChannelInOrder(): Unit = runBlocking {
        assertTrue(sendChatMessageHostingerSql("Obrolan Umum Alumni", "91.05.001", "Andi", "Halo semua"))
        sendChatMessageHostingerSql("AMI '91 Motor Touring Club", "91.05.002", "Budi", "Touring hari Minggu?")
        // The ampersand and percent sign must survive form encoding to come back unchanged.
        sendChatMessageHostingerSql("Obrolan Umum Alumni", "91.05.002", "Budi", "Halo juga & salam 100%")
        val general = fetchChatMessagesHostingerSql("Obrolan Umum Alumni")!!
        assertEquals(listOf("Halo semua", "Halo juga & salam 100%"), general.map { it.text })
        assertEquals(listOf("91.05.001", "91.05.002"), general.map { it.senderId })
        assertEquals(listOf("Touring hari Minggu?"), fetchChatMessagesHostingerSql("AMI '91 Motor Touring Club")!!.map { it.text })
    }

    @Test
    fun umkmOrderIsPlacedShippedConfirmedAndDismissed(): Unit = runBlocking {
        // The session user decides whose orders are fetched, as switching to Budi below shows.
        repository.restoreSessionUser("91.05.001", "Andi Wijaya")
        val sellers = repository.fetchUmkmSellers()
        val product = repository.fetchUmkmProducts().first { it.productName == "Sambal Roa Bahari" }
        // Fetching also caches: the stored sellers and products equal what was fetched.
        assertEquals(sellers, repository.getUmkmSellers())
        assertEquals(product, repository.getUmkmProducts().first())
        // The product's seller is found by matching memberNrp, and the phone comes from that
        // seller's record.
        assertEquals("0812-3400-1114", sellers.first { it.memberNrp == product.memberNrp }.phone)

        // The caller passes the total, 90000 for quantity 2, and the order keeps it unchanged.
        assertTrue(repository.submitUmkmOrder(product, 2, 90_000L, "Kirim ke Bogor").first)
        val order = repository.getMyUmkmOrders().single()
        assertEquals(listOf("Sambal Roa Bahari", "Diproses", "Kirim ke Bogor"), listOf(order.productName, order.status, order.orderNotes))
        assertEquals(90_000L, order.totalPrice)
        repository.restoreSessionUser("91.05.002", "Budi")
        assertTrue(repository.getMyUmkmOrders().isEmpty())
        repository.restoreSessionUser("91.05.001", "Andi Wijaya")

        // Marks the order shipped directly on the server, as the seller's side would, before the
        // buyer confirms receipt.
        assertTrue(updateUmkmOrderStatusHostingerSql(order.id, "Dikirim"))
        var refreshed = 0
        confirmReceived(order) { refreshed++ }
        assertEquals("Selesai", repository.getMyUmkmOrders().single().status)
        dismissOrder(order) { refreshed++ }
        // Each of confirmReceived and dismissOrder runs its refresh callback once: 1 + 1 = 2.
        assertEquals(2, refreshed)
        // Dismissing removes the order from the server, so the buyer's list is empty again.
        assertTrue(repository.getMyUmkmOrders().isEmpty())
    }

    @Test
    fun feedPostIsPublishedLikedCommentedAndDeleted(): Unit = runBlocking {
        val first = SosmedRepository.createPost(andi, "Reuni seru!", "").getOrThrow()
        SosmedRepository.createPost(andi, "Foto kedua", "")
        // Posts come back newest first.
        assertEquals(listOf("Foto kedua", "Reuni seru!"), SosmedRepository.fetchPosts().getOrThrow().map { it.caption })
        assertEquals("Teknika", first.memberJurusan)
        assertEquals(1, SosmedRepository.likePost(first).getOrThrow().likesCount)
        val commented = SosmedRepository.addComment(first, andi, "Mantap").getOrThrow()
        // The comment reply carries the whole post, so the earlier like is still counted.
        assertEquals(1, commented.likesCount)
        assertEquals(listOf("Andi Wijaya: Mantap"), commented.comments.map { "${it.commenterName}: ${it.commentText}" })
        assertTrue(SosmedRepository.deletePost(first).isSuccess)
        // A second delete fails because the post is already gone, and so does liking it.
        assertTrue(SosmedRepository.deletePost(first).isFailure)
        assertTrue(SosmedRepository.likePost(first).isFailure)
        assertEquals(listOf("Foto kedua"), SosmedRepository.fetchPosts().getOrThrow().map { it.caption })
    }

    @Test
    fun serverDownGivesOfflineAnswers(): Unit = runBlocking {
        // Stopping points ami.server.url at a port that was free, so every call below meets a
        // refused connection.
        StubServer.stop()
        val localStore = UmkmSeller("s9", "91.05.001", "Andi", "Toko Lokal", "Bogor", "", "")
        AmiRepository.umkmSellers.add(localStore)
        // Login reports the server being down with the SERVER_OFFLINE message rather than a
        // user-facing text.
        assertEquals(false to "SERVER_OFFLINE", checkLoginHostingerSql("91.05.001", "rahasia"))
        assertNull(fetchMembersHostingerSql())
        assertNull(fetchChatMessagesHostingerSql("Obrolan Umum Alumni"))
        assertFalse(sendChatMessageHostingerSql("Obrolan Umum Alumni", "91.05.001", "Andi", "Halo"))
        assertFalse(registerAndi().first)
        // The payment post throws when offline instead of returning a failure value.
        assertThrows(Exception::class.java) {
            runBlocking { postPaymentToHostingerSql("Andi", "91.05.001", "Maret 2025", 100_000L, "BCA", "", "") }
        }
        // Sellers fall back to the local list when the fetch fails, here the one store added
        // above.
        assertEquals(listOf(localStore), repository.fetchUmkmSellers())
        assertTrue(repository.getMyUmkmOrders().isEmpty())
        assertTrue(SosmedRepository.fetchPosts().isFailure)
    }
}
