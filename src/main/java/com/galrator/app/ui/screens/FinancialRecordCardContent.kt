/*
 * Draws one expense record as a full-width row inside the caller's column. The title and a muted
 * date/PIC line sit on the left, and the amount sits on the right in red.
 */
package com.galrator.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galrator.app.core.models.ExpenseRecord

// Card content for a single expense entry
@Composable
internal fun ColumnScope.FinancialRecordCardContent(record: ExpenseRecord) {
    // SpaceBetween pushes the text column to the start and the amount to the end, and both are
    // centred vertically.
    Row(modifier = Modifier.fillMaxWidth().padding(14.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Column {
            Text(text = record.title, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // The date and PIC name share one smaller second line, joined by a bullet.
            Text(text = "${record.dateText} • PIC: ${record.picName}", color = Color(0xFFCBD5E1), fontSize = 11.sp, fontWeight = FontWeight.Medium)
        }
        // The amount is interpolated as-is after a minus sign and the currency prefix.
        Text(text = "- Rp ${record.amount}", color = Color(0xFFF87171), fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
    }
}
