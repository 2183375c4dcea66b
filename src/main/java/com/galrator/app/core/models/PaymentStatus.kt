/*
 * Enumerates payment states, each paired with a display label string.
 */
package com.galrator.app.core.models

enum class PaymentStatus(val label: String) {
    LUNAS("Lunas"),
    PENDING("Menunggu Verifikasi"),
    BELUM_BAYAR("Belum Dibayar"),
    REJECTED("Ditolak")
}
