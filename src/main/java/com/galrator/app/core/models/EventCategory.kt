/*
 * Event categories, each paired with a fixed display label string.
 */
package com.galrator.app.core.models

enum class EventCategory(val label: String) {
    ALL("Semua"),
    REUNI("Reuni"),
    TOURING("Touring"),
    BAKTI_SOSIAL("Bakti Sosial"),
    SEMINAR("Seminar / Gathering"),
    RAPAT("Rapat Alumni")
}
