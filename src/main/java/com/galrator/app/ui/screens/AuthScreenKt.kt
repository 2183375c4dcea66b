package com.galrator.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galrator.app.core.models.Jurusan

// Small helpers that read and write the Compose state used by the auth screen, such as mode flags,
// visibility toggles, input fields, modal states and registration fields.

// Mode State
private fun getIsRegisterMode(state: MutableState<Boolean>): Boolean = state.value
/**
 * Writing state.value is a Compose snapshot write, so composables that read this state recompose.
 * Under the default mutableStateOf policy, writing an equal value triggers no recomposition. The
 * same holds for every setter in this file.
 */
internal fun setIsRegisterMode(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getLoginPasswordVisible(state: MutableState<Boolean>): Boolean = state.value
private fun setLoginPasswordVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getRegPasswordVisible(state: MutableState<Boolean>): Boolean = state.value
private fun setRegPasswordVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// --- State Visibilitas Password Modal Reset ---
private fun getResetNewPassVisible(state: MutableState<Boolean>): Boolean = state.value
private fun setResetNewPassVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getResetConfirmPassVisible(state: MutableState<Boolean>): Boolean = state.value
private fun setResetConfirmPassVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
// ----------------------------------------------------

// Login Fields State
private fun getLoginUsername(state: MutableState<String>): String = state.value
internal fun setLoginUsername(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getLoginPassword(state: MutableState<String>): String = state.value
private fun setLoginPassword(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getLoginErrorMessage(state: MutableState<String>): String = state.value
/**
 * Internal so code elsewhere in the module can set the login error. An empty string is stored as
 * is and is not turned into null.
 */
internal fun setLoginErrorMessage(state: MutableState<String>, value: String) {
    state.value = value
}

// --- CEK STATUS STATE ---
private fun getShowCheckStatusModal(state: MutableState<Boolean>): Boolean = state.value
private fun setShowCheckStatusModal(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getCheckNrpInput(state: MutableState<String>): String = state.value
private fun setCheckNrpInput(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Null means no message is held. Otherwise the Boolean travels with the text, and this getter
 * gives it no fixed meaning.
 */
private fun getCheckStatusMsg(state: MutableState<Pair<Boolean, String>?>): Pair<Boolean, String>? = state.value
/**
 * Passing null clears any held message. A new Pair replaces the old one whole, so the flag and the
 * text always change together.
 */
private fun setCheckStatusMsg(state: MutableState<Pair<Boolean, String>?>, value: Pair<Boolean, String>?) {
    state.value = value
}

// --- LUPA PASSWORD STATE ---
private fun getShowResetPasswordModal(state: MutableState<Boolean>): Boolean = state.value
private fun setShowResetPasswordModal(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getResetIdInput(state: MutableState<String>): String = state.value
private fun setResetIdInput(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getResetNewPassInput(state: MutableState<String>): String = state.value
private fun setResetNewPassInput(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getResetConfirmPassInput(state: MutableState<String>): String = state.value
private fun setResetConfirmPassInput(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Same nullable Pair shape as the status message. Null means no reset message is held.
 */
private fun getResetModalMsg(state: MutableState<Pair<Boolean, String>?>): Pair<Boolean, String>? = state.value
private fun setResetModalMsg(state: MutableState<Pair<Boolean, String>?>, value: Pair<Boolean, String>?) {
    state.value = value
}

// --- REGISTER SUCCESS MODAL STATE ---
private fun getShowRegSuccessModal(state: MutableState<Boolean>): Boolean = state.value
/**
 * Internal so code outside this file can open or close the success modal. The text is set on its
 * own through setRegSuccessMsgText.
 */
internal fun setShowRegSuccessModal(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getRegSuccessMsgText(state: MutableState<String>): String = state.value
internal fun setRegSuccessMsgText(state: MutableState<String>, value: String) {
    state.value = value
}

// Register Fields State
private fun getRegName(state: MutableState<String>): String = state.value
private fun setRegName(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * The only internal getter here. Reading it during composition subscribes the caller to later
 * Jurusan changes.
 */
internal fun getRegJurusan(state: MutableState<Jurusan>): Jurusan = state.value
private fun setRegJurusan(state: MutableState<Jurusan>, value: Jurusan) {
    state.value = value
}

private fun getRegNrp(state: MutableState<String>): String = state.value
private fun setRegNrp(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getRegPhone(state: MutableState<String>): String = state.value
private fun setRegPhone(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getRegEmail(state: MutableState<String>): String = state.value
private fun setRegEmail(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getRegAddress(state: MutableState<String>): String = state.value
private fun setRegAddress(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getRegPassword(state: MutableState<String>): String = state.value
private fun setRegPassword(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getRegAvatarUrl(state: MutableState<String>): String = state.value
private fun setRegAvatarUrl(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getIsCustomPhotoPicked(state: MutableState<Boolean>): Boolean = state.value
private fun setIsCustomPhotoPicked(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getRegErrorMessage(state: MutableState<String>): String = state.value
/**
 * Internal like the login error setter. It overwrites whatever registration error was there
 * before.
 */
internal fun setRegErrorMessage(state: MutableState<String>, value: String) {
    state.value = value
}
