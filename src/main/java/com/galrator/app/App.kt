package com.galrator.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.galrator.app.theme.AmiTheme
import com.galrator.app.theme.goldSecondary
import com.galrator.app.ui.components.AmiBottomNavigation
import com.galrator.app.ui.components.AmiHeader
import com.galrator.app.ui.components.AmiSidebarNavigation
import com.galrator.app.ui.components.AmiTab
import com.galrator.app.ui.screens.AdminDashboardScreen
import com.galrator.app.ui.screens.AuthScreen
import com.galrator.app.ui.screens.ChatScreen
import com.galrator.app.ui.screens.EventScreen
import com.galrator.app.ui.screens.FinancialScreen
import com.galrator.app.ui.screens.GalleryScreen
import com.galrator.app.ui.screens.HomeScreen
import com.galrator.app.ui.screens.LandingScreen
import com.galrator.app.ui.screens.MemberListScreen
import com.galrator.app.ui.screens.SplashScreen
import com.galrator.app.ui.screens.TouringScreen
import com.galrator.app.ui.screens.UmkmScreen
import com.galrator.app.utils.fetchChatMessagesHostingerSql
import com.galrator.app.utils.playNotificationSound
import com.galrator.app.utils.clearUserSession
import com.galrator.app.utils.getUserSession
import com.galrator.app.utils.saveUserSession

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

