package com.galrator.app.ui.screens

import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.PaymentRecord

// Click handler that marks the payment as rejected
internal fun RejectPaymentAction(repository: AmiRepository, payment: PaymentRecord): () -> Unit {
    // Nothing runs until the returned lambda is invoked; false means rejected.
    return { repository.verifyPayment(payment.id, false) }
}
