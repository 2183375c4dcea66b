/*
 * Every field has a default, so TouringSession() gives an inactive session with empty destination,
 * zero coordinates, no checkpoints and startTime 0.
 */
package com.galrator.app.core.models

data class TouringSession(
    val destinationName: String = "",
    val destLatitude: Double = 0.0,
    val destLongitude: Double = 0.0,
    val checkpoints: List<TouringCheckpoint> = emptyList(),
    val isActive: Boolean = false,
    val startTime: Long = 0L
)
