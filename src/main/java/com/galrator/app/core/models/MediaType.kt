/*
 * Two media kinds; GalleryItem defaults to PHOTO when none is given.
 */
package com.galrator.app.core.models

enum class MediaType { PHOTO, VIDEO }
