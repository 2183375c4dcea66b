/*
 * Builds a login and member-registration screen in Jetpack Compose. All of its state lives in
 * AuthScreen as remembered MutableState holders. AuthScreen hands every holder down through
 * AuthScreenContent to AuthCardContent, so a composable that writes a holder recomposes every
 * reader of it. A single mode flag decides whether the card shows the login form or the
 * registration form. Button clicks call the plain handler functions at the end, which validate
 * input, call AmiRepository directly or inside a coroutine from the screen's scope, and write
 * results and error messages back into the same holders. A successful login leaves the screen only
 * through the onLoginSuccess callback.
 */
package com.galrator.app.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.Jurusan
import com.galrator.app.theme.navyPrimary
import com.galrator.app.utils.rememberImagePicker
import com.galrator.app.utils.resetPasswordHostingerSql
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Declares the AuthScreen composable, which creates the screen state holders and lays out
// the surface that hosts the auth content.
@Composable
fun AuthScreen(
    repository: AmiRepository,
    onLoginSuccess: () -> Unit,
    onBack: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Scope tied to this composable's place in the composition. Coroutines launched by the login,
    // registration and reset handlers are cancelled if AuthScreen leaves the composition before
    // they finish.
    val coroutineScope = rememberCoroutineScope()

    // Toggle States for mode switching
    val isRegisterMode = remember { mutableStateOf(false) }

    // Password Visibility States
    val loginPasswordVisible = remember { mutableStateOf(false) }
    // Each password field has its own visibility flag, so revealing one field leaves the others
    // masked.
    val regPasswordVisible = remember { mutableStateOf(false) }
    val resetNewPassVisible = remember { mutableStateOf(false) }
    val resetConfirmPassVisible = remember { mutableStateOf(false) }

    // Login Input States
    val loginUsername = remember { mutableStateOf("") }
    // Plain remember keeps these values across recompositions only. Anything that recreates the
    // composition, such as an activity restart, resets every holder here to its initial value.
    val loginPassword = remember { mutableStateOf("") }
    // Null means no error card is shown. A non-null value is rendered in the red card above the
    // login fields.
    val loginErrorMessage = remember { mutableStateOf<String?>(null) }

    // Check Status Modal States
    val showCheckStatusModal = remember { mutableStateOf(false) }
    val checkNrpInput = remember { mutableStateOf("") }
    // Holds the pair returned by AmiRepository.checkApprovalStatus, or null to hide the result.
    // The status button resets it to null each time the dialog opens.
    val checkStatusMsg = remember { mutableStateOf<Pair<Boolean, String>?>(null) }

    // Reset Password Modal States
    val showResetPasswordModal = remember { mutableStateOf(false) }
    val resetIdInput = remember { mutableStateOf("") }
    val resetNewPassInput = remember { mutableStateOf("") }
    val resetConfirmPassInput = remember { mutableStateOf("") }
    // Holds either the local mismatch message, whose first value is false, or the repository's
    // reset result. handleResetPassword reads the repository result's first value to decide
    // whether to prefill the login form.
    val resetModalMsg = remember { mutableStateOf<Pair<Boolean, String>?>(null) }

    // Registration Success State
    val showRegSuccessModal = remember { mutableStateOf(false) }
    // Text and visibility flag for the registration success dialog. handleRegisterClick passes
    // them on to postRegistration.
    val regSuccessMsgText = remember { mutableStateOf("") }

    // Registration Form States
    val regName = remember { mutableStateOf("") }
    // The registration form starts with KPN_TATALAKSANA selected, so some jurusan is always chosen
    // and the field needs no blank check.
    val regJurusan = remember { mutableStateOf(Jurusan.KPN_TATALAKSANA) }
    // The NRP as typed at registration; handleRegisterClick trims it before posting.
    val regNrp = remember { mutableStateOf("") }
    val regPhone = remember { mutableStateOf("") }
    val regEmail = remember { mutableStateOf("") }
    val regAddress = remember { mutableStateOf("") }
    val regPassword = remember { mutableStateOf("") }
    // Empty until an image is picked. The photo button's label switches on whether this string is
    // empty, and a registration without a picked photo sends an empty string.
    val regAvatarUrl = remember { mutableStateOf("") }
    val isCustomPhotoPicked = remember { mutableStateOf(false) }
    val regErrorMessage = remember { mutableStateOf<String?>(null) }

    // Store the picked image as the registration avatar
    val pickImage = rememberImagePicker { uri ->
        regAvatarUrl.value = uri
        isCustomPhotoPicked.value = true
    }

    // Native status and navigation bars padding
    val scrollState = rememberScrollState()
    // Shadows the parameter so the caller's modifier is kept and extended. The bar insets are
    // applied before Surface draws its color, so the navy fill stays out of the status and
    // navigation bar areas.
    val modifier = modifier
        .fillMaxSize()
        .statusBarsPadding()
        .navigationBarsPadding()

    Surface(modifier = modifier, color = navyPrimary) {
        // Every holder is passed by position in one long list, so any change here must match
        // AuthScreenContent's parameter order exactly. Holders of the same type, such as the many
        // MutableState<String> values, would be swapped silently rather than failing to compile.
        AuthScreenContent(scrollState, onBack, repository, onLoginSuccess, coroutineScope, isRegisterMode, loginErrorMessage, loginUsername, loginPassword, loginPasswordVisible, checkNrpInput, checkStatusMsg, showCheckStatusModal, resetIdInput, resetNewPassInput, resetConfirmPassInput, resetModalMsg, showResetPasswordModal, regErrorMessage, regName, regJurusan, regNrp, regPhone, regEmail, regAddress, regPassword, regPasswordVisible, regAvatarUrl, regSuccessMsgText, showRegSuccessModal, resetNewPassVisible, resetConfirmPassVisible, pickImage)
    }
}

