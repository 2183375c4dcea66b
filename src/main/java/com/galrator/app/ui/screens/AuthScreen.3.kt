package com.galrator.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.Jurusan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun handleLoginClick(
    repository: AmiRepository,
    onLoginSuccess: () -> Unit,
    coroutineScope: CoroutineScope,
    loginErrorMessageState: MutableState<String?>,
    loginUsernameState: MutableState<String>,
    loginPasswordState: MutableState<String>
) {
    setLoginErrorMessage(loginErrorMessageState, null)
    val u = loginUsernameOf(loginUsernameState).trim()
    val p = loginPasswordOf(loginPasswordState).trim()
    
    if (u.isEmpty() || p.isEmpty()) {
        setLoginErrorMessage(loginErrorMessageState, "NRP Terdaftar dan Password tidak boleh kosong")
        return
    }
    
    // The admin account logs in synchronously; every other user logs in inside a coroutine.
    if (u.equals("admin", ignoreCase = true)) {
        val (success, msg) = repository.login(u, p)
        if (success) onLoginSuccess() else setLoginErrorMessage(loginErrorMessageState, msg)
    } else {
        coroutineScope.launch {
            loginRequest(u, p, repository, onLoginSuccess, loginErrorMessageState)
        }
    }
}

private fun selectJurusan(jurusan: Jurusan, regJurusanState: MutableState<Jurusan>) {
    setRegJurusan(regJurusanState, jurusan)
}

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
    
    if (regNameOf(regNameState).isBlank() || regNrpOf(regNrpState).isBlank() || regPasswordOf(regPasswordState).isBlank()) {
        setRegErrorMessage(regErrorMessageState, "Mohon isi Nama Lengkap, NRP, dan Password")
        return
    }
    
    val nameToPost = regNameOf(regNameState).trim()
    val jurusanToPost = regJurusanOf(regJurusanState).displayName
    val nrpToPost = regNrpOf(regNrpState).trim()
    val phoneToPost = regPhoneOf(regPhoneState).trim()
    val emailToPost = regEmailOf(regEmailState).trim()
    val addressToPost = regAddressOf(regAddressState).trim()
    val passwordToPost = regPasswordOf(regPasswordState).trim()
    val avatarToPost = regAvatarUrlOf(regAvatarUrlState)
    
    coroutineScope.launch {
        registerRequest(
            nameToPost, jurusanToPost, nrpToPost, phoneToPost, emailToPost, addressToPost, passwordToPost, avatarToPost,
            repository, regJurusanState, regSuccessMsgTextState, showRegSuccessModalState,
            loginUsernameState, isRegisterModeState, regErrorMessageState
        )
    }
}

private fun checkNrpStatus(
    repository: AmiRepository,
    checkNrpInputState: MutableState<String>,
    checkStatusMsgState: MutableState<Pair<Boolean, String>>
) {
    setCheckStatusMsg(checkStatusMsgState, repository.checkApprovalStatus(checkNrpInputOf(checkNrpInputState)))
}

private fun handleResetPassword(
    repository: AmiRepository,
    resetNewPassInputState: MutableState<String>,
    resetConfirmPassInputState: MutableState<String>,
    resetModalMsgState: MutableState<Pair<Boolean, String>>,
    resetIdInputState: MutableState<String>,
    loginUsernameState: MutableState<String>,
    loginPasswordState: MutableState<String>
) {
    if (resetNewPassInputOf(resetNewPassInputState) != resetConfirmPassInputOf(resetConfirmPassInputState)) {
        setResetModalMsg(resetModalMsgState, Pair(false, "Konfirmasi Password Baru tidak cocok"))
    } else {
        val res = repository.resetPassword(resetIdInputOf(resetIdInputState), resetNewPassInputOf(resetNewPassInputState))
        setResetModalMsg(resetModalMsgState, res)
        // On success, prefill the login form with the reset credentials.
        if (res.first) {
            setLoginUsername(loginUsernameState, resetIdInputOf(resetIdInputState))
            setLoginPassword(loginPasswordState, resetNewPassInputOf(resetNewPassInputState))
        }
    }
}
