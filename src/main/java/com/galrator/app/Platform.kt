/*
 * Declares the contract for exposing a platform's display name.
 */
package com.galrator.app

interface Platform {
    val name: String
}
