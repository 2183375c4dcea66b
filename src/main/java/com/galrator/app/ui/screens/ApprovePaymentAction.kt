package com.galrator.app.ui.screens

import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.PaymentRecord

// Click handler that marks the payment as verified
internal fun ApprovePaymentAction(repository: AmiRepository, payment: PaymentRecord): () -> Unit {
    // Nothing runs until the returned lambda is invoked; true means verified.
    return { repository.verifyPayment(payment.id, true) }
}
