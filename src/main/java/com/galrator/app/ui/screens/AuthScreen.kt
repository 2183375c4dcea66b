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
import androidx.compose.runtime.rememberCoroutineScope

// Declares the AuthScreen composable, which creates the screen state holders and lays out
// the surface that hosts the auth content.
@Composable
fun AuthScreen(
    repository: AmiRepository,
    onLoginSuccess: () -> Unit,
    onBack: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Work launched from this scope is cancelled when AuthScreen leaves the composition, so
    // requests still running are dropped after navigating away.
    val coroutineScope = rememberCoroutineScope()

    // Toggle States for mode switching
    val isRegisterMode = remember { mutableStateOf(false) }

    // Password Visibility States
    val loginPasswordVisible = remember { mutableStateOf(false) }
    val regPasswordVisible = remember { mutableStateOf(false) }
    val resetNewPassVisible = remember { mutableStateOf(false) }
    val resetConfirmPassVisible = remember { mutableStateOf(false) }

    // Login Input States
    val loginUsername = remember { mutableStateOf("") }
    val loginPassword = remember { mutableStateOf("") }
    val loginErrorMessage = remember { mutableStateOf<String?>(null) }

    // Check Status Modal States
    val showCheckStatusModal = remember { mutableStateOf(false) }
    val checkNrpInput = remember { mutableStateOf("") }
    val checkStatusMsg = remember { mutableStateOf<String?>(null) }

    // Reset Password Modal States
    val showResetPasswordModal = remember { mutableStateOf(false) }
    val resetIdInput = remember { mutableStateOf("") }
    val resetNewPassInput = remember { mutableStateOf("") }
    val resetConfirmPassInput = remember { mutableStateOf("") }
    val resetModalMsg = remember { mutableStateOf<String?>(null) }

    // Registration Success State
    val showRegSuccessModal = remember { mutableStateOf(false) }
    val regSuccessMsgText = remember { mutableStateOf("") }

    // Registration Form States
    val regName = remember { mutableStateOf("") }
    // The department starts at a set value, so the registration form never holds a missing one.
    val regJurusan = remember { mutableStateOf(Jurusan.KPN_TATALAKSANA) }
    val regNrp = remember { mutableStateOf("") }
    val regPhone = remember { mutableStateOf("") }
    val regEmail = remember { mutableStateOf("") }
    val regAddress = remember { mutableStateOf("") }
    val regPassword = remember { mutableStateOf("") }
    val regAvatarUrl = remember { mutableStateOf("") }
    val isCustomPhotoPicked = remember { mutableStateOf(false) }
    val regErrorMessage = remember { mutableStateOf<String?>(null) }

    // Store the picked image as the registration avatar
    rememberImagePicker { uri ->
        regAvatarUrl.value = uri
        isCustomPhotoPicked.value = true
    }

    // Native status and navigation bars padding
    val scrollState = rememberScrollState()
    // This shadows the parameter. The caller's modifier comes first, so its own size or padding
    // sits outside the system-bar insets added here.
    val modifier = modifier
        .fillMaxSize()
        .statusBarsPadding()
        .navigationBarsPadding()

    // Surface draws its colour inside the modifier chain, so the status and navigation bar areas
    // are padded out and not filled with navyPrimary.
    Surface(modifier = modifier, color = navyPrimary) {
        // Every holder is created with remember, not rememberSaveable, so typed input and open
        // dialogs are lost on configuration change.
        authScreenContent(scrollState, onBack, repository, onLoginSuccess, coroutineScope, isRegisterMode, loginErrorMessage, loginUsername, loginPassword, loginPasswordVisible, checkNrpInput, checkStatusMsg, showCheckStatusModal, resetIdInput, resetNewPassInput, resetConfirmPassInput, resetModalMsg, showResetPasswordModal, regErrorMessage, regName, regJurusan, regNrp, regPhone, regEmail, regAddress, regPassword, regPasswordVisible, regAvatarUrl, regSuccessMsgText, showRegSuccessModal, resetNewPassVisible, resetConfirmPassVisible)
    }
}
