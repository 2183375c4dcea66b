/*
 * Holds one comment on a post; every field defaults to an empty string, allowing no-argument
 * construction.
 */
package com.galrator.app.core.models

data class SosmedComment(
    val id: String = "",
    val postId: String = "",
    val commenterNrp: String = "",
    val commenterName: String = "",
    val commentText: String = "",
    val createdAt: String = ""
)
