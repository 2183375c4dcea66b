package com.galrator.app.core.models

/**
 * Only proofUrl, notes (empty strings) and type have defaults, so every other field must be supplied.
 */
data class PaymentRecord(
    val id: String,
    val memberId: String,
    val memberName: String,
    val memberNim: String,
    val periodText: String,
    val amount: Long,
    val paymentDate: String,
    val status: PaymentStatus,
    val bankName: String,
    val proofUrl: String = "",
    val notes: String = "",
    val type: String = "Iuran Bulanan"
)
