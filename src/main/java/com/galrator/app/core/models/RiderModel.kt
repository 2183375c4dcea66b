/*
 * Computes the great-circle distance in kilometres between two latitude/longitude points given in
 * degrees, using the haversine formula.
 */
package com.galrator.app.core.models

import kotlin.math.pow

fun calculateDistanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val r = 6371.0 // Bumi Radius at KM
    val dLat = (lat2 - lat1) * Math.PI / 180.0
    val dLon = (lon2 - lon1) * Math.PI / 180.0
    val lat1Rad = lat1 * Math.PI / 180.0
    val lat2Rad = lat2 * Math.PI / 180.0

    val a = Math.sin(dLat / 2).pow(2.0) + Math.cos(lat1Rad) * Math.cos(lat2Rad) * Math.sin(dLon / 2).pow(2.0)
    // c is the central angle in radians, so multiplying by the Earth radius r gives kilometres.
    val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    return r * c
}
