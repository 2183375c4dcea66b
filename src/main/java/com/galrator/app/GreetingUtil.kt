/*
 * Formats a greeting; for example, sayHello("Android 34") returns "Hello, Android 34!".
 */
package com.galrator.app

fun sayHello(to: String) = "Hello, $to!"
