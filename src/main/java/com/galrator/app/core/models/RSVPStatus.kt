/*
 * Enumerates RSVP responses; each constant carries its own display label.
 */
package com.galrator.app.core.models

enum class RSVPStatus(val label: String) {
    HADIR("Hadir"),
    RAGU("Ragu-ragu"),
    TIDAK_HADIR("Tidak Hadir"),
    BELUM_RESPONS("Belum Merespons")
}
