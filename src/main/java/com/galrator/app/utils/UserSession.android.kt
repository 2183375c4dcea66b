/*
 * Keeps the login session and the rider's garage details in two private SharedPreferences files,
 * reached through an application context held in a top-level variable. initSessionContext must run
 * first. Until then writes are silently dropped and reads return null or empty values.
 */
package com.galrator.app.utils

private var appContext: android.content.Context? = null

fun initSessionContext(context: android.content.Context) {
    // Keeping the application context rather than the one passed in ties the reference to the
    // process, not to an Activity.
    appContext = context.applicationContext
}

fun saveUserSession(nrp: String, name: String, jurusan: String, avatarUrl: String) {
    val ctx = appContext ?: return
    val prefs = ctx.getSharedPreferences("ami91_user_session", android.content.Context.MODE_PRIVATE)
    prefs.edit()
        .putString("nrp", nrp)
        .putString("name", name)
        .putString("jurusan", jurusan)
        .putString("avatarUrl", avatarUrl)
        .putBoolean("is_logged_in", true)
        .apply()
}

/**
 * Only the NRP and name are returned; jurusan and avatarUrl are stored but not read here. The
 * result is null when not logged in or when the stored NRP is empty.
 */
fun getUserSession(): Pair<String, String>? {
    val ctx = appContext ?: return null
    val prefs = ctx.getSharedPreferences("ami91_user_session", android.content.Context.MODE_PRIVATE)
    val isLoggedIn = prefs.getBoolean("is_logged_in", false)
    if (!isLoggedIn) return null
    
    val nrp = prefs.getString("nrp", "") ?: ""
    val name = prefs.getString("name", "") ?: ""
    return if (nrp.isNotEmpty()) Pair(nrp, name) else null
}

fun clearUserSession() {
    val ctx = appContext ?: return
    val prefs = ctx.getSharedPreferences("ami91_user_session", android.content.Context.MODE_PRIVATE)
    // Clears only the session file; garage data in its separate file survives logout.
    prefs.edit().clear().apply()
}

fun saveRiderGarageData(motor: String, plate: String) {
    val ctx = appContext ?: return
    val prefs = ctx.getSharedPreferences("ami91_rider_garage", android.content.Context.MODE_PRIVATE)
    prefs.edit()
        .putString("motor_model", motor)
        .putString("license_plate", plate)
        .apply()
}

/**
 * Never null: missing context or missing keys give empty strings, e.g. ("", "").
 */
fun getRiderGarageData(): Pair<String, String> {
    val ctx = appContext ?: return Pair("", "")
    val prefs = ctx.getSharedPreferences("ami91_rider_garage", android.content.Context.MODE_PRIVATE)
    val motor = prefs.getString("motor_model", "") ?: ""
    val plate = prefs.getString("license_plate", "") ?: ""
    return Pair(motor, plate)
}
