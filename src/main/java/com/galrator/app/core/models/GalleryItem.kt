/*
 * One gallery entry, tied to its album only through albumId.
 */
package com.galrator.app.core.models

data class GalleryItem(
    val id: String,
    val albumId: String,
    val title: String,
    val mediaUrl: String,
    val mediaType: MediaType = MediaType.PHOTO,
    val uploaderName: String,
    val dateText: String,
    val likesCount: Int = 0,
    val commentsCount: Int = 0,
    val isLiked: Boolean = false,
    val videoYoutubeId: String? = null  // untuk video YouTube
)
