/*
 * Immutable event record holding venue text, three RSVP counters starting at zero, the user's own
 * RSVP status and an optional schedule list.
 */
package com.galrator.app.core.models

/**
 * Date and time are kept as preformatted strings rather than parsed values.
 */
data class Event(
    val id: String,
    val title: String,
    val category: EventCategory,
    val description: String,
    val dateText: String,
    val timeText: String,
    val location: String,
    val venueDetails: String,    // Exact address
    val posterUrl: String,       // Placeholder or net url
    val organizer: String,
    val hadirCount: Int = 0,
    val raguCount: Int = 0,
    val tidakHadirCount: Int = 0,
    val userRsvp: RSVPStatus = RSVPStatus.BELUM_RESPONS,
    val schedule: List<ScheduleItem> = emptyList(),
    val isFeatured: Boolean = false,
    val isFinished: Boolean = false
)
