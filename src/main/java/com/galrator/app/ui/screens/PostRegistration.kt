/*
 * Registers a member on the server first and stores it locally only if the server accepts it. On
 * success, it shows the server's message in a modal, fills the login name with the NRP and leaves
 * register mode. On failure, it sets only the error message.
 */
package com.galrator.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.Jurusan
import com.galrator.app.utils.postRegisterToHostingerSql

internal suspend fun postRegistration(
    name: String,
    jurusan: String,
    nrp: String,
    phone: String,
    email: String,
    address: String,
    password: String,
    avatar: String,
    repository: AmiRepository,
    regJurusan: MutableState<Jurusan>,
    regSuccessMsgText: MutableState<String>,
    showRegSuccessModal: MutableState<Boolean>,
    loginUsername: MutableState<String>,
    isRegisterMode: MutableState<Boolean>,
    regErrorMessage: MutableState<String?>
) {
    val (netSuccess, netMsg) = postRegisterToHostingerSql(name, jurusan, nrp, phone, email, address, password, avatar)
    if (netSuccess) {
        // The local copy takes its Jurusan from regJurusan, not from the jurusan string sent to
        // the server.
        repository.register(name, regJurusan.value, nrp, phone, email, address, nrp, password, avatar)
        regSuccessMsgText.value = netMsg
        showRegSuccessModal.value = true
        loginUsername.value = nrp
        isRegisterMode.value = false
    } else {
        regErrorMessage.value = netMsg
    }
}
