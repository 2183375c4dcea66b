package com.galrator.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.Jurusan
import com.galrator.app.theme.goldSecondary
import com.galrator.app.theme.navyPrimary
import com.galrator.app.utils.RenderMemberAvatarImage

@Composable
fun MemberListScreen(repository: AmiRepository, focusedMemberId: String?, modifier: Modifier = Modifier) {
    var query by remember { mutableStateOf("") }
    var jurusanFilter by remember { mutableStateOf<Jurusan?>(null) }
    var profileId by remember(focusedMemberId) { mutableStateOf(focusedMemberId) }
    val members = repository.getMembers(query, jurusanFilter)

    LazyColumn(
        modifier = modifier.fillMaxSize().padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("👥 Direktori Anggota Alumni AMI '91", color = navyPrimary, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    label = { Text("🔍 Cari nama, NRP, kota, pekerjaan") },
                    shape = RoundedCornerShape(10.dp)
                )
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    (listOf(null) + Jurusan.entries).forEach { jur ->
                        FilterChip(
                            selected = jurusanFilter == jur,
                            onClick = { jurusanFilter = jur },
                            label = { Text(jur?.displayName ?: "Semua", fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                        )
                    }
                }
            }
        }

        if (members.isEmpty()) {
            item { Text("Tidak ada anggota yang cocok dengan pencarian.", color = Color.Gray, fontSize = 12.sp) }
        }

        items(members) { member ->
            Card(
                modifier = Modifier.fillMaxWidth().clickable { profileId = member.id },
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(2.dp)
            ) {
                Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    RenderMemberAvatarImage(member.avatarUrl, member.name, Modifier.size(44.dp).clip(CircleShape))
                    Column {
                        Text(member.name, color = navyPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Text("NRP: ${member.nim} • ${member.jurusan.displayName}", color = goldSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        Text("${member.jobTitle} • ${member.city}", color = Color.Gray, fontSize = 11.sp)
                    }
                }
            }
        }
    }

    // getMembers hides the admin account and a restored session's profile is in no list, so both are looked up here.
    val profile = AmiRepository.registeredMembers.find { it.id == profileId }
        ?: repository.currentUser.takeIf { it.id == profileId }
    if (profile != null) {
        AlertDialog(
            onDismissRequest = { profileId = null },
            title = { Text("👤 Profil Anggota") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    RenderMemberAvatarImage(profile.avatarUrl, profile.name, Modifier.size(72.dp).clip(CircleShape))
                    Text(profile.name, color = navyPrimary, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
                    Text("NRP: ${profile.nim} • ${profile.jurusan.displayName} • Angkatan ${profile.angkatan}", fontSize = 12.sp)
                    Text("Status: ${profile.status.displayName}", fontSize = 12.sp)
                    Text("💼 ${profile.jobTitle} — ${profile.company}", fontSize = 12.sp)
                    Text("📍 ${profile.city} ${profile.address}", fontSize = 12.sp)
                    Text("📞 ${profile.phone} • ✉️ ${profile.email}", fontSize = 12.sp)
                    if (profile.bio.isNotEmpty()) Text(profile.bio, color = Color.Gray, fontSize = 11.sp)
                }
            },
            confirmButton = { TextButton(onClick = { profileId = null }) { Text("Tutup") } }
        )
    }
}