// The auth card: mode tabs, the login form with its status and reset links (they open
// AuthScreenContent's dialogs) and the registration form; its buttons run the handlers below.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AuthCardContent(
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
    pickImage: () -> Unit
) {
    // Lays out the tab row followed by whichever form the mode flag selects, with 10 dp between
    // items.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        
        // Tab Selector mode
        PrimaryTabRow(
            selectedTabIndex = if (isRegisterMode.value) 1 else 0,
            containerColor = Color(0xFFFDE047)
        ) {
            // Tab index 0 is login and index 1 is registration, matching selectedTabIndex above.
            // Clicking a tab only flips the mode flag.
            Tab(
                selected = !isRegisterMode.value,
                onClick = { isRegisterMode.value = false },
                text = { Text("Masuk Member", fontWeight = FontWeight.Bold, fontSize = 12.sp) }
            )
            Tab(
                selected = isRegisterMode.value,
                onClick = { isRegisterMode.value = true },
                text = { Text("Daftar Anggota Baru", fontWeight = FontWeight.Bold, fontSize = 12.sp) }
            )
        }

        // Only one form is in the composition at a time. Its field values live in AuthScreen, so
        // switching modes and back shows the text typed earlier.
        if (!isRegisterMode.value) {
            // ================== MODE MASUK / LOGIN MEMBER ==================
            Text(
                text = "Layar Login Member",
                color = navyPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )

            // The error card appears only while a message is set; handleLoginClick clears it at
            // the start of each attempt.
            if (loginErrorMessage.value != null) {
                Card(
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFFEE2E2)),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    Text(
                        text = loginErrorMessage.value!!,
                        modifier = Modifier.padding(8.dp),
                        color = Color(0xFFDC2626),
                        fontSize = 11.sp
                    )
                }
            }

            // Accepts either an NRP or the admin name. handleLoginClick trims the value before
            // checking, so surrounding spaces are ignored.
            OutlinedTextField(
                value = loginUsername.value,
                onValueChange = { loginUsername.value = it },
                label = { Text("NRP Anggota", fontSize = 11.sp) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = navyPrimary,
                    unfocusedTextColor = navyPrimary,
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    focusedBorderColor = navyPrimary,
                    unfocusedBorderColor = Color(0xFFD97706)
                )
            )

            OutlinedTextField(
                value = loginPassword.value,
                onValueChange = { loginPassword.value = it },
                label = { Text("Kata Sandi", fontSize = 11.sp) },
                modifier = Modifier.fillMaxWidth(),
                visualTransformation = if (loginPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = navyPrimary,
                    unfocusedTextColor = navyPrimary,
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    focusedBorderColor = navyPrimary,
                    unfocusedBorderColor = Color(0xFFD97706)
                ),
                trailingIcon = {
                    IconButton(onClick = { loginPasswordVisible.value = !loginPasswordVisible.value }) {
                        // The icon reflects the current state: the monkey while the password is
                        // shown in clear text, the eye while it is masked.
                        Text(text = if (loginPasswordVisible.value) "🙈" else "👁️", fontSize = 18.sp)
                    }
                }
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Copies the current login username into the status dialog's input and clears any
                // earlier result before opening it. This way the dialog never opens showing a
                // result for a different NRP.
                TextButton(
                    onClick = {
                        checkNrpInput.value = loginUsername.value
                        checkStatusMsg.value = null
                        showCheckStatusModal.value = true
                    },
                    contentPadding = PaddingValues(2.dp)
                ) {
                    Text("🔍 Cek Status Validasi NRP", fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                }

                // Opens the reset dialog with the ID prefilled from the login field and both
                // password inputs and the message cleared, so values from an earlier reset attempt
                // never carry over.
                TextButton(
                    onClick = {
                        resetIdInput.value = loginUsername.value
                        resetNewPassInput.value = ""
                        resetConfirmPassInput.value = ""
                        resetModalMsg.value = null
                        showResetPasswordModal.value = true
                    },
                    contentPadding = PaddingValues(2.dp)
                ) {
                    Text("🔑 Reset Kata Sandi", fontSize = 11.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFFF97316))
                }
            }

            // For non-admin users the login finishes later inside a coroutine, so the error card
            // or the onLoginSuccess call can arrive after the click has returned.
            Button(
                onClick = {
                    handleLoginClick(repository, onLoginSuccess, coroutineScope, loginErrorMessage, loginUsername, loginPassword)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = navyPrimary)
            ) {
                Text("Masuk ke Portal", fontWeight = FontWeight.ExtraBold, fontSize = 13.sp)
            }

            Spacer(modifier = Modifier.height(2.dp))

            // Has the same effect as selecting the second tab; typed login values stay in their
            // holders.
            OutlinedButton(
                onClick = { isRegisterMode.value = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp),
                shape = RoundedCornerShape(10.dp),
                border = BorderStroke(1.5.dp, navyPrimary),
                colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White, contentColor = navyPrimary)
            ) {
                Text("Bukan Anggota? Daftar Sekarang", fontWeight = FontWeight.Bold, fontSize = 12.sp)
            }

        } else {
            // ================= MODE DAFTAR ANGGOTA BARU =================
            Text(
                text = "Form Pendaftaran Anggota Baru",
                color = navyPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )

            // Shows handleRegisterClick's validation message. It can also show a message written
            // later by the registration coroutine, which receives this holder too.
            if (regErrorMessage.value != null) {
                Card(
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFFEE2E2)),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    Text(
                        text = regErrorMessage.value!!,
                        modifier = Modifier.padding(8.dp),
                        color = Color(0xFFDC2626),
                        fontSize = 11.sp
                    )
                }
            }

            // Nama
            OutlinedTextField(
                value = regName.value,
                onValueChange = { regName.value = it },
                label = { Text("Nama Lengkap *", fontSize = 11.sp) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = navyPrimary,
                    unfocusedTextColor = navyPrimary,
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    focusedBorderColor = navyPrimary,
                    unfocusedBorderColor = Color(0xFFD97706)
                )
            )

            // Jurusan (Pilihan Chip Horizontal dengan teks ringkas)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text("Jurusan AMI Jakarta '91:", color = navyPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                Row(
                    modifier = Modifier.padding(top = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Adds one chip per Jurusan entry, in declaration order, in a single Row
                    // without horizontal scrolling. Adding an enum entry adds a chip with no
                    // change here.
                    Jurusan.entries.forEach { jur ->
                        FilterChip(
                            selected = regJurusan.value == jur,
                            onClick = { selectJurusan(jur, regJurusan) },
                            label = { 
                                Text(
                                    text = jur.displayName, 
                                    fontSize = 10.sp, 
                                    fontWeight = FontWeight.Bold
                                ) 
                            },
                            colors = FilterChipDefaults.filterChipColors(
                                containerColor = Color.White,
                                labelColor = navyPrimary,
                                selectedContainerColor = navyPrimary,
                                selectedLabelColor = Color.White
                            )
                        )
                    }
                }
            }

            // NRP
            OutlinedTextField(
                value = regNrp.value,
                onValueChange = { regNrp.value = it },
                label = { Text("NRP *", fontSize = 11.sp) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = navyPrimary,
                    unfocusedTextColor = navyPrimary,
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    focusedBorderColor = navyPrimary,
                    unfocusedBorderColor = Color(0xFFD97706)
                )
            )

            // Telepon
            OutlinedTextField(
                value = regPhone.value,
                onValueChange = { regPhone.value = it },
                label = { Text("No. Telepon", fontSize = 11.sp) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = navyPrimary,
                    unfocusedTextColor = navyPrimary,
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    focusedBorderColor = navyPrimary,
                    unfocusedBorderColor = Color(0xFFD97706)
                )
            )

            // Email
            OutlinedTextField(
                value = regEmail.value,
                onValueChange = { regEmail.value = it },
                label = { Text("Email", fontSize = 11.sp) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = navyPrimary,
                    unfocusedTextColor = navyPrimary,
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    focusedBorderColor = navyPrimary,
                    unfocusedBorderColor = Color(0xFFD97706)
                )
            )

            // Alamat
            OutlinedTextField(
                value = regAddress.value,
                onValueChange = { regAddress.value = it },
                label = { Text("Alamat", fontSize = 11.sp) },
                modifier = Modifier.fillMaxWidth(),
                maxLines = 2,
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = navyPrimary,
                    unfocusedTextColor = navyPrimary,
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    focusedBorderColor = navyPrimary,
                    unfocusedBorderColor = Color(0xFFD97706)
                )
            )

            // Foto Profil (opsional)
            OutlinedButton(
                onClick = pickImage,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                border = BorderStroke(1.dp, Color(0xFFD97706)),
                colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White, contentColor = navyPrimary)
            ) {
                // The label checks only whether the avatar string is empty. Nothing in this form
                // clears it, so a picked photo stays until another one is chosen.
                Text(if (regAvatarUrl.value.isEmpty()) "📷 Pilih Foto Profil (Opsional)" else "✅ Foto Profil Terpilih", fontWeight = FontWeight.Bold, fontSize = 11.sp)
            }

            // Password
            OutlinedTextField(
                value = regPassword.value,
                onValueChange = { regPassword.value = it },
                label = { Text("Kata Sandi *", fontSize = 11.sp) },
                modifier = Modifier.fillMaxWidth(),
                visualTransformation = if (regPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = navyPrimary,
                    unfocusedTextColor = navyPrimary,
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    focusedBorderColor = navyPrimary,
                    unfocusedBorderColor = Color(0xFFD97706)
                ),
                trailingIcon = {
                    IconButton(onClick = { regPasswordVisible.value = !regPasswordVisible.value }) {
                        Text(text = if (regPasswordVisible.value) "🙈" else "👁️", fontSize = 18.sp)
                    }
                }
            )

            Spacer(modifier = Modifier.height(4.dp))

            // Besides the form fields, the handler receives the success-dialog, login-username and
            // mode holders and forwards them to postRegistration.
            Button(
                onClick = {
                    handleRegisterClick(
                        coroutineScope, regErrorMessage, regName, regNrp, regPassword, regJurusan, regPhone, regEmail, regAddress,
                        regAvatarUrl, repository, regSuccessMsgText, showRegSuccessModal, loginUsername, isRegisterMode
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = navyPrimary)
            ) {
                Text("Kirim Pendaftaran Member", fontWeight = FontWeight.ExtraBold, fontSize = 13.sp)
            }

            Spacer(modifier = Modifier.height(2.dp))

            OutlinedButton(
                onClick = { isRegisterMode.value = false },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp),
                shape = RoundedCornerShape(10.dp),
                border = BorderStroke(1.5.dp, navyPrimary),
                colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White, contentColor = navyPrimary)
            ) {
                Text("Sudah Jadi Member? Kembali Masuk Login", fontWeight = FontWeight.Bold, fontSize = 12.sp)
            }
        }
    }
}

