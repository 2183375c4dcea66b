package com.galrator.app.utils

import android.content.Context
import android.media.RingtoneManager

private var notificationContext: Context? = null

fun initNotificationContext(context: Context) {
    // Only the application context is kept, so no Activity is held here.
    notificationContext = context.applicationContext
}

// Memutar suara notifikasi bawaan perangkat; tidak melakukan apa-apa sebelum initNotificationContext
fun playNotificationSound() {
    val ctx = notificationContext ?: return
    RingtoneManager.getRingtone(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()
}
