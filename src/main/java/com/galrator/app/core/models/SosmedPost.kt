/*
 * Immutable social post record in which every field has a default, so it can be built with no
 * arguments.
 */
package com.galrator.app.core.models

/**
 * Unless given, daysRemaining starts at 7 and comments is empty.
 */
data class SosmedPost(
    val id: String = "",
    val memberNrp: String = "",
    val memberName: String = "",
    val memberJurusan: String = "Nautika",
    val avatarUrl: String = "",
    val caption: String = "",
    val photoUrl: String = "",
    val likesCount: Int = 0,
    val createdAt: String = "",
    val daysRemaining: Int = 7,
    val comments: List<SosmedComment> = emptyList()
)
