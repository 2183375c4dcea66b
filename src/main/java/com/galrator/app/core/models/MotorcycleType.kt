/*
 * Fixed set of motorcycle categories, each carrying a human-readable label.
 */
package com.galrator.app.core.models

/**
 * label is display text only, while name stays the constant's identifier.
 */
enum class MotorcycleType(val label: String) {
    ADVENTURE("Adventure / Dual Sport"),
    CRUISER("Cruiser / Big Bike"),
    SPORT("Sport / Naked"),
    MAXI_SCOOTER("Maxi Scooter"),
    STANDARD("Standard / Bebek / Classic")
}
