/*
 * Draws the admin list rows for members and events, both built from AdminItemCard, which shows a
 * title, info lines, a status line and a row of action buttons made with AdminActionButton.
 * MemberItem carries out its actions itself, calling the server functions and then the repository
 * in a coroutine. EventItem does no work of its own and only hands taps to the screen through
 * callbacks. Colours code the actions: green approves, amber rejects, red deletes.
 */
package com.galrator.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.Event
import com.galrator.app.core.models.Member
import com.galrator.app.theme.navyPrimary
import com.galrator.app.utils.approveMemberHostingerSql
import com.galrator.app.utils.deleteMemberHostingerSql

import kotlinx.coroutines.launch

/**
 * A member's row in the Anggota tab; Setujui and Tolak show only while the member is unverified.
 * The server is called first and the local list changed after it answers: a rejected or deleted
 * row leaves the list, and its coroutine scope with it.
 */
@Composable
fun MemberItem(member: Member, repository: AmiRepository) {
    // This scope belongs to this row's place in the composition, and every button launch below
    // runs in it.
    val scope = rememberCoroutineScope()
    AdminItemCard(
        title = member.name,
        lines = listOf("NRP: ${member.nim} • ${member.jurusan.displayName}"),
        status = if (member.isVerified) "✅ Terverifikasi" else "⏳ Menunggu Persetujuan"
    ) {
        // Approve and reject appear only for unverified members. A verified member gets only
        // Hapus.
        if (!member.isVerified) {
            AdminActionButton("Setujui", Color(0xFF16A34A)) {
                // The two calls run one after the other. If approveMemberHostingerSql throws, the
                // launch stops there and the repository keeps the member as it was.
                scope.launch {
                    approveMemberHostingerSql(member.nim)
                    repository.approveMember(member.id, true)
                }
            }
            // Tolak makes the same server call as Hapus. They differ only locally: Tolak calls
            // approveMember with false and the member's id, while Hapus calls deleteMemberByNrp
            // with the NRP.
            AdminActionButton("Tolak", Color(0xFFD97706)) {
                scope.launch {
                    deleteMemberHostingerSql(member.nim)
                    repository.approveMember(member.id, false)
                }
            }
        }
        // Hapus is shown for every member, verified or not.
        AdminActionButton("Hapus", Color(0xFFDC2626)) {
            scope.launch {
                deleteMemberHostingerSql(member.nim)
                repository.deleteMemberByNrp(member.nim)
            }
        }
    }
}

/**
 * An agenda row in the Kegiatan tab; Edit and Hapus only hand the event (or its id) to the screen's dialogs.
 */
@Composable
fun EventItem(event: Event, onEdit: (Event) -> Unit, onDelete: (String) -> Unit) {
    // The event's category label takes the status slot, so it is drawn in the same amber as a
    // member's status.
    AdminItemCard(
        title = event.title,
        lines = listOf("📅 ${event.dateText} • ${event.timeText}", "📍 ${event.location}"),
        status = event.category.label
    ) {
        AdminActionButton("Edit", navyPrimary) { onEdit(event) }
        AdminActionButton("Hapus", Color(0xFFDC2626)) { onDelete(event.id) }
    }
}

@Composable
private fun AdminItemCard(title: String, lines: List<String>, status: String, actions: @Composable () -> Unit) {
    // The card colour comes from the theme's surface colour, not a fixed white.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the button row keep its full width, and a long title shrinks to an
            // ellipsis instead.
            Column(Modifier.weight(1f)) {
                Text(title, color = navyPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Each entry becomes its own line; an empty list adds none.
                lines.forEach { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp) }
                // The status colour is amber for every status, including "✅ Terverifikasi".
                Text(status, color = Color(0xFFD97706), fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            // The slot content is placed in a Row, so however many buttons the caller emits, they
            // line up side by side.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) { actions() }
        }
    }
}

@Composable
private fun AdminActionButton(label: String, color: Color, onClick: () -> Unit) {
    // Only the container colour is overridden; the smaller padding keeps up to three buttons next
    // to the text.
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(containerColor = color),
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp)
    ) {
        Text(label, fontSize = 10.sp, color = Color.White, fontWeight = FontWeight.Bold)
    }
}
