/*
 * Describes one member's product listing, with price as Long and the photo held as a string; all
 * fields are required.
 */
package com.galrator.app.core.models

data class UmkmProduct(
    val id: String,
    val memberNrp: String,
    val sellerName: String,
    val businessName: String,
    val productName: String,
    val description: String,
    val price: Long,
    val address: String,
    val photoUrl: String
)