@Composable
fun App() {
    val isWeb = remember { getPlatform().name.contains("Web") }

    // SSO Session: restore the saved session on load
    val savedSession = remember { getUserSession() }
    val repository = remember { 
        AmiRepository().apply {
            if (savedSession != null && savedSession.first.isNotEmpty()) {
                restoreSessionUser(savedSession.first, savedSession.second)
            }
        }
    }

    var showSplashScreen by remember { mutableStateOf(!isWeb) }
    var isLoggedIn by remember { mutableStateOf(repository.loggedInUser != null || savedSession != null) }
    var showLandingPage by remember { mutableStateOf(isWeb && !isLoggedIn) }
    
    var selectedTab by remember { 
        mutableStateOf(if (repository.currentUser.username == "admin") AmiTab.ADMIN else AmiTab.HOME) 
    }
    var isAdminMode by remember { mutableStateOf(repository.currentUser.username == "admin") }
    var selectedMemberIdForDetail by remember { mutableStateOf<String?>(null) }
    
    // Admin pop-up auth security states
    var showAdminAuthPrompt by remember { mutableStateOf(false) }
    var adminPasswordInput by remember { mutableStateOf("") }
    var adminAuthError by remember { mutableStateOf<String?>(null) }
    var adminPasswordVisible by remember { mutableStateOf(false) }

    val handleToggleAdmin = remember(repository) {
        {
            if (isAdminMode) {
                isAdminMode = false
                selectedTab = AmiTab.HOME
            } else {
                if (repository.currentUser.username == "admin") {
                    isAdminMode = true
                    selectedTab = AmiTab.ADMIN
                } else {
                    adminPasswordInput = ""
                    adminAuthError = null
                    showAdminAuthPrompt = true
                }
            }
        }
    }

    // Global chat polling for notification bell
    var unreadChatCount by remember { mutableStateOf(0) }
    var lastChatCount by remember { mutableStateOf(0) }

    LaunchedEffect(Unit) {
        while (isActive) {
            try {
                val chats = fetchChatMessagesHostingerSql("Obrolan Umum Alumni")
                if (chats != null && chats.isNotEmpty()) {
                    if (lastChatCount > 0 && chats.size > lastChatCount) {
                        // Check if the last message wasn't sent by the current user
                        val lastMsg = chats.last()
                        val activeMember = repository.currentUser
                        if (lastMsg.senderId != activeMember.nim && lastMsg.senderId != activeMember.username) {
                            playNotificationSound()
                            if (selectedTab != AmiTab.CHAT) {
                                unreadChatCount += (chats.size - lastChatCount)
                            }
                        }
                    }
                    lastChatCount = chats.size
                }
            } catch (e: Exception) {
                // Ignore exceptions
            }
            delay(3000)
        }
    }

    AmiTheme(darkTheme = false) {
        if (showSplashScreen) {
            SplashScreen(onSplashFinished = { showSplashScreen = false })
        } else if (showLandingPage) {
            LandingScreen(onGetStarted = { showLandingPage = false })
        } else if (!isLoggedIn) {
            // Login gateway
            val handleLogin = remember(repository) {
                {
                    isLoggedIn = true
                    val user = repository.currentUser
                    // Persist to SSO Session
                    saveUserSession(
                        nrp = user.nim,
                        name = user.name,
                        jurusan = user.jurusan.displayName,
                        avatarUrl = user.avatarUrl
                    )
                    
                    if (user.username == "admin") {
                        isAdminMode = true
                        selectedTab = AmiTab.ADMIN
                    }
                }
            }
            
            AuthScreen(
                repository = repository,
                onLoginSuccess = handleLogin,
                onBack = if (isWeb) { { showLandingPage = true } } else null
            )
        } else {
            BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                val isWideScreen = maxWidth > 720.dp

                if (isWideScreen) {
                    // Spacious Desktop / Web Dashboard Layout
                    Row(modifier = Modifier.fillMaxSize()) {
                        // Left Sidebar navigation
                        AmiSidebarNavigation(
                            selectedScreen = selectedTab,
                            onScreenSelect = { 
                                selectedTab = it
                                if (it == AmiTab.CHAT) unreadChatCount = 0
                            },
                            isAdminMode = isAdminMode,
                            unreadNotificationsCount = unreadChatCount
                        )

                        // Main Content Area
                        Column(modifier = Modifier.weight(1f).fillMaxHeight()) {
                            // Web Administrative Dashboard Header
                            AmiHeader(
                                user = repository.currentUser,
                                isAdminMode = isAdminMode,
                                onToggleAdminMode = handleToggleAdmin,
                                onViewProfile = {
                                    selectedTab = AmiTab.MEMBERS
                                    selectedMemberIdForDetail = repository.currentUser.id
                                },
                                onLogout = {
                                    clearUserSession() // Clear SSO Session on logout
                                    repository.logout()
                                    isLoggedIn = false
                                    isAdminMode = false
                                    selectedTab = AmiTab.HOME
                                    if (isWeb) showLandingPage = true
                                }
                            )

                            // Dynamic Section Content
                            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                                MainContent(
                                    selectedTab = selectedTab,
                                    repository = repository,
                                    isAdminMode = isAdminMode,
                                    selectedMemberId = selectedMemberIdForDetail,
                                    onNavigateTab = { 
                                        selectedTab = it 
                                        if (it == AmiTab.CHAT) unreadChatCount = 0
                                    },
                                    onViewProfile = { memberId ->
                                        selectedMemberIdForDetail = memberId
                                        selectedTab = AmiTab.MEMBERS
                                    },
                                    onLogout = {
                                        clearUserSession() // Clear SSO Session on logout
                                        repository.logout()
                                        isLoggedIn = false
                                        isAdminMode = false
                                        selectedTab = AmiTab.HOME
                                        if (isWeb) showLandingPage = true
                                    }
                                )
                            }
                        }
                    }
                } else {
                    // Narrow Mobile Device Layout
                    Scaffold(
                        topBar = {
                            AmiHeader(
                                user = repository.currentUser,
                                isAdminMode = isAdminMode,
                                onToggleAdminMode = handleToggleAdmin,
                                onViewProfile = {
                                    selectedTab = AmiTab.MEMBERS
                                    selectedMemberIdForDetail = repository.currentUser.id
                                },
                                onLogout = {
                                    clearUserSession() // Clear SSO Session on logout
                                    repository.logout()
                                    isLoggedIn = false
                                    isAdminMode = false
                                    selectedTab = AmiTab.HOME
                                    if (isWeb) showLandingPage = true
                                }
                            )
                        },
                        bottomBar = {
                            AmiBottomNavigation(
                                selectedScreen = selectedTab,
                                onScreenSelect = { 
                                    selectedTab = it 
                                    if (it == AmiTab.CHAT) unreadChatCount = 0
                                },
                                isAdminMode = isAdminMode,
                                unreadNotificationsCount = unreadChatCount
                            )
                        }
                    ) { innerPadding ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(innerPadding)
                        ) {
                            MainContent(
                                selectedTab = selectedTab,
                                repository = repository,
                                isAdminMode = isAdminMode,
                                selectedMemberId = selectedMemberIdForDetail,
                                onNavigateTab = { 
                                    selectedTab = it 
                                    if (it == AmiTab.CHAT) unreadChatCount = 0
                                },
                                onViewProfile = { memberId ->
                                    selectedMemberIdForDetail = memberId
                                    selectedTab = AmiTab.MEMBERS
                                },
                                onLogout = {
                                    clearUserSession() // Clear SSO Session on logout
                                    repository.logout()
                                    isLoggedIn = false
                                    isAdminMode = false
                                    selectedTab = AmiTab.HOME
                                    if (isWeb) showLandingPage = true
                                }
                            )
                        }
                    }
                }
            }
        }

        // Admin Core Panel Security Authorization prompt
        if (showAdminAuthPrompt) {
            AlertDialog(
                onDismissRequest = { showAdminAuthPrompt = false },
                title = { Text("🔑 Keamanan Admin Panel") },
                text = {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text("Masukkan password khusus administrator untuk membuka Panel Web Admin & Akses Pengurus:", fontSize = 12.sp)
                        if (adminAuthError != null) {
                            Text(adminAuthError!!, color = Color.Red, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        }
                        OutlinedTextField(
                            value = adminPasswordInput,
                            onValueChange = { adminPasswordInput = it },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            label = { Text("Password Admin") },
                            visualTransformation = if (adminPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                            trailingIcon = {
                                IconButton(onClick = { adminPasswordVisible = !adminPasswordVisible }) {
                                    Text(
                                        if (adminPasswordVisible) "🙈" else "👁️",
                                        fontSize = 18.sp
                                    )
                                }
                            },
                            shape = RoundedCornerShape(10.dp)
                        )
                    }
                },
                confirmButton = {
                    Button(
                        onClick = {
                            if (adminPasswordInput == "admin" || adminPasswordInput == "admin91") {
                                // Success Authorization!
                                isAdminMode = true
                                selectedTab = AmiTab.ADMIN
                                showAdminAuthPrompt = false
                            } else {
                                adminAuthError = "Password Keamanan Admin Salah"
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = goldSecondary)
                    ) {
                        Text("Buka Panel")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showAdminAuthPrompt = false }) {
                        Text("Batal")
                    }
                }
            )
        }
    }
}

