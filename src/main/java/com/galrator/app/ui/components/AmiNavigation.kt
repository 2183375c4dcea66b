/*
 * Builds two navigation bars from the same pieces: a scrolling bottom row for narrow screens and a
 * fixed-width sidebar for wide ones. Both ask visibleTabs for the tabs in AmiTab declaration
 * order, with ADMIN dropped unless admin mode is on, and draw each tab with TabIcon and TabLabel.
 * Neither bar keeps a selection of its own. A tap only calls onScreenSelect, and the highlight
 * moves only when the caller passes a new selectedScreen back in.
 */
package com.galrator.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrator.app.theme.goldSecondary
import com.galrator.app.theme.navyPrimary

// Tab Admin hanya tampil saat mode admin aktif
private fun visibleTabs(isAdminMode: Boolean) = AmiTab.entries.filter { it != AmiTab.ADMIN || isAdminMode }

// Navigasi bawah untuk layar sempit; bisa digeser bila tab tidak muat
@Composable
fun AmiBottomNavigation(
    selectedScreen: AmiTab,
    onScreenSelect: (AmiTab) -> Unit,
    isAdminMode: Boolean,
    unreadNotificationsCount: Int
) {
    Surface(color = navyPrimary) {
        // Each tab is a fixed 68dp wide, so the row can outgrow the screen. For example, seven
        // tabs need 7 × 68 = 476dp plus 8dp of padding, more than a 360dp-wide screen, and
        // horizontalScroll lets the row be swiped. The 4dp padding comes after the scroll, so it
        // scrolls with the tabs.
        Row(Modifier.fillMaxWidth().navigationBarsPadding().horizontalScroll(rememberScrollState()).padding(4.dp)) {
            // In the modifier below, clip comes before clickable, so the press ripple follows the
            // rounded corners. The padding comes after clickable, so the whole padded cell
            // responds to taps.
            visibleTabs(isAdminMode).forEach { tab ->
                Column(
                    Modifier.width(68.dp).clip(RoundedCornerShape(10.dp)).clickable { onScreenSelect(tab) }.padding(vertical = 6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    TabIcon(tab, unreadNotificationsCount)
                    TabLabel(tab, tab == selectedScreen)
                }
            }
        }
    }
}

// Navigasi samping untuk layar lebar (web / tablet)
@Composable
fun AmiSidebarNavigation(
    selectedScreen: AmiTab,
    onScreenSelect: (AmiTab) -> Unit,
    isAdminMode: Boolean,
    unreadNotificationsCount: Int
) {
    // The sidebar has a fixed 200dp width and fills the height it is given, so the caller must
    // place it beside the content, for example in a Row.
    Surface(color = navyPrimary, modifier = Modifier.width(200.dp).fillMaxHeight()) {
        // verticalScroll keeps the lower tabs reachable when the window is too short for the title
        // and every tab.
        Column(
            Modifier.statusBarsPadding().verticalScroll(rememberScrollState()).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text("⚓ AMI '91", color = goldSecondary, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(8.dp))
            // The row modifier below orders clip, clickable and padding as in the bottom bar, so
            // press feedback and touch area behave the same in both layouts.
            visibleTabs(isAdminMode).forEach { tab ->
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).clickable { onScreenSelect(tab) }.padding(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    TabIcon(tab, unreadNotificationsCount)
                    TabLabel(tab, tab == selectedScreen)
                }
            }
        }
    }
}

// Ikon tab; jumlah pesan belum dibaca tampil sebagai badge pada tab Chat
@Composable
private fun TabIcon(tab: AmiTab, unreadCount: Int) {
    // The badge appears only on the CHAT tab and only when the count is above zero, so zero or a
    // negative count shows nothing. The number is printed as given, so 150 shows "150".
    BadgedBox(badge = { if (tab == AmiTab.CHAT && unreadCount > 0) Badge { Text("$unreadCount") } }) {
        Text(tab.iconEmoji, fontSize = 18.sp)
    }
}

@Composable
private fun TabLabel(tab: AmiTab, selected: Boolean) {
    // The selected tab is marked only by its gold, extra-bold label. The icon looks the same
    // either way, and maxLines = 1 keeps labels from wrapping inside the 68dp bottom-bar cells.
    Text(
        tab.label,
        color = if (selected) goldSecondary else Color.White,
        fontSize = 11.sp,
        fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.Normal,
        maxLines = 1
    )
}
