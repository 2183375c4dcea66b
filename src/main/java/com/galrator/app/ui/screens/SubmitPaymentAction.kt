/*
 * Returns a deferred coroutine body that sends a member's dues payment confirmation, so nothing is
 * sent until the caller launches it. Success or failure goes into statusMsg as a flag plus
 * message. isSubmitting is cleared afterwards.
 */
package com.galrator.app.ui.screens

import androidx.compose.runtime.MutableState

import com.galrator.app.core.models.BankAccountInfo
import com.galrator.app.core.models.Member
import com.galrator.app.utils.postPaymentToHostingerSql

import kotlinx.coroutines.CoroutineScope

// Sends the payment confirmation and reports the outcome through statusMsg
internal fun SubmitPaymentAction(active: Member, period: String, amt: Long, bankInfo: MutableState<BankAccountInfo>, notes: MutableState<String>, proofUrl: MutableState<String>, statusMsg: MutableState<Pair<Boolean, String>>, isSubmitting: MutableState<Boolean>): suspend CoroutineScope.() -> Unit {
    return {
            try {
                // The bank label is built as "name (number)" from the first account. That value
                // and the notes and proof URL are read from state when the block runs.
                postPaymentToHostingerSql(
                    active.name,
                    active.nim,
                    period,
                    amt,
                    "${bankInfo.value.bank1Name} (${bankInfo.value.bank1Number})",
                    notes.value,
                    proofUrl.value
                )
                statusMsg.value = true to "✅ Konfirmasi pembayaran iuran Rp $amt berhasil dikirim! Menunggu verifikasi Admin."
            } catch (e: Exception) {
                statusMsg.value = false to "Gagal mengirim konfirmasi. Periksa koneksi."
            }
            // This line sits after the try/catch, so the flag is cleared whether the post
            // succeeded or threw.
            isSubmitting.value = false
    }
}
