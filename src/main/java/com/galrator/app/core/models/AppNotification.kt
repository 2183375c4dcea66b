package com.galrator.app.core.models

/**
 * A message the admin sends to one member; status carries the action's result ("SUCCESS" or "FAILED").
 */
data class AppNotification(
    val title: String,
    val message: String,
    val category: String,
    val status: String
)
