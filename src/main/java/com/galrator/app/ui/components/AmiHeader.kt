/*
 * Draws the navy top bar with the member's name and a gold caption on the left, and three gold
 * text buttons on the right. The header keeps no state of its own. isAdminMode only picks the
 * texts, and each button just calls the lambda it was given, so the caller owns the admin flag and
 * must flip it inside onToggleAdminMode for the labels to change.
 */
package com.galrator.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrator.app.core.models.Member
import com.galrator.app.theme.goldSecondary
import com.galrator.app.theme.navyPrimary

// Header atas: nama anggota, tombol mode admin, profil dan keluar
@Composable
fun AmiHeader(
    user: Member,
    isAdminMode: Boolean,
    onToggleAdminMode: () -> Unit,
    onViewProfile: () -> Unit,
    onLogout: () -> Unit
) {
    Surface(color = navyPrimary) {
        // statusBarsPadding sits inside the Surface, so the navy colour reaches up behind the
        // status bar while the row's content starts below it.
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the name column only the width left after the three buttons are
            // measured. A long name is cut with an ellipsis instead of pushing the buttons off the
            // bar.
            Column(Modifier.weight(1f)) {
                Text(user.name, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(if (isAdminMode) "⚡ Mode Admin" else "⚓ Alumni AMI '91", color = goldSecondary, fontSize = 10.sp)
            }
            // The label names the mode a tap leads to, not the current one: in admin mode the
            // button reads "⚓ Member".
            HeaderButton(if (isAdminMode) "⚓ Member" else "🔑 Admin", onToggleAdminMode)
            HeaderButton("👤 Profil", onViewProfile)
            HeaderButton("🚪 Keluar", onLogout)
        }
    }
}

@Composable
private fun HeaderButton(label: String, onClick: () -> Unit) {
    // The padding is 6dp on each side and none above or below, which keeps the three buttons
    // compact enough to share the row with the name.
    TextButton(onClick = onClick, contentPadding = PaddingValues(horizontal = 6.dp)) {
        Text(label, color = goldSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}
