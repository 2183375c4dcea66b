/*
 * Sends form-encoded requests to the backend over HttpURLConnection and turns the JSON replies
 * into Booleans, (success, message) pairs or model lists. Every call passes through request, which
 * runs on Dispatchers.IO. serverPost parses the reply as one JSON object and serverList as an
 * array of objects, and the public functions build on these two. Every public function except
 * postPaymentToHostingerSql catches all exceptions and returns a fallback: false, null or a fixed
 * message. postPaymentToHostingerSql lets failures propagate and throws when the server reports no
 * success.
 */
package com.galrator.app.utils

import com.galrator.app.core.models.ChatMessage
import com.galrator.app.core.models.Jurusan
import com.galrator.app.core.models.Member
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

// Panggilan ke server backend aplikasi ("Hostinger SQL"): HTTP biasa, field form dikirim, JSON diterima.
// Alamat server dibaca tiap panggilan dari System property ami.server.url (stand-in-nya ada di stubs/).
private suspend fun request(path: String, params: Array<out Pair<String, Any>>, post: Boolean): String = withContext(Dispatchers.IO) {
    // Values are turned into text with toString and URL-encoded as UTF-8, so a Long amount is sent
    // as its decimal digits. Keys are left as given; for example "nrp" to "91 01" becomes
    // nrp=91+01.
    val form = params.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }
    // The property is read on every call, so changing it takes effect on the next request. When it
    // is unset, requests go to port 8091 on localhost.
    val base = System.getProperty("ami.server.url", "http://127.0.0.1:8091")
    // For GET the form becomes the query string; for POST it goes in the body. A GET with no
    // params, such as /members, still ends in "?".
    val conn = URL(if (post) base + path else "$base$path?$form").openConnection() as HttpURLConnection
    // Both limits are in milliseconds, so an unreachable or silent server fails within seconds
    // instead of blocking the caller.
    conn.connectTimeout = 3000
    conn.readTimeout = 5000
    try {
        if (post) {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            // URL-encoded form text is plain ASCII, so encoding it with the default charset does
            // not change it.
            conn.outputStream.use { it.write(form.toByteArray()) }
        }
        // Reading responseCode sends the request. Any status other than 200 becomes an
        // IOException, which the callers treat as failure.
        if (conn.responseCode != 200) throw IOException("HTTP ${conn.responseCode}")
        conn.inputStream.bufferedReader().use { it.readText() }
    } finally {
        // Runs on success and on every exception, so the connection is always released.
        conn.disconnect()
    }
}

/**
 * A reply that is not a JSON object makes the constructor throw JSONException.
 */
internal suspend fun serverPost(path: String, vararg params: Pair<String, Any>) = JSONObject(request(path, params, true))

/**
 * The top level must be an array and each element an object, or getJSONObject throws.
 */
internal suspend fun serverList(path: String, vararg params: Pair<String, Any>): List<JSONObject> =
    JSONArray(request(path, params, false)).let { a -> List(a.length()) { a.getJSONObject(it) } }

/**
 * A server refusal returns the server's own success flag and message. Any network, HTTP or JSON
 * failure returns false with the fixed text "SERVER_OFFLINE" instead.
 */
suspend fun checkLoginHostingerSql(nrpOrUsername: String, password: String): Pair<Boolean, String> = try {
    val res = serverPost("/login", "nrp" to nrpOrUsername, "password" to password)
    res.getBoolean("success") to res.getString("message")
} catch (e: Exception) {
    false to "SERVER_OFFLINE"
}

/**
 * Returns null on any failure, so an empty member list stays distinct from an unreachable server.
 * One entry missing nrp, name or verified makes the whole list fail.
 */
