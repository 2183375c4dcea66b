/*
 * Fixed set of member statuses, each with a display label.
 */
package com.galrator.app.core.models

enum class StatusMember(val displayName: String) {
    /**
     * PENGURUS displays as the admin label.
     */
    PENGURUS("Admin Alumni"),
    ANGGOTA_AKTIF("Anggota Aktif"),
    ALUMNI("Alumni")
}
