/*
 * Draws a member avatar, choosing between an image rendered by RenderUmkmImage and a navy circle
 * with one gold initial.
 */
package com.galrator.app.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.galrator.app.theme.goldSecondary
import com.galrator.app.theme.navyPrimary

// Foto anggota bila ada, selain itu lingkaran berisi huruf depan namanya
@Composable
fun RenderMemberAvatarImage(url: String, name: String, modifier: Modifier) {
    // A url of only whitespace counts as blank and gets the initial instead.
    if (url.isNotBlank()) {
        RenderUmkmImage(url, "👤", modifier)
    } else {
        Box(modifier.background(navyPrimary, CircleShape), contentAlignment = Alignment.Center) {
            // Leading spaces are trimmed before taking the first character, so " sari" shows "S".
            // A blank name leaves the circle empty.
            Text(name.trim().take(1).uppercase(), color = goldSecondary, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}
