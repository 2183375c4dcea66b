package com.galrator.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galrator.app.core.data.AmiRepository
import com.galrator.app.utils.checkLoginHostingerSql
import com.galrator.app.utils.fetchMembersHostingerSql

internal suspend fun loginWithServerFallback(
    nrpOrUsername: String,
    password: String,
    repository: AmiRepository,
    onLoginSuccess: () -> Unit,
    loginErrorMessage: MutableState<String?>
) {
    val (netSuccess, netMsg) = checkLoginHostingerSql(nrpOrUsername, password)

    // Only this exact message falls back to local credentials; any other server failure is a
    // rejection.
    if (netMsg == "SERVER_OFFLINE") {
        val (localSuccess, localMsg) = repository.login(nrpOrUsername, password)
        if (localSuccess) onLoginSuccess() else loginErrorMessage.value = localMsg
    } else if (netSuccess) {
        // Members are refreshed before the local login so it checks the latest server list.
        try {
            val liveMembers = fetchMembersHostingerSql()
            if (liveMembers != null) repository.updateLiveMembers(liveMembers)
        } catch (e: Exception) {
            // Sync failure is ignored; the local member list is used as is
        }
        
        val (localSuccess, localMsg) = repository.login(nrpOrUsername, password)
        if (localSuccess) onLoginSuccess() else loginErrorMessage.value = localMsg
    } else {
        // A server that no longer knows the NRP deletes the local member whose NRP equals
        // nrpOrUsername; a wrong password or a pending account keeps it.
        if ("belum terdaftar" in netMsg) repository.deleteMemberByNrp(nrpOrUsername)
        loginErrorMessage.value = netMsg
    }
}