suspend fun fetchMembersHostingerSql(): List<Member>? = try {
    serverList("/members").map {
        val nrp = it.getString("nrp")
        // optString gives "" for a missing key, so these fields never fail the parse.
        val jurusan = it.optString("jurusan")
        val address = it.optString("address")
        // Jurusan matches the display name ignoring case, or the exact enum name; no match falls
        // back to NAUTIKA. City is the trimmed text after the last comma, so "Jl. Melati 5,
        // Bandung" gives "Bandung". An address with no comma is used whole, and a blank one gives
        // "Jakarta".
        Member(
            id = "m_$nrp",
            nim = nrp,
            name = it.getString("name"),
            jurusan = Jurusan.values().find { j -> j.displayName.equals(jurusan, true) || j.name == jurusan } ?: Jurusan.NAUTIKA,
            phone = it.optString("phone"),
            email = it.optString("email"),
            avatarUrl = it.optString("avatar"),
            isVerified = it.getBoolean("verified"),
            username = nrp,
            password = it.optString("password"),
            address = address,
            city = address.substringAfterLast(",").trim().ifBlank { "Jakarta" }
        )
    }
} catch (e: Exception) {
    null
}

/**
 * The fallback text here is shown to the user, unlike the marker returned by
 * checkLoginHostingerSql.
 */
suspend fun postRegisterToHostingerSql(name: String, jurusan: String, nrp: String, phone: String, email: String, address: String, password: String, avatar: String): Pair<Boolean, String> = try {
    val res = serverPost("/register", "name" to name, "jurusan" to jurusan, "nrp" to nrp, "phone" to phone, "email" to email, "address" to address, "password" to password, "avatar" to avatar)
    res.getBoolean("success") to res.getString("message")
} catch (e: Exception) {
    false to "❌ Server tidak dapat dihubungi. Periksa koneksi lalu coba lagi."
}

/**
 * Nothing is caught here. A network or JSON error propagates, and a refused payment throws
 * IOException with the server's message, or "" when there is none.
 */
suspend fun postPaymentToHostingerSql(name: String, nrp: String, period: String, amount: Long, bank: String, notes: String, proofUrl: String) {
    val res = serverPost("/payments", "name" to name, "nrp" to nrp, "period" to period, "amount" to amount, "bank" to bank, "notes" to notes, "proofUrl" to proofUrl)
    if (!res.getBoolean("success")) throw IOException(res.optString("message"))
}

/**
 * Every message takes the requested channel name; the two empty strings are fixed for all rows.
 */
suspend fun fetchChatMessagesHostingerSql(channelName: String): List<ChatMessage>? = try {
    serverList("/chat", "channel" to channelName).map {
        ChatMessage(it.getString("id"), channelName, it.getString("nrp"), it.getString("name"), "", "", it.getString("text"), it.getString("time"))
    }
} catch (e: Exception) {
    null
}

suspend fun sendChatMessageHostingerSql(channelName: String, senderNrp: String, senderName: String, messageText: String): Boolean =
    postOk("/chat", "channel" to channelName, "nrp" to senderNrp, "name" to senderName, "text" to messageText)

suspend fun approveMemberHostingerSql(nrp: String): Boolean = postOk("/members/approve", "nrp" to nrp)

suspend fun deleteMemberHostingerSql(nrp: String): Boolean = postOk("/members/delete", "nrp" to nrp)

// identifier: NRP atau e-mail, seperti yang diterima AmiRepository.resetPassword.
suspend fun resetPasswordHostingerSql(identifier: String, newPassword: String): Boolean =
    postOk("/members/password", "nrp" to identifier, "password" to newPassword)

// Status pesanan UMKM: "Diproses", "Dikirim", "Selesai" atau "Dibatalkan" (panggilan yang sama dipakai sisi penjual).
suspend fun updateUmkmOrderStatusHostingerSql(orderId: String, status: String): Boolean =
    postOk("/umkm/orders/status", "id" to orderId, "status" to status)

/**
 * Returns true only when the reply has success set to true. A missing key, a bad reply or any
 * network failure returns false.
 */
internal suspend fun postOk(path: String, vararg params: Pair<String, Any>): Boolean = try {
    serverPost(path, *params).getBoolean("success")
} catch (e: Exception) {
    false
}
