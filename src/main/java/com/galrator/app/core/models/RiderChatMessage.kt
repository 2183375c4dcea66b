/*
 * Holds one chat message; all fields default, allowing no-argument construction.
 */
package com.galrator.app.core.models

data class RiderChatMessage(
    val senderId: String = "",
    val senderName: String = "",
    val message: String = "",
    val timestamp: Long = 0L
)