/**
 * Validates the login form and runs the login. Both inputs are trimmed, so " ab12 " typed as the
 * password is submitted as "ab12".
 */
private fun handleLoginClick(
    repository: AmiRepository,
    onLoginSuccess: () -> Unit,
    coroutineScope: CoroutineScope,
    loginErrorMessageState: MutableState<String?>,
    loginUsernameState: MutableState<String>,
    loginPasswordState: MutableState<String>
) {
    // Clearing first hides the previous attempt's error even when this attempt stops at the
    // empty-field check, which then shows its own message.
    setLoginErrorMessage(loginErrorMessageState, null)
    // The trimmed values are used both for the empty check and for the login call itself.
    val nrpOrUsername = loginUsernameOf(loginUsernameState).trim()
    val password = loginPasswordOf(loginPasswordState).trim()
    
    // Checked after trimming, so input made only of spaces counts as empty and no repository call
    // is made.
    if (nrpOrUsername.isEmpty() || password.isEmpty()) {
        setLoginErrorMessage(loginErrorMessageState, "NRP Terdaftar dan Password tidak boleh kosong")
        return
    }
    
    // The admin account logs in synchronously; every other user logs in inside a coroutine.
    if (nrpOrUsername.equals("admin", ignoreCase = true)) {
        // repository.login returns a pair read as a success flag and a message; the message is
        // shown only when the flag is false. The admin test above ignores case, so " ADMIN " trims
        // to "ADMIN" and takes this branch.
        val (success, msg) = repository.login(nrpOrUsername, password)
        if (success) onLoginSuccess() else setLoginErrorMessage(loginErrorMessageState, msg)
    } else {
        // The launched job belongs to the remembered scope. The login can therefore finish after
        // this function returns, and it is cancelled together with that scope.
        coroutineScope.launch {
            loginWithServerFallback(nrpOrUsername, password, repository, onLoginSuccess, loginErrorMessageState)
        }
    }
}

