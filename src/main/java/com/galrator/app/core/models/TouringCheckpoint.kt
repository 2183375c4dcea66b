/*
 * Map point on a touring route whose coordinates default to 0.0 and whose type defaults to "rest".
 */
package com.galrator.app.core.models

data class TouringCheckpoint(
    val id: String = "",
    val name: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val type: String = "rest"
)
