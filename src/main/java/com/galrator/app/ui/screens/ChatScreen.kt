/*
 * Shows a chat room for the selected channel and keeps its message list in step with a remote
 * store. A keyed LaunchedEffect polls fetchChatMessagesHostingerSql about once a second. Each
 * result is passed through markMine, and the list replaces the shown messages only when it
 * differs. A manual refresh button and the send button write to the same liveMessages state. All
 * three paths resolve the channel name the same way, falling back to "Obrolan Umum Alumni", and
 * the send path and the polling path scroll the shared listState to the newest message.
 */
package com.galrator.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Send
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.ChatMessage
import com.galrator.app.theme.goldSecondary
import com.galrator.app.theme.navyPrimary
import com.galrator.app.utils.fetchChatMessagesHostingerSql
import com.galrator.app.utils.sendChatMessageHostingerSql
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * ChatScreen needs repository.getChatChannels() to return at least one channel, because the
 * initial selection calls first(), which throws on an empty list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(repository: AmiRepository, modifier: Modifier = Modifier) {
    // currentUser is read on each recomposition and is captured by markMine and the send handler;
    // its nim and username identify the user's own messages.
    val currentUser = repository.currentUser

    // Rebuilds each message with isMine set by comparing senderId to the user's nim or username.
    // For example, with nim "123" and username "budi", senders "123" and "budi" count as mine and
    // "456" does not.
    fun markMine(chats: List<ChatMessage>) = chats.map { chat ->
        // Set sebagai pesan milik Anda atau orang lain secara dinamis
        chat.copy(isMine = (chat.senderId == currentUser.nim || chat.senderId == currentUser.username))
    }

    // Daftar channel obrolan dari repository
    val channels = repository.getChatChannels()

    // Menyimpan ID channel terpilih di remember state
    var selectedChannelId by remember { mutableStateOf(channels.first().id) }
    // Holds the text field's content; the send handler clears it right after copying it.
    var inputText by remember { mutableStateOf("") }
    
    // Membaca pesan awal dari AmiRepository lokal untuk kanal obrolan terpilih
    var liveMessages by remember { mutableStateOf(repository.getChatMessages(selectedChannelId)) }
    
    // One list state is shared by the LazyColumn and all three scroll calls, so programmatic
    // scrolling moves the visible list.
    val listState = rememberLazyListState()

    // This is null when no channel matches the selected id, which is why every use falls back to a
    // fixed channel name.
    val selectedChannel = channels.find { it.id == selectedChannelId }

    // Coroutines launched from the refresh and send handlers run in this scope, which ends when
    // ChatScreen leaves composition.
    val chatScope = rememberCoroutineScope()

    // Lakukan polling terus menerus ke Hostinger SQL setiap 1 detik
    LaunchedEffect(selectedChannelId) {
        // The name is resolved once per key change, because the effect restarts only when
        // selectedChannelId changes.
        val channelName = selectedChannel?.name ?: "Obrolan Umum Alumni"
        // isActive turns false when the effect is cancelled by a new channel id or by leaving
        // composition, and that ends the loop.
        while (isActive) {
            // The catch keeps one failed fetch from ending polling; the loop waits and tries
            // again.
            try {
                // Membungkus suspending call dalam try-catch supaya error server tidak mematikan loop polling chatting
                val liveChats = fetchChatMessagesHostingerSql(channelName)
                // A null result leaves the current list as it is.
                if (liveChats != null) {
                    // Lists are compared element by element with equals, so an unchanged server
                    // list causes no state write and no scroll.
                    val mapped = markMine(liveChats)
                    // Scroll otomatis ke pesan paling bawah saat mendapatkan data baru
                    if (mapped != liveMessages) {
                        // Writing this state recomposes the message card and can switch it between
                        // the empty text and the list.
                        liveMessages = mapped
                        // Scrolls to the last index, for example index 4 for 5 messages; the
                        // emptiness check avoids index -1.
                        if (liveMessages.isNotEmpty()) listState.animateScrollToItem(liveMessages.size - 1)
                    }
                }
            } catch (e: Exception) {
                // Abaikan error jaringan sementara agar polling chatting tidak berhenti
            }
            // The delay starts after the fetch and any scroll have finished, so each cycle lasts
            // one second plus the fetch time.
            delay(1000) // Polling setiap 1 detik
        }
    }

    // The layout stacks a header, the channel tabs, a message card that takes the leftover height
    // through weight, and the input row.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Header Chat dengan Tombol Segarkan Pesan
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the titles the width left over after the refresh button.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "RUANG CHATTING ALUMNI & ADMIN",
                    color = navyPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "Komunikasi Real-Time Alumni AMI '91",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp
                )
            }
            // The manual refresh runs one fetch outside the polling loop, using the channel name
            // from the current composition.
            OutlinedButton(
                onClick = {
                    chatScope.launch {
                        val channelNameToFetch = selectedChannel?.name ?: "Obrolan Umum Alumni"
                        val serverChats = fetchChatMessagesHostingerSql(channelNameToFetch)
                        // A null result here also keeps the existing messages.
                        if (serverChats != null) {
                            // Mapped as the polling loop maps it; unlike the loop, this does not scroll.
                            liveMessages = markMine(serverChats)
                        }
                    }
                },
                modifier = Modifier.height(32.dp),
                shape = RoundedCornerShape(8.dp),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Icon(
                    imageVector = Icons.Rounded.Refresh,
                    contentDescription = "Segarkan Pesan",
                    modifier = Modifier.size(14.dp)
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text("Segarkan", fontSize = 11.sp)
            }
        }

        // Horizontal Tab Channel List (Geser untuk lihat semua kanal)
        ScrollableTabRow(
            selectedTabIndex = channels.indexOfFirst { it.id == selectedChannelId }.coerceAtLeast(0),
            edgePadding = 0.dp,
            divider = {},
        ) {
            // Each channel becomes a tab. Tapping one changes selectedChannelId, which restarts
            // the polling effect for that channel. The row's selected index is the matching
            // position, coerced from -1 to 0 when nothing matches.
            channels.forEach { ch ->
                Tab(
                    selected = selectedChannelId == ch.id,
                    onClick = { selectedChannelId = ch.id },
                    text = {
                        Text(
                            text = "# ${ch.name}",
                            fontSize = 11.sp,
                            fontWeight = if (selectedChannelId == ch.id) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                )
            }
        }

        // Daftar Pesan Obrolan
        Card(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFF8FAFC)), // Abu-abu sangat muda bersih
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            // While there are no messages the LazyColumn is not composed, so listState has no list
            // attached until messages arrive.
            if (liveMessages.isEmpty()) {
                // Tampilan kosong tanpa dummy obrolan
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "Belum ada pesan obrolan. Tulis pesan Anda di bawah untuk mulai berdiskusi! 💬",
                        fontSize = 12.sp,
                        color = Color.Gray
                    )
                }
            } else {
                // The padding inside the card keeps message bubbles off the card's rounded edges.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(12.dp),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // No key is given, so items are identified by their position in liveMessages.
                    items(liveMessages) { msg ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = if (msg.isMine) Arrangement.End else Arrangement.Start
                        ) {
                            // Bubbles are at most 240dp wide. The nearly square 2dp corner sits on
                            // the sender's side: bottom end for the user's own messages and bottom
                            // start for others.
                            Column(
                                modifier = Modifier
                                    .widthIn(max = 240.dp)
                                    .background(
                                        color = if (msg.isMine) navyPrimary else Color.White,
                                        shape = RoundedCornerShape(
                                            topStart = 12.dp,
                                            topEnd = 12.dp,
                                            bottomStart = if (msg.isMine) 12.dp else 2.dp,
                                            bottomEnd = if (msg.isMine) 2.dp else 12.dp
                                        )
                                    )
                                    .padding(10.dp)
                            ) {
                                // Sender names appear only on other people's messages, since the
                                // user's own bubbles are already right-aligned.
                                if (!msg.isMine) {
                                    Text(
                                        text = msg.senderName,
                                        fontSize = 10.sp,
                                        fontWeight = FontWeight.ExtraBold,
                                        color = goldSecondary
                                    )
                                    Spacer(modifier = Modifier.height(2.dp))
                                }
                                // The message text is white on the navy bubble and dark gray on
                                // the white bubble.
                                Text(
                                    text = msg.text,
                                    fontSize = 12.sp,
                                    color = if (msg.isMine) Color.White else Color.DarkGray,
                                    lineHeight = 16.sp
                                )
                                Spacer(modifier = Modifier.height(3.dp))
                                // The timestamp string is shown as received and aligned to the
                                // bubble's end.
                                Text(
                                    text = msg.timestamp,
                                    fontSize = 8.sp,
                                    color = if (msg.isMine) Color.White.copy(alpha = 0.7f) else Color.Gray,
                                    modifier = Modifier.align(Alignment.End)
                                )
                            }
                        }
                    }
                }
            }
        }

        // Input Field Obrolan
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the send button submits; the field itself has no send action.
            OutlinedTextField(
                value = inputText,
                onValueChange = { inputText = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Tulis pesan Anda di sini...", fontSize = 12.sp) },
                singleLine = true,
                shape = RoundedCornerShape(20.dp)
            )

            // Blank or whitespace-only input is ignored. Otherwise the message is saved locally,
            // the field is cleared, and the server send runs in the background.
            Button(
                onClick = {
                    if (inputText.isNotBlank()) {
                        // The text, channel name and sender are copied before inputText is cleared
                        // and before the coroutine starts, so later edits or a tab change cannot
                        // alter what is sent.
                        val textToSend = inputText
                        val channelNameToFetch = selectedChannel?.name ?: "Obrolan Umum Alumni"
                        val currentSenderNrp = currentUser.nim
                        val currentSenderName = currentUser.name

                        // 1. Simpan secara lokal ke Repository
                        repository.sendChatMessage(selectedChannelId, textToSend)

                        // 2. Kosongkan input segera
                        inputText = ""

                        // 3. Kirim pesan ke Hostinger SQL di background
                        chatScope.launch {
                            // The send reports success as a Boolean that decides whether the list
                            // is fetched again.
                            val isSuccess = sendChatMessageHostingerSql(
                                channelName = channelNameToFetch,
                                senderNrp = currentSenderNrp,
                                senderName = currentSenderName,
                                messageText = textToSend
                            )
                            // If the send fails, liveMessages stays unchanged, and the input has
                            // already been cleared.
                            if (isSuccess) {
                                // Tarik ulang daftar pesan terbaru setelah berhasil dikirim
                                val updatedServerChats = fetchChatMessagesHostingerSql(channelNameToFetch)
                                // A null refetch keeps the current list; the next poll can still
                                // bring the new message in.
                                if (updatedServerChats != null) {
                                    // This replaces the list unconditionally, so the scroll below
                                    // runs even when the refetched list equals the shown one.
                                    liveMessages = markMine(updatedServerChats)
                                    // Scrolls to the last item after the user's own send, as the
                                    // polling loop does when the list changes.
                                    if (liveMessages.isNotEmpty()) listState.animateScrollToItem(liveMessages.size - 1)
                                }
                            }
                        }
                    }
                },
                modifier = Modifier.size(46.dp),
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(containerColor = goldSecondary),
                contentPadding = PaddingValues(0.dp)
            ) {
                // The icon is tinted white on the gold button, and its content description labels
                // the send action for accessibility services.
                Icon(
                    imageVector = Icons.Rounded.Send,
                    contentDescription = "Kirim Pesan",
                    tint = Color.White,
                    modifier = Modifier.size(20.dp)
                )
            }
        }
    }
}
