/*
 * Immutable record of one rider's contact and motorcycle details; role defaults to "Rider" and
 * isConfirmed to true when omitted.
 */
package com.galrator.app.core.models

data class TouringParticipant(
    val memberId: String,
    val memberName: String,
    val phone: String,
    val motorcycleModel: String,
    val licensePlate: String,
    val role: String = "Rider",
    val isConfirmed: Boolean = true
)