/**
 * Called from a chip click. The new value recomposes the chips so that only the chosen one shows
 * as selected.
 */
private fun selectJurusan(jurusan: Jurusan, regJurusanState: MutableState<Jurusan>) {
    setRegJurusan(regJurusanState, jurusan)
}

/**
 * Validates the registration form and starts the submit. Only name, NRP and password are required,
 * matching the fields marked with an asterisk.
 */
private fun handleRegisterClick(
    coroutineScope: CoroutineScope,
    regErrorMessageState: MutableState<String?>,
    regNameState: MutableState<String>,
    regNrpState: MutableState<String>,
    regPasswordState: MutableState<String>,
    regJurusanState: MutableState<Jurusan>,
    regPhoneState: MutableState<String>,
    regEmailState: MutableState<String>,
    regAddressState: MutableState<String>,
    regAvatarUrlState: MutableState<String>,
    repository: AmiRepository,
    regSuccessMsgTextState: MutableState<String>,
    showRegSuccessModalState: MutableState<Boolean>,
    loginUsernameState: MutableState<String>,
    isRegisterModeState: MutableState<Boolean>
) {
    setRegErrorMessage(regErrorMessageState, null)
    
    // isBlank also rejects values made only of whitespace, so "   " fails here even though it is
    // not empty. Phone, email, address and photo may all be left empty.
    if (regNameOf(regNameState).isBlank() || regNrpOf(regNrpState).isBlank() || regPasswordOf(regPasswordState).isBlank()) {
        setRegErrorMessage(regErrorMessageState, "Mohon isi Nama Lengkap, NRP, dan Password")
        return
    }
    
    // Every value is copied into a local before the launch, so edits made while the request runs
    // do not change what is posted. Text fields are trimmed, the password included.
    val nameToPost = regNameOf(regNameState).trim()
    // The jurusan is sent as its displayName text, not its enum name, so changing a display label
    // changes what is posted.
    val jurusanToPost = regJurusanOf(regJurusanState).displayName
    val nrpToPost = regNrpOf(regNrpState).trim()
    val phoneToPost = regPhoneOf(regPhoneState).trim()
    val emailToPost = regEmailOf(regEmailState).trim()
    val addressToPost = regAddressOf(regAddressState).trim()
    val passwordToPost = regPasswordOf(regPasswordState).trim()
    // The avatar URI is sent untrimmed and is an empty string when no photo was picked.
    val avatarToPost = regAvatarUrlOf(regAvatarUrlState)
    
    // Posting runs in the screen's coroutine scope. The jurusan holder is passed along in addition
    // to its display text.
    coroutineScope.launch {
        postRegistration(
            nameToPost, jurusanToPost, nrpToPost, phoneToPost, emailToPost, addressToPost, passwordToPost, avatarToPost,
            repository, regJurusanState, regSuccessMsgTextState, showRegSuccessModalState,
            loginUsernameState, isRegisterModeState, regErrorMessageState
        )
    }
}

