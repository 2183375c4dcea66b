package com.galrator.app.core.models

/**
 * ============================================================
 * MODEL CHAT CHANNEL
 * ------------------------------------------------------------
 * Representasi ruang percakapan (Chat Room) dalam aplikasi.
 * ============================================================
 */
data class ChatChannel(
    val id: String,
    val name: String,
    val description: String,
    val unreadCount: Int = 0,
    val memberCount: Int = 0
)
