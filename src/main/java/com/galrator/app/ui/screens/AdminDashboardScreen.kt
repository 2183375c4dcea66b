/*
 * Builds the administrator dashboard: it reads the financial summary, members, payment records,
 * events and bank settings from the repository, then shows three stat cards above a four-tab
 * panel. Three values live in this composable: the selected tab, the event being edited and the id
 * of the event being deleted. The agenda rows set the last two through callbacks, and the dialogs
 * drawn after the main column read them, call the repository's update or delete, and then clear
 * them to null. The settings tab keeps its own form state, seeded from the stored bank info, and
 * writes a new BankAccountInfo back when saved. Verification and member rows get the repository
 * directly and handle their own actions.
 */
package com.galrator.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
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
import com.galrator.app.core.models.BankAccountInfo
import com.galrator.app.core.models.Event
import com.galrator.app.core.models.PaymentStatus
import com.galrator.app.theme.goldSecondary
import com.galrator.app.theme.navyPrimary
import com.galrator.app.ui.components.StatCard

/**
 * Holds UI state only; every change goes back through the repository, either here in the settings
 * form and dialogs or through the PendingPaymentItem and MemberItem rows.
 */
@Composable
fun AdminDashboardScreen(repository: AmiRepository, modifier: Modifier = Modifier) {
    // Uses plain remember rather than rememberSaveable, so the chosen tab is lost once the screen
    // leaves composition. Only the four tabs below write this value, and each index matches one
    // branch of the when that has no else.
    var selectedAdminTab by remember { mutableStateOf(0) } // 0: Verifikasi, 1: Member, 2: Agenda, 3: Pengaturan Berkas

    // Statefull triggers for event management dialogs
    var editingEvent by remember { mutableStateOf<Event?>(null) }
    // Null means no dialog. A non-null value opens the matching dialog at the end of this
    // function. Editing stores the whole Event so its form can be seeded from it, while deletion
    // needs only the id.
    var deletingEventId by remember { mutableStateOf<String?>(null) }

    // These reads sit in the composition body without remember, so they run again on every
    // recomposition. The figures shown are only as fresh as the last recomposition.
    val summary = repository.getFinancialSummary()
    val members = repository.getMembers()
    // Only records whose status is PENDING are kept. The stat card, the tab title and the
    // verification list all use this one filtered list, so their counts always agree.
    val pendingPayments = repository.getPaymentRecords().filter { it.status == PaymentStatus.PENDING }
    val events = repository.getEvents()
    val bankInfo = repository.getBankAccountInfo()

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Dashboard Insights Card
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = navyPrimary)
        ) {
            Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(text = "Dashboard Statistik Administrator", color = goldSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }

        // Each card has a fixed width of 160 dp inside a horizontally scrolling row, so on narrow
        // screens the cards scroll instead of shrinking.
        LazyRow(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            item {
                // The figure counts only pending records, so a payment drops out of it once its
                // status is no longer PENDING.
                StatCard(
                    label = "Iuran Pending",
                    value = "${pendingPayments.size} Transaksi",
                    subtext = "Butuh Verifikasi",
                    highlightBadge = "Action Required",
                    badgeColor = Color(0xFFDC2626),
                    modifier = Modifier.width(160.dp)
                )
            }

            item {
                // The balance is divided by 1,000,000 to show millions. If totalKasBalance is an
                // integer type, the division truncates: 2,750,000 shows as "Rp 2 Juta", and any
                // balance under a million shows as "Rp 0 Juta".
                StatCard(
                    label = "Total Kas Terkumpul",
                    value = "Rp ${summary.totalKasBalance / 1000000} Juta",
                    subtext = "Kas Utama",
                    highlightBadge = "Verified",
                    badgeColor = Color(0xFF16A34A),
                    modifier = Modifier.width(160.dp)
                )
            }

            item {
                // Counts every member the repository returns, with no filter by status.
                StatCard(
                    label = "Total Member",
                    value = "${members.size} Anggota",
                    subtext = "KPN, Nautika, Teknika",
                    highlightBadge = "Aktif",
                    badgeColor = navyPrimary,
                    modifier = Modifier.width(160.dp)
                )
            }
        }

        // Admin Tab Row
        TabRow(selectedTabIndex = selectedAdminTab) {
            // Each tab writes its own index into selectedAdminTab, and TabRow uses that index to
            // place the indicator. The tab order here must stay in step with the when branches
            // below.
            Tab(
                selected = selectedAdminTab == 0,
                onClick = { selectedAdminTab = 0 }
            ) {
                // The counts in the titles of the first three tabs come from the same lists as the
                // tab content, so a title and its list always show the same number. The settings
                // tab shows no count.
                Text("Verifikasi (${pendingPayments.size})", modifier = Modifier.padding(10.dp), fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            Tab(
                selected = selectedAdminTab == 1,
                onClick = { selectedAdminTab = 1 }
            ) {
                Text("Anggota (${members.size})", modifier = Modifier.padding(10.dp), fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            Tab(
                selected = selectedAdminTab == 2,
                onClick = { selectedAdminTab = 2 }
            ) {
                Text("Kegiatan (${events.size})", modifier = Modifier.padding(10.dp), fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            Tab(
                selected = selectedAdminTab == 3,
                onClick = { selectedAdminTab = 3 }
            ) {
                Text("Pengaturan Berkas", modifier = Modifier.padding(10.dp), fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }

        // Tab Selectors Content
        when (selectedAdminTab) {
            0 -> {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // An empty filtered list shows one centred message in place of rows.
                    if (pendingPayments.isEmpty()) {
                        item {
                            Box(modifier = Modifier.fillMaxWidth().padding(vertical = 40.dp), contentAlignment = Alignment.Center) {
                                Text("Tidak ada transaksi iuran yang menunggu verifikasi.", color = Color.Gray, fontSize = 12.sp)
                            }
                        }
                    } else {
                        // These items have no key, so any state remembered inside a row is tied to
                        // its position, not to the payment. When a payment leaves the list, the
                        // rows after it move up into its slot.
                        items(pendingPayments) { payment ->
                            PendingPaymentItem(payment = payment, repository = repository)
                        }
                    }
                }
            }
            1 -> {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Member ids are used as lazy-list keys, and lazy lists reject duplicate keys,
                    // so ids must be unique. This tab has no empty-state message, so an empty
                    // member list shows a blank area.
                    items(members, key = { it.id }) { member ->
                        MemberItem(member = member, repository = repository)
                    }
                }
            }
            2 -> {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Follows the same empty-state pattern as the verification tab, so an agenda
                    // with no events shows a message instead of a blank list.
                    if (events.isEmpty()) {
                        item {
                            Box(modifier = Modifier.fillMaxWidth().padding(vertical = 40.dp), contentAlignment = Alignment.Center) {
                                Text("Belum ada kegiatan agenda yang didaftarkan di portal.", color = Color.Gray, fontSize = 12.sp)
                            }
                        }
                    } else {
                        // Event ids are lazy-list keys and must be unique. onEdit receives the
                        // whole Event and onDelete only its id. Each callback stores its value,
                        // which opens the matching dialog below.
                        items(events, key = { it.id }) { event ->
                            EventItem(
                                event = event,
                                onEdit = { editingEvent = it },
                                onDelete = { deletingEventId = it }
                            )
                        }
                    }
                }
            }
            // The remember calls in this branch live only while the settings tab is shown.
            // Switching tabs discards unsaved edits and the saved banner, and coming back reseeds
            // every field from bankInfo as read at that moment. The remember calls have no keys,
            // so a change to bankInfo while this tab stays open does not refresh the fields.
            3 -> {
                // Transfer account and dues settings
                var b1Name by remember { mutableStateOf(bankInfo.bank1Name) }
                var b1Number by remember { mutableStateOf(bankInfo.bank1Number) }
                var b1Holder by remember { mutableStateOf(bankInfo.bank1Holder) }
                
                var b2Name by remember { mutableStateOf(bankInfo.bank2Name) }
                var b2Number by remember { mutableStateOf(bankInfo.bank2Number) }
                var b2Holder by remember { mutableStateOf(bankInfo.bank2Holder) }
                
                // Numbers are edited as text: a stored dues of 150000 starts as "150000" and is
                // parsed back to a Long only when Save is pressed.
                var duesNominal by remember { mutableStateOf(bankInfo.monthlyDuesAmount.toString()) }
                var baseKasInput by remember { mutableStateOf(bankInfo.baseKasBalance.toString()) }

                // Set to true after each save and never set back to false within this tab. The
                // banner therefore stays visible through any later edits until the admin leaves
                // the tab.
                var isSavedMessage by remember { mutableStateOf(false) }

                LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    item {
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                        ) {
                            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                                Text(text = "EDIT REKENING BANK & SALDO KAS", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = navyPrimary)
                                Text(text = "Ubah informasi nomor rekening, nominal iuran, dan Laporan Saldo Kas Awal Alumni.", fontSize = 11.sp, color = Color.Gray)

                                if (isSavedMessage) {
                                    Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(Color(0xFFDCFCE7)).padding(10.dp)) {
                                        Text(text = "\u2705 Data Rekening Bank & Saldo Kas Berhasil Diperbarui!", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color(0xFF16A34A))
                                    }
                                }

                                // "Awal = 0" is the opening balance; input that won't parse
                                // keeps the stored one (see the save rule below).
                                Text(text = "Laporan Saldo Kas Awal Alumni (Awal = 0):", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = navyPrimary)
                                // Like every field on this form, it accepts any text and uses the
                                // default keyboard. Nothing is checked until the save button
                                // parses the value.
                                OutlinedTextField(
                                    value = baseKasInput,
                                    onValueChange = { baseKasInput = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text(text = "Saldo Awal Kas (Rp)") }
                                )

                                HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

                                Text(text = "Rekening Bank Utama (1):", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = navyPrimary)
                                OutlinedTextField(
                                    value = b1Name,
                                    onValueChange = { b1Name = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text(text = "Nama Bank") }
                                )
                                OutlinedTextField(
                                    value = b1Number,
                                    onValueChange = { b1Number = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text(text = "Nomor Rekening") }
                                )
                                OutlinedTextField(
                                    value = b1Holder,
                                    onValueChange = { b1Holder = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text(text = "Atas Nama") }
                                )

                                HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

                                Text(text = "Rekening Bank Sekunder (2):", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = navyPrimary)
                                // The secondary account has the same three fields as the primary
                                // one and goes into the bank2 fields of the saved object.
                                OutlinedTextField(
                                    value = b2Name,
                                    onValueChange = { b2Name = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text(text = "Nama Bank Sekunder") }
                                )
                                OutlinedTextField(
                                    value = b2Number,
                                    onValueChange = { b2Number = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text(text = "Nomor Rekening Sekunder") }
                                )
                                OutlinedTextField(
                                    value = b2Holder,
                                    onValueChange = { b2Holder = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text(text = "Atas Nama Sekunder") }
                                )

                                HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

                                // The save button reads this text when it is clicked, so the dues
                                // saved are whatever was last typed here, after trimming and
                                // parsing.
                                OutlinedTextField(
                                    value = duesNominal,
                                    onValueChange = { duesNominal = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text(text = "Nominal Iuran Standar (Rp)") }
                                )

                                // Input that won't parse keeps the current stored amount, for the
                                // dues and the base balance alike. For example, "150.000" keeps the
                                // old dues and "1.000.000" the old base balance, because
                                // toLongOrNull rejects the dots. A leading minus is accepted, so
                                // "-5000" is saved as -5000. Text fields are trimmed but may be
                                // saved empty.
                                Button(
                                    onClick = {
                                        val parsedDues = duesNominal.trim().toLongOrNull() ?: bankInfo.monthlyDuesAmount
                                        val parsedBaseKas = baseKasInput.trim().toLongOrNull() ?: bankInfo.baseKasBalance
                                        
                                        val updatedBankInfo = BankAccountInfo(
                                            bank1Name = b1Name.trim(),
                                            bank1Number = b1Number.trim(),
                                            bank1Holder = b1Holder.trim(),
                                            bank2Name = b2Name.trim(),
                                            bank2Number = b2Number.trim(),
                                            bank2Holder = b2Holder.trim(),
                                            monthlyDuesAmount = parsedDues,
                                            baseKasBalance = parsedBaseKas
                                        )
                                        repository.updateBankAccountInfo(updatedBankInfo)
                                        isSavedMessage = true
                                    },
                                    modifier = Modifier.fillMaxWidth().height(48.dp),
                                    shape = RoundedCornerShape(10.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = goldSecondary)
                                ) {
                                    // contentDescription is null because the Text beside the icon
                                    // already labels the button for accessibility.
                                    Icon(imageVector = Icons.Filled.Save, contentDescription = null, modifier = Modifier.size(18.dp))
                                    Spacer(modifier = Modifier.width(6.dp))
                                    Text(text = "Simpan Perubahan", fontSize = 13.sp, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Dialog to edit an agenda
    editingEvent?.let { ev ->
        key(ev.id) {
            // The fields are remembered by ev.id inside key(ev.id), so opening the dialog for
            // another event drops the old draft and seeds the fields from the new event. Closing
            // the dialog removes it from composition, so reopening even the same event starts
            // again from its stored values.
            var title by remember(ev.id) { mutableStateOf(ev.title) }
            var desc by remember(ev.id) { mutableStateOf(ev.description) }
            var dateText by remember(ev.id) { mutableStateOf(ev.dateText) }
            var timeText by remember(ev.id) { mutableStateOf(ev.timeText) }
            var location by remember(ev.id) { mutableStateOf(ev.location) }

            // Drawn after the main Column, so it appears over whichever tab is open. Tapping
            // outside or pressing back only clears editingEvent, and nothing is saved.
            AlertDialog(
                onDismissRequest = { editingEvent = null },
                title = { Text("Edit Agenda Kegiatan") },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        OutlinedTextField(value = title, onValueChange = { title = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Judul Kegiatan") })
                        OutlinedTextField(value = desc, onValueChange = { desc = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Deskripsi Agenda") })
                        // The format hints in the date and time labels are not enforced. Whatever
                        // text is typed is copied into the event unchanged.
                        OutlinedTextField(value = dateText, onValueChange = { dateText = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Tanggal (Format: DD MMMM YYYY)") })
                        OutlinedTextField(value = timeText, onValueChange = { timeText = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Waktu (Format: HH:MM - Selesai)") })
                        OutlinedTextField(value = location, onValueChange = { location = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Lokasi Pertemuan") })
                    }
                },
                confirmButton = {
                    Button(
                        onClick = {
                            repository.updateEvent(
                                ev.copy(
                                    title = title,
                                    description = desc,
                                    dateText = dateText,
                                    timeText = timeText,
                                    location = location,
                                    venueDetails = location
                                )
                            )
                            editingEvent = null
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = goldSecondary)
                    ) {
                        // On save, venueDetails is overwritten with location because the dialog has
                        // no separate address field. Unlike the bank settings, these values are
                        // stored untrimmed.
                        Text("Simpan")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { editingEvent = null }) {
                        // Cancelling only clears editingEvent, with no repository call, so the
                        // typed changes are thrown away.
                        Text("Batal", color = Color.Gray)
                    }
                }
            )
        }
    }

    // Dialog for confirming deletion of an event
    deletingEventId?.let { id ->
        AlertDialog(
            onDismissRequest = { deletingEventId = null },
            title = { Text("Hapus Agenda") },
            text = { Text("Apakah Anda yakin ingin menghapus agenda ini dari aplikasi selamanya?") },
            confirmButton = {
                Button(
                    onClick = {
                        repository.deleteEvent(id)
                        deletingEventId = null
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626))
                ) {
                    // Confirming deletes by the id captured when the dialog was composed, which is
                    // the one EventItem passed to onDelete. It then clears deletingEventId, which
                    // closes the dialog.
                    Text("Hapus Agenda")
                }
            },
            dismissButton = {
                TextButton(onClick = { deletingEventId = null }) {
                    // Both cancelling and tapping outside just clear deletingEventId, so the event
                    // stays in the repository.
                    Text("Batal", color = Color.Gray)
                }
            }
        )
    }
}
