package com.galrator.app.core.models

/**
 * Only proofUrl and notes have defaults (empty strings), so every other field must be supplied.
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
    val notes: String = ""
)
