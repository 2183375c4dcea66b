/*
 * Shows one payment awaiting verification as a card with the member's name, period, bank and
 * amount, plus two action buttons. PendingPaymentItem supplies the card frame and hands the record
 * and repository to the private AdminDashboardCard body. Each button first writes a new status for
 * record.id through the repository, then sends a notification to record.memberId. The composables
 * keep no state of their own, so what is shown afterwards depends on what the repository does with
 * the new status.
 */
package com.galrator.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.AppNotification
import com.galrator.app.core.models.PaymentRecord
import com.galrator.app.theme.navyPrimary

/**
 * Kartu satu iuran yang menunggu verifikasi di tab Verifikasi.
 */
@Composable
fun PendingPaymentItem(payment: PaymentRecord, repository: AmiRepository) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        // Card's content lambda runs in a ColumnScope, which is what lets the ColumnScope
        // extension below be called here.
        AdminDashboardCard(payment, repository)
    }
}

/**
 * Declared as a ColumnScope extension, so it can only be called from inside a column-scoped
 * content block such as the Card above.
 */
@Composable
private fun ColumnScope.AdminDashboardCard(
    record: PaymentRecord,
    repository: AmiRepository
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all the width left after the buttons, so a long member
        // name is cut with an ellipsis instead of pushing the buttons off the card.
        Column(Modifier.weight(1f)) {
            Text(record.memberName, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("Periode: ${record.periodText} • ${record.bankName}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
            // The amount is interpolated as it stands after the "Rp " prefix, with no thousands
            // grouping applied here.
            Text("Nominal: Rp ${record.amount}", color = navyPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
        // Keeps an 8 dp gap between the text and the buttons even when the text fills its whole
        // share.
        Spacer(Modifier.width(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            // Marks the record as SUCCESS, then notifies the member under the "Pembayaran"
            // category, using the same type string as the status just written.
            Button(
                onClick = {
                    repository.updatePaymentStatus(record.id, "SUCCESS")
                    repository.addNotification(AppNotification("Selamat Lunas Iuran Terverifikasi!", "Mohon maaf kader keamanan Anda membayar iuran untuk ${record.type} periode ${record.periodText} telah berhasil diverifikasi! Jazakumullahu khairan katsiran! 🌙", "Pembayaran", "SUCCESS"), record.memberId)
                },
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A34A)),
                contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 10.dp, vertical = 4.dp)
            ) {
                Text("Lunaskan", fontSize = 10.sp, color = Color.White, fontWeight = FontWeight.Bold)
            }
            // Marks the record as FAILED, then notifies the member under the "Tagihan" category,
            // asking them to confirm proof of transfer if they have already paid.
            OutlinedButton(
                onClick = {
                    repository.updatePaymentStatus(record.id, "FAILED")
                    repository.addNotification(AppNotification("Peringatan Status Kepengurusan Iuran", "Jadwal tagihan iuran Anda untuk ${record.type} periode ${record.periodText} dicatat gagal atau melebihi batas. Mohon segera lakukan verifikasi konfirmasi bukti kasir bila sudah memindahkan saldo.", "Tagihan", "FAILED"), record.memberId)
                },
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFDC2626)),
                contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 10.dp, vertical = 4.dp)
            ) {
                Text("Tagih Lagi", fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
