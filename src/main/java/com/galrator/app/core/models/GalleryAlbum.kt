/*
 * Album value holder whose itemCount is a stored field, not computed.
 */
package com.galrator.app.core.models

data class GalleryAlbum(
    val id: String,
    val title: String,
    val description: String,
    val coverUrl: String,
    val dateText: String,
    val itemCount: Int
)
