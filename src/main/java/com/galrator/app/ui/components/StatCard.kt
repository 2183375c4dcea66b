/*
 * Draws a white summary card with four stacked lines: a grey label, a bold navy value, a grey
 * subtext and a small coloured pill. Every value arrives as a ready-made string, so any number
 * formatting happens in the caller. badgeColor sets only the pill's background, and the pill text
 * is always white.
 */
package com.galrator.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrator.app.theme.navyPrimary

// Kartu statistik ringkas untuk dashboard admin
@Composable
fun StatCard(
    label: String,
    value: String,
    subtext: String,
    highlightBadge: String,
    badgeColor: Color,
    modifier: Modifier = Modifier
) {
    // The caller's modifier goes on the outer Card, so the caller sets the card's size, for
    // example with weight inside a Row.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(2.dp)
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(label, color = Color.Gray, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            Text(value, color = navyPrimary, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
            Text(subtext, color = Color.Gray, fontSize = 10.sp)
            // The Surface wraps its text, so the pill is only as wide as the badge text plus
            // padding, not the column's width. An empty highlightBadge still draws a small
            // coloured pill made of that padding.
            Surface(shape = RoundedCornerShape(6.dp), color = badgeColor) {
                Text(
                    highlightBadge,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                    color = Color.White,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
