package com.galrator.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrator.app.theme.goldSecondary
import com.galrator.app.theme.navyPrimary

// Halaman sambutan (versi web) sebelum masuk ke layar login
@Composable
fun LandingScreen(onGetStarted: () -> Unit) {
    Column(
        Modifier.fillMaxSize().background(navyPrimary).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("⚓", fontSize = 48.sp)
        Text("Portal Alumni AMI Jakarta '91", color = goldSecondary, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center)
        Text(
            "Kabar anggota, kegiatan, iuran, touring, UMKM, Sosmed 91 dan obrolan alumni dalam satu tempat.",
            color = Color.White,
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
        Button(
            onClick = onGetStarted,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = goldSecondary)
        ) {
            Text("Mulai Sekarang", color = navyPrimary, fontWeight = FontWeight.Bold)
        }
    }
}
