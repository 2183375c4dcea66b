package com.galrator.app.core.models

/**
 * Model untuk menyimpan informasi versi aplikasi terbaru dari Ikal.
 */
data class AppVersionInfo(
    val versionCode: Int = 25,
    val versionName: String = "3.0",
    val updateNotes: String = "",
    val downloadUrl: String = "https://downloads.example/app.apk",
    val isMandatory: Boolean = false
)
