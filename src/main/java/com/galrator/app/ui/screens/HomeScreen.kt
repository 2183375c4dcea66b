package com.galrator.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.theme.goldSecondary
import com.galrator.app.theme.navyPrimary
import com.galrator.app.ui.components.AmiTab
import com.galrator.app.utils.RenderMemberAvatarImage

// Beranda: kartu anggota, menu cepat ke setiap tab, profil, keluar dan notifikasi dari admin
@Composable
fun HomeScreen(
    repository: AmiRepository,
    onNavigateTab: (AmiTab) -> Unit,
    onViewProfileClick: (String) -> Unit,
    onLogoutClick: () -> Unit
) {
    val user = repository.currentUser
    val notifications = repository.getNotifications(user.id)

    Column(
        Modifier.fillMaxSize().background(Color(0xFFF1F5F9)).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Kartu anggota
        Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = navyPrimary)) {
            Row(
                Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RenderMemberAvatarImage(user.avatarUrl, user.name, Modifier.size(56.dp).clip(CircleShape))
                Column {
                    Text("Selamat datang,", color = Color.LightGray, fontSize = 11.sp)
                    Text(user.name, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
                    Text("NRP: ${user.nim} • ${user.jurusan.displayName}", color = goldSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        // Menu cepat: satu pintasan untuk setiap tab selain Beranda dan Admin
        Text("Menu Cepat", color = navyPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        AmiTab.entries.filter { it != AmiTab.HOME && it != AmiTab.ADMIN }.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                row.forEach { tab ->
                    Card(
                        onClick = { onNavigateTab(tab) },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White)
                    ) {
                        Text("${tab.iconEmoji} ${tab.label}", modifier = Modifier.padding(14.dp), color = navyPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Button(
                onClick = { onViewProfileClick(user.id) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = navyPrimary)
            ) {
                Text("👤 Profil Saya", fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            OutlinedButton(onClick = onLogoutClick, modifier = Modifier.weight(1f), shape = RoundedCornerShape(10.dp)) {
                Text("🚪 Keluar Akun", color = Color(0xFFDC2626), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }

        // Notifikasi dari tindakan admin untuk anggota ini
        Text("🔔 Notifikasi", color = navyPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        if (notifications.isEmpty()) {
            Text("Belum ada notifikasi untuk Anda.", color = Color.Gray, fontSize = 12.sp)
        }
        notifications.forEach { notif ->
            Card(shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(notif.title, color = navyPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    Text(notif.message, color = Color.DarkGray, fontSize = 12.sp)
                    Text(
                        "${notif.category} • ${notif.status}",
                        color = Color(0xFFD97706),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
