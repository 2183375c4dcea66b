/*
 * Builds the sign-in and registration screen from Compose state that the caller owns: every field,
 * flag and message arrives as a MutableState, so values survive recomposition and other code can
 * read or reset them. The one-line getter and setter pairs only read or assign state.value, which
 * gives other code in the module named access to the same holders. AuthScreenContent lays out a
 * centred, scrollable column with a header, a card hosting AuthCardContent and a footer. It then
 * composes up to three AlertDialogs, each shown while its boolean state is true. The dialog
 * buttons pass the shared states to checkNrpStatus and handleResetPassword, and the dialogs draw
 * whatever Pair message those states hold.
 */
package com.galrator.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galrator.app.core.models.Jurusan
import ami91.app.shared.generated.resources.Res
import ami91.app.shared.generated.resources.logo
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.theme.goldSecondary
import com.galrator.app.theme.navyPrimary
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.painterResource

// Small helpers that read and write the Compose state used by the auth screen, such as mode flags,
// visibility toggles, input fields, modal states and registration fields.

// Mode State
private fun getIsRegisterMode(state: MutableState<Boolean>): Boolean = state.value
/**
 * Any composable that read isRegisterMode during composition recomposes after this assignment, so
 * a single write is enough to change what the screen renders.
 */
internal fun setIsRegisterMode(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Visibility flags follow the pattern of the reset dialog below: false masks the text with
 * PasswordVisualTransformation, and true shows it as typed.
 */
private fun getLoginPasswordVisible(state: MutableState<Boolean>): Boolean = state.value
private fun setLoginPasswordVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Kept apart from the login flag, so revealing the password in one form leaves the other form's
 * password masked.
 */
private fun getRegPasswordVisible(state: MutableState<Boolean>): Boolean = state.value
private fun setRegPasswordVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// --- State Visibilitas Password Modal Reset ---
private fun getResetNewPassVisible(state: MutableState<Boolean>): Boolean = state.value
/**
 * Both reset-dialog flags are toggled by negating the current value in the eye IconButton, so each
 * press flips between masked and plain text.
 */
private fun setResetNewPassVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Separate from the new-password flag, so the user can reveal the confirmation field on its own
 * while comparing the two entries.
 */
private fun getResetConfirmPassVisible(state: MutableState<Boolean>): Boolean = state.value
private fun setResetConfirmPassVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
// ----------------------------------------------------

// Login Fields State
internal fun loginUsernameOf(state: MutableState<String>): String = state.value
/**
 * The same holder is passed to handleResetPassword, so any value stored there appears in the login
 * form on the next recomposition.
 */
internal fun setLoginUsername(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun loginPasswordOf(state: MutableState<String>): String = state.value
internal fun setLoginPassword(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getLoginErrorMessage(state: MutableState<String?>): String? = state.value
/**
 * The type is nullable: a null value stands for no message, and a string is the text to show.
 */
internal fun setLoginErrorMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}

// --- CEK STATUS STATE ---
private fun getShowCheckStatusModal(state: MutableState<Boolean>): Boolean = state.value
/**
 * True makes AuthScreenContent compose the status-check AlertDialog. Both the dismiss request and
 * the Tutup button set it back to false, but neither clears the NRP input or the last message, so
 * reopening the dialog shows them again.
 */
private fun setShowCheckStatusModal(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Returns the raw text as typed: the dialog's field writes every keystroke into this state
 * unchanged, and this file applies no trimming or filtering.
 */
internal fun checkNrpInputOf(state: MutableState<String>): String = state.value
private fun setCheckNrpInput(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getCheckStatusMsg(state: MutableState<Pair<Boolean, String>?>): Pair<Boolean, String>? = state.value
/**
 * The Boolean in the Pair chooses the styling in the status dialog: true and false select
 * different container and text colours, and the String is the text drawn. For example, Pair(false,
 * text) uses the second colour pair, and null removes the message card entirely.
 */
internal fun setCheckStatusMsg(state: MutableState<Pair<Boolean, String>?>, value: Pair<Boolean, String>?) {
    state.value = value
}

// --- LUPA PASSWORD STATE ---
private fun getShowResetPasswordModal(state: MutableState<Boolean>): Boolean = state.value
/**
 * Dismissing hides the reset dialog without clearing the NRP, the two password inputs or the
 * message, so they are still present if the dialog is opened again.
 */
private fun setShowResetPasswordModal(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The NRP typed into the reset dialog is held apart from checkNrpInput, so the status dialog and
 * the reset dialog never share text.
 */
internal fun resetIdInputOf(state: MutableState<String>): String = state.value
private fun setResetIdInput(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * The new password and its confirmation are two independent states; both are handed to
 * handleResetPassword together with the message state and the NRP.
 */
internal fun resetNewPassInputOf(state: MutableState<String>): String = state.value
private fun setResetNewPassInput(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * The dialog field writes each keystroke here unchanged, just like the new-password field.
 */
internal fun resetConfirmPassInputOf(state: MutableState<String>): String = state.value
private fun setResetConfirmPassInput(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getResetModalMsg(state: MutableState<Pair<Boolean, String>?>): Pair<Boolean, String>? = state.value
/**
 * Uses the same Pair convention as the status message: the Boolean picks the colours and the
 * String is the text. The reset dialog's false case has its own colour pair, distinct from the
 * status dialog's, and null hides the card.
 */
internal fun setResetModalMsg(state: MutableState<Pair<Boolean, String>?>, value: Pair<Boolean, String>?) {
    state.value = value
}

// --- REGISTER SUCCESS MODAL STATE ---
private fun getShowRegSuccessModal(state: MutableState<Boolean>): Boolean = state.value
/**
 * True composes the registration-success dialog, and both OK and dismissal set it back to false.
 * The dialog reads regSuccessMsgText on each composition, so it shows whatever text that state
 * holds at that moment.
 */
internal fun setShowRegSuccessModal(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getRegSuccessMsgText(state: MutableState<String>): String = state.value
/**
 * Because the dialog reads this state while composing, a message written in the same event that
 * raises the flag still appears in the first frame of the dialog.
 */
internal fun setRegSuccessMsgText(state: MutableState<String>, value: String) {
    state.value = value
}

// Register Fields State
internal fun regNameOf(state: MutableState<String>): String = state.value
private fun setRegName(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Reading it during composition subscribes the caller to later
 * Jurusan changes.
 */
internal fun regJurusanOf(state: MutableState<Jurusan>): Jurusan = state.value
/**
 * Writing here replaces the whole Jurusan value, and any composable that read it through
 * regJurusanOf is scheduled to recompose.
 */
internal fun setRegJurusan(state: MutableState<Jurusan>, value: Jurusan) {
    state.value = value
}

internal fun regNrpOf(state: MutableState<String>): String = state.value
private fun setRegNrp(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun regPhoneOf(state: MutableState<String>): String = state.value
private fun setRegPhone(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun regEmailOf(state: MutableState<String>): String = state.value
private fun setRegEmail(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun regAddressOf(state: MutableState<String>): String = state.value
private fun setRegAddress(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun regPasswordOf(state: MutableState<String>): String = state.value
private fun setRegPassword(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun regAvatarUrlOf(state: MutableState<String>): String = state.value
private fun setRegAvatarUrl(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getIsCustomPhotoPicked(state: MutableState<Boolean>): Boolean = state.value
private fun setIsCustomPhotoPicked(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getRegErrorMessage(state: MutableState<String?>): String? = state.value
/**
 * Registration errors have their own nullable state, so a login error and a registration error
 * never overwrite each other when the mode switches.
 */
internal fun setRegErrorMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}

// Body of the auth screen: logo header, the auth card, and the registration-success,
// status-check and reset-password dialogs.
@Composable
fun AuthScreenContent(
    scrollState: ScrollState,
    onBack: (() -> Unit)?,
    repository: AmiRepository,
    onLoginSuccess: () -> Unit,
    coroutineScope: CoroutineScope,
    isRegisterMode: MutableState<Boolean>,
    loginErrorMessage: MutableState<String?>,
    loginUsername: MutableState<String>,
    loginPassword: MutableState<String>,
    loginPasswordVisible: MutableState<Boolean>,
    checkNrpInput: MutableState<String>,
    checkStatusMsg: MutableState<Pair<Boolean, String>?>,
    showCheckStatusModal: MutableState<Boolean>,
    resetIdInput: MutableState<String>,
    resetNewPassInput: MutableState<String>,
    resetConfirmPassInput: MutableState<String>,
    resetModalMsg: MutableState<Pair<Boolean, String>?>,
    showResetPasswordModal: MutableState<Boolean>,
    regErrorMessage: MutableState<String?>,
    regName: MutableState<String>,
    regJurusan: MutableState<Jurusan>,
    regNrp: MutableState<String>,
    regPhone: MutableState<String>,
    regEmail: MutableState<String>,
    regAddress: MutableState<String>,
    regPassword: MutableState<String>,
    regPasswordVisible: MutableState<Boolean>,
    regAvatarUrl: MutableState<String>,
    regSuccessMsgText: MutableState<String>,
    showRegSuccessModal: MutableState<Boolean>,
    resetNewPassVisible: MutableState<Boolean>,
    resetConfirmPassVisible: MutableState<Boolean>,
    pickImage: () -> Unit,
) {
    // Filling the whole area and centring the content keeps the form in the middle on wide
    // screens, while the inner Column limits its own width.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The order of the modifiers matters. widthIn caps the width at 440 dp before fillMaxWidth
        // applies, so on a 1000 dp screen the column is 440 dp wide and centred, while on a 360 dp
        // phone it takes all 360 dp. verticalScroll comes after padding, so the 14 dp and 12 dp
        // insets stay outside the scrolling region, and the caller-owned scrollState keeps the
        // scroll position.
        Column(
            modifier = Modifier
                .widthIn(max = 440.dp)
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The header group uses tighter 6 dp spacing than the 12 dp gaps between the header,
            // the card and the footer.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Back button, shown only when onBack is provided.
                if (onBack != null) {
                    // A full-width Box aligned CenterStart pushes the back button to the left
                    // edge, while the rest of the header stays centred.
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
                        // Zero content padding lines the button's text up with the header's edge
                        // instead of the button's default inset.
                        TextButton(
                            onClick = onBack,
                            contentPadding = PaddingValues(0.dp),
                        ) {
                            Text("← Kembali")
                        }
                    }
                }
                // Loaded through the Compose Multiplatform resources API at a fixed 90 dp;
                // ContentScale.Fit keeps the image's aspect ratio inside that square.
                Image(
                    painter = painterResource(Res.drawable.logo),
                    contentDescription = "Logo IKALAMI 1991",
                    modifier = Modifier.size(90.dp),
                    contentScale = ContentScale.Fit,
                )
                Text(
                    text = "ALUMNI AMI JAKARTA 1991",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.5.sp,
                )
                Text(
                    text = "TOGETHERNESS UNTIL OLD",
                    color = Color(0xFFFEF08A),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // The border uses the same 18 dp RoundedCornerShape as the card's shape, so the gold
            // outline follows the card's corners; different radii would make the outline and the
            // card edge diverge at the corners.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(2.dp, goldSecondary, RoundedCornerShape(18.dp)),
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFFEF3C7)),
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
            ) {
                // Every state is forwarded except scrollState, onBack and the two reset-password
                // visibility flags, which only this function uses.
                AuthCardContent(
                    repository = repository,
                    onLoginSuccess = onLoginSuccess,
                    coroutineScope = coroutineScope,
                    isRegisterMode = isRegisterMode,
                    loginErrorMessage = loginErrorMessage,
                    loginUsername = loginUsername,
                    loginPassword = loginPassword,
                    loginPasswordVisible = loginPasswordVisible,
                    checkNrpInput = checkNrpInput,
                    checkStatusMsg = checkStatusMsg,
                    showCheckStatusModal = showCheckStatusModal,
                    resetIdInput = resetIdInput,
                    resetNewPassInput = resetNewPassInput,
                    resetConfirmPassInput = resetConfirmPassInput,
                    resetModalMsg = resetModalMsg,
                    showResetPasswordModal = showResetPasswordModal,
                    regErrorMessage = regErrorMessage,
                    regName = regName,
                    regJurusan = regJurusan,
                    regNrp = regNrp,
                    regPhone = regPhone,
                    regEmail = regEmail,
                    regAddress = regAddress,
                    regPassword = regPassword,
                    regPasswordVisible = regPasswordVisible,
                    regAvatarUrl = regAvatarUrl,
                    regSuccessMsgText = regSuccessMsgText,
                    showRegSuccessModal = showRegSuccessModal,
                    pickImage = pickImage,
                )
            }
            Text(
                text = "ALUMNI AMI JAKARTA 1991 \u2022 Togetherness Until Old",
                color = Color(0xFFFEF08A),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        }
    }
    // Registration success dialog
    if (showRegSuccessModal.value) {
        // Composed outside the scrolling Column, so the dialog is not laid out with the form;
        // AlertDialog draws in its own window above the screen.
        AlertDialog(
            onDismissRequest = { showRegSuccessModal.value = false },
            confirmButton = {
                Button(
                    onClick = { showRegSuccessModal.value = false },
                    colors = ButtonDefaults.buttonColors(containerColor = navyPrimary),
                ) {
                    Text("OK")
                }
            },
            title = {
                Text("Pendaftaran Berhasil")
            },
            text = {
                Card(shape = RoundedCornerShape(10.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFFFEF3C7))) {
                    // Shows the success text exactly as stored, inside a card coloured like the
                    // main auth card.
                    Text(
                        text = regSuccessMsgText.value,
                        modifier = Modifier.padding(12.dp),
                        color = navyPrimary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            },
        )
    }
    // Registration status check dialog
    if (showCheckStatusModal.value) {
        // The confirm button does not close the dialog: it only calls checkNrpStatus with the
        // input and message states. Any message written there appears in the card above the field
        // while the dialog stays open.
        AlertDialog(
            onDismissRequest = { showCheckStatusModal.value = false },
            confirmButton = {
                Button(
                    onClick = {
                        checkNrpStatus(repository, checkNrpInput, checkStatusMsg)
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = navyPrimary),
                ) {
                    Text("Cek Status")
                }
            },
            dismissButton = {
                TextButton(onClick = { showCheckStatusModal.value = false }) {
                    Text("Tutup")
                }
            },
            title = { Text("Cek Status Pendaftaran") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
                    Text(
                        text = "Masukkan NRP Anda untuk mengecek status verifikasi / persetujuan Admin:",
                        color = navyPrimary,
                        fontSize = 11.sp,
                    )
                    // Nothing is drawn while the message is null, so the card appears only after
                    // some message has been stored.
                    checkStatusMsg.value?.let { msg ->
                        Card(
                            shape = RoundedCornerShape(8.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = if (msg.first) Color(0xFFDCFCE7) else Color(0xFFFEF3C7),
                            ),
                        ) {
                            Text(
                                text = msg.second,
                                modifier = Modifier.padding(10.dp),
                                color = if (msg.first) Color(0xFF16A34A) else Color(0xFFD97706),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                    // The field's value comes only from checkNrpInput, so this write on every
                    // keystroke is what makes typing visible; without it the text would never
                    // change.
                    OutlinedTextField(
                        value = checkNrpInput.value,
                        onValueChange = { checkNrpInput.value = it },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("NRP") },
                        shape = RoundedCornerShape(10.dp),
                    )
                }
            },
        )
    }
    // Reset password dialog
    if (showResetPasswordModal.value) {
        // Like the status dialog, Simpan keeps the dialog open and passes the reset inputs, the
        // message, the login fields and coroutineScope to handleResetPassword. The dialog closes
        // only through dismissal or the Batal button.
        AlertDialog(
            onDismissRequest = { showResetPasswordModal.value = false },
            confirmButton = {
                Button(
                    onClick = {
                        handleResetPassword(repository, resetNewPassInput, resetConfirmPassInput, resetModalMsg, resetIdInput, loginUsername, loginPassword, coroutineScope)
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = navyPrimary),
                ) {
                    Text("Simpan")
                }
            },
            dismissButton = {
                TextButton(onClick = { showResetPasswordModal.value = false }) {
                    Text("Batal")
                }
            },
            title = { Text("Reset Password") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
                    Text(
                        text = "Masukkan NRP Terdaftar Anda beserta Password Baru:",
                        color = navyPrimary,
                        fontSize = 11.sp,
                    )
                    // The message card uses the same Boolean switch as the status dialog, with its
                    // own colour pair for false.
                    resetModalMsg.value?.let { msg ->
                        Card(
                            shape = RoundedCornerShape(8.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = if (msg.first) Color(0xFFDCFCE7) else Color(0xFFFEE2E2),
                            ),
                        ) {
                            Text(
                                text = msg.second,
                                modifier = Modifier.padding(8.dp),
                                color = if (msg.first) Color(0xFF16A34A) else Color(0xFFDC2626),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                    // A separate NRP field whose value comes only from resetIdInput, updated on
                    // every keystroke.
                    OutlinedTextField(
                        value = resetIdInput.value,
                        onValueChange = { resetIdInput.value = it },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("NRP") },
                        shape = RoundedCornerShape(10.dp),
                    )
                    // Masked by default while resetNewPassVisible is false. The eye button flips
                    // the flag, and both the icon and the visualTransformation follow it on the
                    // next recomposition.
                    OutlinedTextField(
                        value = resetNewPassInput.value,
                        onValueChange = { resetNewPassInput.value = it },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Password Baru") },
                        trailingIcon = {
                            IconButton(onClick = { resetNewPassVisible.value = !resetNewPassVisible.value }) {
                                Text(text = if (resetNewPassVisible.value) "🙈" else "👁️", fontSize = 18.sp)
                            }
                        },
                        visualTransformation = if (resetNewPassVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                        shape = RoundedCornerShape(10.dp),
                    )
                    // Mirrors the new-password field but uses its own flag, so revealing one field
                    // leaves the other masked.
                    OutlinedTextField(
                        value = resetConfirmPassInput.value,
                        onValueChange = { resetConfirmPassInput.value = it },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Konfirmasi Password Baru") },
                        trailingIcon = {
                            IconButton(onClick = { resetConfirmPassVisible.value = !resetConfirmPassVisible.value }) {
                                Text(text = if (resetConfirmPassVisible.value) "🙈" else "👁️", fontSize = 18.sp)
                            }
                        },
                        visualTransformation = if (resetConfirmPassVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                        shape = RoundedCornerShape(10.dp),
                    )
                }
            },
        )
    }
}
