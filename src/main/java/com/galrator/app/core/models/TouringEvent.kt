/*
 * Describes one touring ride: its endpoints, distance in whole kilometres, crew, participants and
 * equipment checklist. The six identity and route fields are required, and the rest fall back to
 * defaults, so an upcoming event can be built from those six values alone.
 */
package com.galrator.app.core.models

/**
 * dateText and meetingTime are plain strings, so nothing here parses or orders them.
 */
data class TouringEvent(
    val id: String,
    val title: String,
    val dateText: String,
    val meetingPoint: String,
    val destination: String,
    val distanceKm: Int,
    val meetingTime: String = "06:00 WIB",
    val roadCaptain: String = "Panitia Bikers 91",
    val sweeper: String = "Tim Rescue 91",
    val description: String = "",
    val routeOverview: String = "Jalur Utama",
    val bannerUrl: String = "https://images.unsplash.com/photo-1558981806-ec527fa84c39?w=800&auto=format&fit=crop",
    val participants: List<TouringParticipant> = emptyList(),
    val equipmentChecklist: List<String> = emptyList(),
    val statusText: String = "Mendatang"
)
