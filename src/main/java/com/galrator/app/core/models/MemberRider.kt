/*
 * Holds one rider's identity, motorcycle and last reported position, speed and heading.
 */
package com.galrator.app.core.models

/**
 * Every parameter has a default, so MemberRider() is valid and the coordinates start at 0.0 until
 * set.
 */
data class MemberRider(
    val id: String = "",
    val nama: String = "",
    val nomorMember: String = "",
    val jenisMotor: String = "",
    val password: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val kecepatanKmh: Int = 0,
    val photoUri: String = "",
    val heading: Float = 0f,
    val role: String = "member",
    val lastUpdated: Long = 0L
)
