/*
 * Wraps one payment as a no-argument callback that rejects it through the repository.
 */
package com.galrator.app.ui.screens

import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.models.PaymentRecord

private class VerifyReject(private val repository: AmiRepository, private val payment: PaymentRecord) : () -> Unit {
    override fun invoke() {
        // Passing false selects rejection, and each invocation repeats this repository call.
        repository.verifyPayment(payment.id, false)
    }
}
