package com.galrator.app.ui.screens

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.AlertDialog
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.Jurusan
import com.galrator.app.theme.getNavyPrimary
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AuthScreen(
    repository: AmiRepository,
    onLoginSuccess: () -> Unit
) {
    var isRegisterMode by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // --- Form Login State ---
    var loginUsername by remember { mutableStateOf("") }
    var loginPassword by remember { mutableStateOf("") }
    var loginPasswordVisible by remember { mutableStateOf(false) }
    var loginErrorMessage by remember { mutableStateOf<String?>(null) }

    // --- Form Cek Status State ---
    var showCheckStatusModal by remember { mutableStateOf(false) }
    var checkNrpInput by remember { mutableStateOf("") }
    var checkStatusMsg by remember { mutableStateOf<String?>(null) }

    // --- Form Lupa Password State ---
    var showResetPasswordModal by remember { mutableStateOf(false) }
    var resetIdInput by remember { mutableStateOf("") }
    var resetNewPassInput by remember { mutableStateOf("") }
    var resetConfirmPassInput by remember { mutableStateOf("") }
    var resetModalMsg by remember { mutableStateOf<String?>(null) }

    // --- Form Daftar State ---
    var regName by remember { mutableStateOf("") }
    var regJurusan by remember { mutableStateOf<Jurusan?>(null) }
    var regNrp by remember { mutableStateOf("") }
    var regPhone by remember { mutableStateOf("") }
    var regEmail by remember { mutableStateOf("") }
    var regAddress by remember { mutableStateOf("") }
    var regPassword by remember { mutableStateOf("") }
    var regPasswordVisible by remember { mutableStateOf(false) }
    var regAvatarUrl by remember { mutableStateOf<String?>(null) }
    var regErrorMessage by remember { mutableStateOf<String?>(null) }

    // Modal Pendaftaran Sukses State
    var showRegSuccessModal by remember { mutableStateOf(false) }
    var regSuccessMsgText by remember { mutableStateOf("") }


    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFF9FAFB)),
            elevation = CardDefaults.cardElevation(4.dp)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                
                // Tab Selector mode
                PrimaryTabRow(
                    selectedTabIndex = if (isRegisterMode) 1 else 0,
                    containerColor = Color(0xFFFDE047)
                ) {
                    Tab(
                        selected = !isRegisterMode,
                        onClick = { isRegisterMode = false },
                        text = { Text("Masuk Member", fontWeight = FontWeight.Bold, fontSize = 12.sp) }
                    )
                    Tab(
                        selected = isRegisterMode,
                        onClick = { isRegisterMode = true },
                        text = { Text("Daftar Anggota Baru", fontWeight = FontWeight.Bold, fontSize = 12.sp) }
                    )
                }

                if (!isRegisterMode) {
                    // ================== MODE MASUK / LOGIN MEMBER ==================
                    Text(
                        text = "Layar Login Member",
                        color = getNavyPrimary(),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )

                    if (loginErrorMessage != null) {
                        Card(
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFFEE2E2)),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            Text(
                                text = loginErrorMessage!!,
                                modifier = Modifier.padding(8.dp),
                                color = Color(0xFFDC2626),
                                fontSize = 11.sp
                            )
                        }
                    }

                    OutlinedTextField(
                        value = loginUsername,
                        onValueChange = { loginUsername = it },
                        label = { Text("NRP Anggota", fontSize = 11.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(10.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = getNavyPrimary(),
                            unfocusedTextColor = getNavyPrimary(),
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            focusedBorderColor = getNavyPrimary(),
                            unfocusedBorderColor = Color(0xFFD97706)
                        )
                    )

                    OutlinedTextField(
                        value = loginPassword,
                        onValueChange = { loginPassword = it },
                        label = { Text("Kata Sandi", fontSize = 11.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        visualTransformation = if (loginPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        singleLine = true,
                        shape = RoundedCornerShape(10.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = getNavyPrimary(),
                            unfocusedTextColor = getNavyPrimary(),
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            focusedBorderColor = getNavyPrimary(),
                            unfocusedBorderColor = Color(0xFFD97706)
                        ),
                        trailingIcon = {
                            IconButton(onClick = { loginPasswordVisible = !loginPasswordVisible }) {
                                Text(text = if (loginPasswordVisible) "🙈" else "👁️", fontSize = 18.sp)
                            }
                        }
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        TextButton(
                            onClick = {
                                checkNrpInput = loginUsername
                                checkStatusMsg = null
                                showCheckStatusModal = true
                            },
                            contentPadding = PaddingValues(2.dp)
                        ) {
                            Text("🔍 Cek Status Validasi NRP", fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                        }

                        TextButton(
                            onClick = {
                                resetIdInput = loginUsername
                                resetNewPassInput = ""
                                resetConfirmPassInput = ""
                                resetModalMsg = null
                                showResetPasswordModal = true
                            },
                            contentPadding = PaddingValues(2.dp)
                        ) {
                            Text("🔑 Reset Kata Sandi", fontSize = 11.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFFF97316))
                        }
                    }

                    Button(
                        onClick = {
                            loginErrorMessage = null
                            val user = repository.login(loginUsername, loginPassword)
                            if (user != null) {
                                coroutineScope.launch {
                                    delay(200)
                                    onLoginSuccess()
                                }
                            } else {
                                loginErrorMessage = "Identitas NRP atau Kata Sandi salah, atau akun belum aktif divalidasi."
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = getNavyPrimary())
                    ) {
                        Text("Masuk ke Portal", fontWeight = FontWeight.ExtraBold, fontSize = 13.sp)
                    }

                    Spacer(modifier = Modifier.height(2.dp))

                    OutlinedButton(
                        onClick = { isRegisterMode = true },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(42.dp),
                        shape = RoundedCornerShape(10.dp),
                        border = BorderStroke(1.5.dp, getNavyPrimary()),
                        colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White, contentColor = getNavyPrimary())
                    ) {
                        Text("Bukan Anggota? Daftar Sekarang", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                    }

                } else {
                    // ================= MODE DAFTAR ANGGOTA BARU =================
                    Text(
                        text = "Form Pendaftaran Anggota Baru",
                        color = getNavyPrimary(),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )

                    if (regErrorMessage != null) {
                        Card(
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFFEE2E2)),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            Text(
                                text = regErrorMessage!!,
                                modifier = Modifier.padding(8.dp),
                                color = Color(0xFFDC2626),
                                fontSize = 11.sp
                            )
                        }
                    }

                    // Nama
                    OutlinedTextField(
                        value = regName,
                        onValueChange = { regName = it },
                        label = { Text("Nama Lengkap *", fontSize = 11.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(10.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = getNavyPrimary(),
                            unfocusedTextColor = getNavyPrimary(),
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            focusedBorderColor = getNavyPrimary(),
                            unfocusedBorderColor = Color(0xFFD97706)
                        )
                    )

                    // Jurusan (Pilihan Chip Horizontal dengan teks ringkas)
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text("Jurusan AMI Jakarta '91:", color = getNavyPrimary(), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        Row(
                            modifier = Modifier.padding(top = 2.dp),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            Jurusan.entries.forEach { jur ->
                                FilterChip(
                                    selected = regJurusan == jur,
                                    onClick = { regJurusan = jur },
                                    label = { 
                                        Text(
                                            text = jur.displayName, 
                                            fontSize = 10.sp, 
                                            fontWeight = FontWeight.Bold
                                        ) 
                                    },
                                    colors = FilterChipDefaults.filterChipColors(
                                        containerColor = Color.White,
                                        labelColor = getNavyPrimary(),
                                        selectedContainerColor = getNavyPrimary(),
                                        selectedLabelColor = Color.White
                                    )
                                )
                            }
                        }
                    }

                    // NRP
                    OutlinedTextField(
                        value = regNrp,
                        onValueChange = { regNrp = it },
                        label = { Text("NRP *", fontSize = 11.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(10.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = getNavyPrimary(),
                            unfocusedTextColor = getNavyPrimary(),
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            focusedBorderColor = getNavyPrimary(),
                            unfocusedBorderColor = Color(0xFFD97706)
                        )
                    )

                    // Telepon
                    OutlinedTextField(
                        value = regPhone,
                        onValueChange = { regPhone = it },
                        label = { Text("No. Telepon", fontSize = 11.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(10.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = getNavyPrimary(),
                            unfocusedTextColor = getNavyPrimary(),
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            focusedBorderColor = getNavyPrimary(),
                            unfocusedBorderColor = Color(0xFFD97706)
                        )
                    )

                    // Email
                    OutlinedTextField(
                        value = regEmail,
                        onValueChange = { regEmail = it },
                        label = { Text("Email", fontSize = 11.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(10.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = getNavyPrimary(),
                            unfocusedTextColor = getNavyPrimary(),
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            focusedBorderColor = getNavyPrimary(),
                            unfocusedBorderColor = Color(0xFFD97706)
                        )
                    )

                    // Alamat
                    OutlinedTextField(
                        value = regAddress,
                        onValueChange = { regAddress = it },
                        label = { Text("Alamat", fontSize = 11.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        maxLines = 2,
                        shape = RoundedCornerShape(10.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = getNavyPrimary(),
                            unfocusedTextColor = getNavyPrimary(),
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            focusedBorderColor = getNavyPrimary(),
                            unfocusedBorderColor = Color(0xFFD97706)
                        )
                    )

                    // Password
                    OutlinedTextField(
                        value = regPassword,
                        onValueChange = { regPassword = it },
                        label = { Text("Kata Sandi *", fontSize = 11.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        visualTransformation = if (regPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        singleLine = true,
                        shape = RoundedCornerShape(10.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = getNavyPrimary(),
                            unfocusedTextColor = getNavyPrimary(),
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            focusedBorderColor = getNavyPrimary(),
                            unfocusedBorderColor = Color(0xFFD97706)
                        ),
                        trailingIcon = {
                            IconButton(onClick = { regPasswordVisible = !regPasswordVisible }) {
                                Text(text = if (regPasswordVisible) "🙈" else "👁️", fontSize = 18.sp)
                            }
                        }
                    )

                    Spacer(modifier = Modifier.height(4.dp))

                    Button(
                        onClick = {
                            regErrorMessage = null
                            if (regName.isBlank() || regNrp.isBlank() || regPassword.isBlank()) {
                                regErrorMessage = "Harap isi Nama Lengkap, NRP, dan Kata Sandi bertanda (*)."
                                return@Button
                            }
                            val selJur = regJurusan
                            if (selJur == null) {
                                regErrorMessage = "Silakan pilih jurusan SMA/SMK AMI anda."
                                return@Button
                            }

                            coroutineScope.launch {
                                val response = repository.register(
                                    name = regName,
                                    jurusan = selJur,
                                    nrp = regNrp,
                                    phone = regPhone,
                                    email = regEmail,
                                    address = regAddress,
                                    password = regPassword,
                                    photoData = regAvatarUrl
                                )
                                
                                if (response.success) {
                                    regSuccessMsgText = response.message
                                    showRegSuccessModal = true
                                    loginUsername = regNrp
                                    isRegisterMode = false
                                } else {
                                    regErrorMessage = response.message
                                }
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = getNavyPrimary())
                    ) {
                        Text("Kirim Pendaftaran Member", fontWeight = FontWeight.ExtraBold, fontSize = 13.sp)
                    }

                    Spacer(modifier = Modifier.height(2.dp))

                    OutlinedButton(
                        onClick = { isRegisterMode = false },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(42.dp),
                        shape = RoundedCornerShape(10.dp),
                        border = BorderStroke(1.5.dp, getNavyPrimary()),
                        colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White, contentColor = getNavyPrimary())
                    ) {
                        Text("Sudah Jadi Member? Kembali Masuk Login", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                    }
                }
            }
        }
    }

    // ================== DIALOG VALIDASI HASIL PENDAFTARAN SUKSES ==================
    if (showRegSuccessModal) {
        AlertDialog(
            onDismissRequest = { showRegSuccessModal = false },
            confirmButton = {
                Button(onClick = { showRegSuccessModal = false }, colors = ButtonDefaults.buttonColors(containerColor = getNavyPrimary())) {
                    Text("Tutup & Login")
                }
            },
            title = {
                Text("Pendaftaran Berhasil!", fontWeight = FontWeight.Bold, color = getNavyPrimary())
            },
            text = {
                Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.padding(vertical = 12.dp)) {
                    Text("🎉", fontSize = 32.sp)
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(regSuccessMsgText, fontSize = 12.sp, color = Color(0xFF475569), fontWeight = FontWeight.Normal)
                }
            }
        )
    }

    // ================== MODAL DIALOG: CEK STATUS VALIDASI NRP ==================
    if (showCheckStatusModal) {
        AlertDialog(
            onDismissRequest = { showCheckStatusModal = false },
            confirmButton = {
                Button(onClick = {
                    if (checkNrpInput.isBlank()) {
                        checkStatusMsg = "❌ Harap masukkan NRP terlebih dahulu." 
                    } else {
                        val stat = repository.getStatusCheck(checkNrpInput)
                        checkStatusMsg = stat.second
                    }
                }, colors = ButtonDefaults.buttonColors(containerColor = getNavyPrimary())) {
                    Text("Periksa NRP")
                }
            },
            dismissButton = {
                TextButton(onClick = { showCheckStatusModal = false }) { Text("Tutup") }
            },
            title = {
                Text("Cek Status Pendaftaran", fontWeight = FontWeight.Bold, color = getNavyPrimary())
            },
            text = {
                Column(modifier = Modifier.padding(vertical = 8.dp)) {
                    OutlinedTextField(
                        value = checkNrpInput,
                        onValueChange = { checkNrpInput = it; checkStatusMsg = null },
                        label = { Text("Nomor Registrasi Pokok (NRP)", fontSize = 11.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = getNavyPrimary())
                    )
                    
                    if (checkStatusMsg != null) {
                        Spacer(modifier = Modifier.height(12.dp))
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFF1F5F9)),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            Text(
                                text = checkStatusMsg!!,
                                modifier = Modifier.padding(12.dp),
                                fontSize = 12.sp,
                                color = getNavyPrimary(),
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }
            }
        )
    }

    // ================== MODAL DIALOG: RESET KATA SANDI LOKAL ==================
    if (showResetPasswordModal) {
        AlertDialog(
            onDismissRequest = { showResetPasswordModal = false },
            confirmButton = {
                Button(onClick = {
                    if (resetIdInput.isBlank() || resetNewPassInput.isBlank() || resetConfirmPassInput.isBlank()) {
                        resetModalMsg = "❌ Harap isi semua field bertanda (*)."
                    } else if (resetNewPassInput != resetConfirmPassInput) {
                        resetModalMsg = "❌ Konfirmasi Kata Sandi Baru tidak cocok."
                    } else {
                        val isReset = repository.resetPassword(resetIdInput, resetNewPassInput)
                        if (isReset) {
                            resetModalMsg = "✅ Kata Sandi untuk NRP anggota $resetIdInput berhasil diperbarui!"
                        } else {
                            resetModalMsg = "❌ Gagal! Akun NRP tidak ditemukan pada database."
                        }
                    }
                }, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF97316))) {
                    Text("Perbarui Kata Sandi")
                }
            },
            dismissButton = {
                TextButton(onClick = { showResetPasswordModal = false }) { Text("Batal") }
            },
            title = {
                Text("Lupa & Reset Kata Sandi", fontWeight = FontWeight.Bold, color = Color(0xFFF97316))
            },
            text = {
                Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(vertical = 4.dp)) {
                    OutlinedTextField(
                        value = resetIdInput,
                        onValueChange = { resetIdInput = it; resetModalMsg = null },
                        label = { Text("NRP Anggota *", fontSize = 10.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        singleLine = true
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    OutlinedTextField(
                        value = resetNewPassInput,
                        onValueChange = { resetNewPassInput = it; resetModalMsg = null },
                        label = { Text("Kata Sandi Baru *", fontSize = 10.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        visualTransformation = PasswordVisualTransformation(),
                        singleLine = true
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    OutlinedTextField(
                        value = resetConfirmPassInput,
                        onValueChange = { resetConfirmPassInput = it; resetModalMsg = null },
                        label = { Text("Konfirmasi Kata Sandi Baru *", fontSize = 10.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        visualTransformation = PasswordVisualTransformation(),
                        singleLine = true
                    )

                    if (resetModalMsg != null) {
                        Spacer(modifier = Modifier.height(10.dp))
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(containerColor = if (resetModalMsg!!.startsWith("✅")) Color(0xFFDCFCE7) else Color(0xFFFEE2E2)),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            Text(
                                text = resetModalMsg!!,
                                modifier = Modifier.padding(10.dp),
                                fontSize = 10.sp,
                                color = if (resetModalMsg!!.startsWith("✅")) Color(0xFF166534) else Color(0xFFDC2626),
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        )
    }
}
