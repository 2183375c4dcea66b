/*
 * Creates a new AndroidPlatform on each call and returns it as the Platform.
 */
package com.galrator.app

fun getPlatform(): Platform = AndroidPlatform()
