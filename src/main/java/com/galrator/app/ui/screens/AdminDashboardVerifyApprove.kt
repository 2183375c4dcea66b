/*
 * Wraps one payment as a no-argument callback that approves it through the repository.
 */
package com.galrator.app.ui.screens

import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.PaymentRecord

private class VerifyApprove(private val repository: AmiRepository, private val payment: PaymentRecord) : () -> Unit {
    override fun invoke() {
        // Passing true selects approval, and only the payment's id reaches the repository.
        repository.verifyPayment(payment.id, true)
    }
}
