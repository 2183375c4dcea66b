/*
 * Defines the app's navigation tabs, each pairing a display label with an emoji icon.
 */
package com.galrator.app.ui.components

// ==========================================
// 1. AMI NAVIGATION STATE
// ==========================================

enum class AmiTab(val label: String, val iconEmoji: String) {
    /**
     * Declaration order fixes each constant's ordinal and its position in entries.
     */
    HOME("Beranda", "⚓"),
    MEMBERS("Anggota", "👥"),
    EVENTS("Kegiatan", "📅"),
    FINANCIAL("Keuangan", "💰"),
    TOURING("Rider 91", "🏍️"),
    UMKM("UMKM", "🛍️"),
    GALLERY("Sosmed 91", "📸"),
    CHAT("Chatting", "💬"),
    ADMIN("Admin", "⚡")
}
