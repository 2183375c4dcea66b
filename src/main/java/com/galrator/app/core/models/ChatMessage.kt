/*
 * Immutable chat message record with sender details and text; attachmentUrl defaults to null and
 * isMine to false.
 */
package com.galrator.app.core.models

data class ChatMessage(
    val id: String,
    val channelId: String,
    val senderId: String,
    val senderName: String,
    val senderAvatar: String,
    val senderRole: String,
    val text: String,
    val timestamp: String,
    val attachmentUrl: String? = null,
    val isMine: Boolean = false
)