@Composable
private fun MainContent(
    selectedTab: AmiTab,
    repository: AmiRepository,
    isAdminMode: Boolean,
    selectedMemberId: String?,
    onNavigateTab: (AmiTab) -> Unit,
    onViewProfile: (String) -> Unit,
    onLogout: () -> Unit
) {
    when (selectedTab) {
        AmiTab.HOME -> HomeScreen(
            repository = repository,
            onNavigateTab = onNavigateTab,
            onViewProfileClick = onViewProfile,
            onLogoutClick = onLogout
        )
        AmiTab.MEMBERS -> MemberListScreen(
            repository = repository,
            focusedMemberId = selectedMemberId
        )
        AmiTab.EVENTS -> EventScreen(
            repository = repository,
            isAdminMode = isAdminMode
        )
        AmiTab.FINANCIAL -> FinancialScreen(
            repository = repository,
            isAdminMode = isAdminMode
        )
        AmiTab.TOURING -> TouringScreen(
            repository = repository,
            isAdminMode = isAdminMode
        )
        AmiTab.UMKM -> UmkmScreen(
            repository = repository,
            isAdminMode = isAdminMode
        )
        AmiTab.GALLERY -> GalleryScreen(
            repository = repository,
            isAdminMode = isAdminMode
        )
        AmiTab.CHAT -> ChatScreen(
            repository = repository
        )
        AmiTab.ADMIN -> AdminDashboardScreen(repository)
    }
}
