/*
 * Describes one schedule entry; only description has a default, so the other fields are required.
 */
package com.galrator.app.core.models

data class ScheduleItem(
    val id: String,
    val timeText: String,
    val title: String,
    val location: String,
    val speakerOrPic: String,
    val description: String = ""
)
