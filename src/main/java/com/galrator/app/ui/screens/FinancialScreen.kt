package com.galrator.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.PaymentStatus
import com.galrator.app.theme.goldSecondary
import com.galrator.app.theme.navyPrimary

import kotlinx.coroutines.launch

@Composable
fun FinancialScreen(repository: AmiRepository, isAdminMode: Boolean, modifier: Modifier = Modifier) {
    val currentUser = repository.currentUser
    val summary = repository.getFinancialSummary()
    val bankInfo = remember { mutableStateOf(repository.getBankAccountInfo()) }
    val bank = "${bankInfo.value.bank1Name} (${bankInfo.value.bank1Number})"
    var period by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf(bankInfo.value.monthlyDuesAmount.toString()) }
    val notes = remember { mutableStateOf("") }
    val proofUrl = remember { mutableStateOf("") }
    // An empty message means nothing has been sent yet.
    val statusMsg = remember { mutableStateOf(true to "") }
    val isSubmitting = remember { mutableStateOf(false) }
    var topupAmount by remember { mutableStateOf("") }
    val topupNotes = remember { mutableStateOf("") }
    val topupProofUrl = remember { mutableStateOf("") }
    val topupStatus = remember { mutableStateOf(true to "") }
    val scope = rememberCoroutineScope()

    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        FinancialSection("💰 Laporan Kas Alumni AMI 91", navyPrimary) {
            Text("Saldo Kas: Rp ${summary.totalKasBalance}", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
            Text("Iuran Lunas: Rp ${summary.totalIuranThisMonth} • Pengeluaran: Rp ${summary.totalExpensesThisMonth}", color = Color.White, fontSize = 11.sp)
            Text("Anggota Aktif: ${summary.activeMemberCount} • Lunas: ${summary.paidMemberCount} • Menunggu: ${summary.pendingVerificationCount}", color = Color.White, fontSize = 11.sp)
        }

        FinancialSection("🏦 Rekening Iuran Alumni", navyPrimary) {
            Text("${bankInfo.value.bank1Name}: ${bankInfo.value.bank1Number} a.n. ${bankInfo.value.bank1Holder}", color = Color.White, fontSize = 12.sp)
            Text("${bankInfo.value.bank2Name}: ${bankInfo.value.bank2Number} a.n. ${bankInfo.value.bank2Holder}", color = Color.White, fontSize = 12.sp)
            Text("Iuran Bulanan: Rp ${bankInfo.value.monthlyDuesAmount}", color = goldSecondary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }

        FinancialSection("📝 Konfirmasi Pembayaran Iuran", Color.White) {
            OutlinedTextField(value = period, onValueChange = { period = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Periode (mis. Maret 2025)") }, singleLine = true)
            OutlinedTextField(value = amount, onValueChange = { amount = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Nominal Iuran (Rp)") }, singleLine = true)
            OutlinedTextField(value = notes.value, onValueChange = { notes.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Catatan") }, singleLine = true)
            OutlinedTextField(value = proofUrl.value, onValueChange = { proofUrl.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Link Bukti Transfer") }, singleLine = true)
            SubmitStatusText(statusMsg.value)
            Button(
                onClick = {
                    val amt = amount.toLongOrNull()
                    if (period.isNotBlank() && amt != null) {
                        // The local record starts pending; the server copy is sent alongside it.
                        repository.submitPayment(period, amt, bank, notes.value, proofUrl.value)
                        isSubmitting.value = true
                        scope.launch(block = SubmitPaymentAction(currentUser, period, amt, bankInfo, notes, proofUrl, statusMsg, isSubmitting))
                    }
                },
                enabled = !isSubmitting.value,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = navyPrimary)
            ) {
                Text(if (isSubmitting.value) "Mengirim..." else "📤 Kirim Konfirmasi Iuran", color = Color.White, fontWeight = FontWeight.Bold)
            }
        }

        FinancialSection("👛 Top Up Saldo Dompet", Color.White) {
            Text("Saldo Dompet: Rp ${currentUser.walletBalance}", color = navyPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            OutlinedTextField(value = topupAmount, onValueChange = { topupAmount = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Nominal Top Up (Rp)") }, singleLine = true)
            OutlinedTextField(value = topupNotes.value, onValueChange = { topupNotes.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Catatan Top Up") }, singleLine = true)
            OutlinedTextField(value = topupProofUrl.value, onValueChange = { topupProofUrl.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Link Bukti Top Up") }, singleLine = true)
            SubmitStatusText(topupStatus.value)
            Button(
                onClick = {
                    val amt = topupAmount.toLongOrNull()
                    if (amt != null) scope.launch(block = SubmitTopupAction(currentUser, "Top Up Saldo Dompet", amt, bank, topupNotes, topupProofUrl, topupStatus))
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = goldSecondary)
            ) {
                Text("💳 Ajukan Top Up", color = Color.White, fontWeight = FontWeight.Bold)
            }
        }

        FinancialSection("📜 Riwayat Pembayaran Saya", Color.White) {
            val myPayments = repository.getPaymentRecords().filter { it.memberId == currentUser.id }
            if (myPayments.isEmpty()) Text("Belum ada pembayaran.", color = Color.Gray, fontSize = 12.sp)
            myPayments.forEach { p ->
                Text("${p.periodText} • Rp ${p.amount} • ${p.status.label}", color = if (p.status == PaymentStatus.LUNAS) Color(0xFF15803D) else navyPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }

        FinancialSection("📉 Pengeluaran Kas", Color.White) {
            if (repository.getExpenseRecords().isEmpty()) Text("Belum ada pengeluaran.", color = Color.Gray, fontSize = 12.sp)
            repository.getExpenseRecords().forEach { record ->
                Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFF1E293B))) {
                    FinancialRecordCardContent(record)
                }
            }
        }

        if (isAdminMode) {
            FinancialSection("⚡ Verifikasi Pembayaran (Admin)", Color.White) {
                val pending = repository.getPaymentRecords().filter { it.status == PaymentStatus.PENDING }
                if (pending.isEmpty()) Text("Tidak ada pembayaran menunggu verifikasi.", color = Color.Gray, fontSize = 12.sp)
                pending.forEach { p ->
                    Text("${p.memberName} (${p.memberNim}) • ${p.periodText} • Rp ${p.amount} • ${p.bankName}", color = navyPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(onClick = ApprovePaymentAction(repository, p), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A34A))) {
                            Text("✅ Verifikasi", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        }
                        Button(onClick = RejectPaymentAction(repository, p), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626))) {
                            Text("❌ Tolak", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }
}

// A titled card; a navy card gets the gold border and title of the screens' header cards.
// An empty message means nothing has been sent yet, so nothing is shown.
@Composable
private fun SubmitStatusText(status: Pair<Boolean, String>) {
    if (status.second.isNotEmpty()) {
        Text(status.second, color = if (status.first) Color(0xFF15803D) else Color(0xFFDC2626), fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun FinancialSection(title: String, containerColor: Color, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor),
        border = BorderStroke(1.5.dp, goldSecondary)
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, color = if (containerColor == navyPrimary) goldSecondary else navyPrimary, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
            content()
        }
    }
}