/**
 * Asks the repository for the approval status of the NRP typed in the status dialog and stores the
 * returned pair for display.
 */
internal fun checkNrpStatus(
    repository: AmiRepository,
    checkNrpInputState: MutableState<String>,
    checkStatusMsgState: MutableState<Pair<Boolean, String>?>
) {
    // The call is synchronous, and the input is passed exactly as typed, without trimming.
    setCheckStatusMsg(checkStatusMsgState, repository.checkApprovalStatus(checkNrpInputOf(checkNrpInputState)))
}

/**
 * Compares the two new-password inputs, then asks the repository to reset the password. On success
 * it also copies the credentials into the login form.
 */
internal fun handleResetPassword(
    repository: AmiRepository,
    resetNewPassInputState: MutableState<String>,
    resetConfirmPassInputState: MutableState<String>,
    resetModalMsgState: MutableState<Pair<Boolean, String>?>,
    resetIdInputState: MutableState<String>,
    loginUsernameState: MutableState<String>,
    loginPasswordState: MutableState<String>,
    coroutineScope: CoroutineScope
) {
    // The comparison is exact and untrimmed, so "abc" and "abc " count as different. On a mismatch
    // the repository is never called.
    if (resetNewPassInputOf(resetNewPassInputState) != resetConfirmPassInputOf(resetConfirmPassInputState)) {
        setResetModalMsg(resetModalMsgState, Pair(false, "Konfirmasi Password Baru tidak cocok"))
    } else {
        // The repository result is stored as the dialog message whether or not it succeeded. Its
        // first value drives the branch below.
        val res = repository.resetPassword(resetIdInputOf(resetIdInputState), resetNewPassInputOf(resetNewPassInputState))
        setResetModalMsg(resetModalMsgState, res)
        // On success, prefill the login form with the reset credentials and send the reset to the
        // server, which the next login asks first.
        if (res.first) {
            // Trimmed copies are taken before the launch, so the server request sends fixed values
            // even if the dialog inputs change afterwards.
            val id = resetIdInputOf(resetIdInputState).trim()
            val pass = resetNewPassInputOf(resetNewPassInputState).trim()
            // Nothing waits for this job or reads its outcome, so the login form below is filled
            // before the server has answered.
            coroutineScope.launch { resetPasswordHostingerSql(id, pass) }
            // The login fields receive the reset ID and new password as typed, so the user can
            // press the login button straight away.
            setLoginUsername(loginUsernameState, resetIdInputOf(resetIdInputState))
            setLoginPassword(loginPasswordState, resetNewPassInputOf(resetNewPassInputState))
        }
    }
}
