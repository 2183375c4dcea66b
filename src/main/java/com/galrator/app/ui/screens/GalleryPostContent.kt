/*
 * Renders one social post as a card: the author header, the photo, like and comment actions, the
 * caption, the comment list and a comment box. Each repository call runs in the caller's
 * coroutineScope. It sets the shared isLoading flag before the call and clears it after. On
 * success it removes or replaces the post in postsList by id, so whoever owns that list
 * recomposes. All state passed in belongs to the caller: this content sets showComments to true
 * and clears commentInput only after a comment succeeds.
 */
package com.galrator.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrator.app.core.models.Member
import com.galrator.app.core.models.SosmedPost
import com.galrator.app.theme.goldSecondary
import com.galrator.app.utils.RenderMemberAvatarImage
import com.galrator.app.utils.RenderUmkmImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Declared on ColumnScope, so it can only be called inside a Column. isMine only decides whether
 * the delete button appears, and currentUser is used only as the author of new comments.
 */
@Composable
internal fun ColumnScope.GalleryPostContent(
    post: SosmedPost,
    isMine: Boolean,
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    postsList: MutableState<List<SosmedPost>>,
    showComments: MutableState<Boolean>,
    currentUser: Member,
    commentInput: MutableState<String>
) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Header Baris Profil
        Row(
            Modifier.fillMaxWidth(), 
            horizontalArrangement = Arrangement.SpaceBetween, 
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the avatar and name block all spare width, so the id badge and
            // delete button stay packed at the right edge.
            Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(38.dp).clip(CircleShape).border(1.dp, goldSecondary, CircleShape), contentAlignment = Alignment.TopStart) {
                    RenderMemberAvatarImage(post.avatarUrl, post.memberName, Modifier.fillMaxSize())
                }
                Column {
                    Text(post.memberName, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
                    // Both fields are printed as they are, so an empty value still leaves the
                    // "NRP: " prefix and the bullet separator in place.
                    Text("NRP: ${post.memberNrp} • ${post.memberJurusan}", color = goldSecondary, fontSize = 10.sp)
                }
            }
            
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = Color(0xFFD97706) 
                ) {
                    // Shows the raw post id with a hash prefix, so id 42 reads "#42".
                    Text(
                        "#${post.id}",
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        color = Color.White,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                if (isMine) {
                    // The lambda is rebuilt only when coroutineScope or post changes. After a like
                    // or comment swaps in a new post object, the next composition gets a fresh
                    // lambda tied to that object.
                    val onClick: () -> Unit = remember(coroutineScope, post) {
                        {
                            // Jalankan coroutine untuk delete
                            coroutineScope.launch {
                                // The flag is cleared before the result is checked, so a returned
                                // failure switches it off the same way a success does.
                                isLoading.value = true
                                val res = SosmedRepository.deletePost(post)
                                isLoading.value = false
                                
                                if (res.isSuccess) {
                                    // Removal is by id, not by identity, so every entry with this
                                    // id is dropped. A failed result leaves the list as it was.
                                    postsList.value = postsList.value.filter { it.id != post.id }
                                }
                            }
                        }
                    }
                    
                    IconButton(
                        onClick = onClick,
                        modifier = Modifier.size(28.dp)
                    ) {
                        // An emoji Text stands in for an icon image inside the 28dp button.
                        Text("🗑️", fontSize = 10.sp, color = Color(0xFFFF4C4C), fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        // Render Foto / Placeholder Gambar (tinggi 220dp - 340dp)
        Box(
            Modifier.fillMaxWidth().heightIn(min = 220.dp, max = 340.dp).clip(RoundedCornerShape(12.dp)).background(Color(0xFF0F172A)),
            contentAlignment = Alignment.Center
        ) {
            RenderUmkmImage(post.photoUrl, "📷", Modifier.fillMaxSize())
        }

        // Baris Aksi Sosial (Like & Comment)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // Liking follows the same loading-flag pattern as delete, but replaces the post
            // instead of removing it.
            Button(
                onClick = {
                    coroutineScope.launch {
                        isLoading.value = true
                        val res = SosmedRepository.likePost(post)
                        isLoading.value = false
                        // getOrNull turns a failure into null, so only a success changes the list.
                        // With the list [A(id 1), B(id 2)], liking post 2 gives [A, updated]:
                        // order and size stay the same.
                        res.getOrNull()?.let { updated ->
                            postsList.value = postsList.value.map { if (it.id == post.id) updated else it }
                        }
                    }
                },
                modifier = Modifier.height(30.dp),
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF450A0A)),
                border = BorderStroke(1.dp, Color.Red),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 2.dp)
            ) {
                Text("Like", color = Color.LightGray, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
            
            // This content never reads the flag. The comment list below is drawn whatever its
            // value, so showing anything more is up to the caller.
            TextButton(onClick = { showComments.value = true }) {
                Text("Comment", color = Color.LightGray, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
        }

        // Teks Deskripsi & Status Caption
        if (post.caption.isNotEmpty()) {
            // The check is isNotEmpty, not isNotBlank, so a caption made only of spaces still
            // prints the "Status:" line.
            Text("💬 Status: ${post.caption}", color = Color(0xFFFEF08A), fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }

        HorizontalDivider(color = Color(0xFF334155))

        // Daftar Komentar & Input Komentar Sosmed
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The framed list box appears only when there is at least one comment. With none, only
            // the input row is drawn.
            if (post.comments.isNotEmpty()) {
                Column(
                    Modifier.fillMaxWidth().background(Color(0xFF0F172A), RoundedCornerShape(8.dp)).padding(8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // The header count comes from the list size, so three comments show "(3)".
                    Text("Daftar Komentar (${post.comments.size}):", color = goldSecondary, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    // Every comment is printed in list order, with no limit or scrolling inside
                    // this column, so long threads make the card taller.
                    post.comments.forEach { c ->
                        Text("🔹 ${c.commenterName}: ${c.commentText}", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Medium)
                    }
                }
            }
            
            Row(Modifier.fillMaxWidth().padding(top = 2.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // singleLine keeps Enter from adding newlines. The text lives in the caller's
                // commentInput, so it survives recomposition of this card.
                OutlinedTextField(
                    value = commentInput.value,
                    onValueChange = { commentInput.value = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("Tulis komentar...", color = Color.Gray, fontSize = 10.sp) },
                    textStyle = TextStyle(color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Medium),
                    shape = RoundedCornerShape(20.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        focusedContainerColor = Color(0xFF0F172A),
                        unfocusedContainerColor = Color(0xFF0F172A),
                        focusedBorderColor = goldSecondary,
                        unfocusedBorderColor = Color.Gray
                    ),
                    singleLine = true
                )
                // The input is trimmed first, and whitespace-only text sends nothing and leaves
                // isLoading untouched. For example, "  hi " is sent as "hi".
                Button(
                    onClick = {
                        val text = commentInput.value.trim()
                        if (text.isNotEmpty()) {
                            coroutineScope.launch {
                                isLoading.value = true
                                val res = SosmedRepository.addComment(post, currentUser, text)
                                isLoading.value = false
                                // The input is cleared only on success, so after a failed send the
                                // typed text stays in the field to send again.
                                res.getOrNull()?.let { updated ->
                                    commentInput.value = ""
                                    // The returned post, which already holds the new comment,
                                    // replaces the old one by id, so the comment list above shows
                                    // it on the next composition.
                                    postsList.value = postsList.value.map { if (it.id == post.id) updated else it }
                                }
                            }
                        }
                    },
                    shape = RoundedCornerShape(20.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = goldSecondary),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp)
                ) {
                    Text("Kirim", fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
