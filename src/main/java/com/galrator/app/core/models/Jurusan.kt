/*
 * Three entries, each pairing a display label with a one-letter code.
 */
package com.galrator.app.core.models

enum class Jurusan(val displayName: String, val code: String) {
    KPN_TATALAKSANA("KPN", "K"),
    NAUTIKA("Nautika", "N"),
    TEKNIKA("Teknika", "T")
}
