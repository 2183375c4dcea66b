/*
 * Holds one product order, keeping product and buyer names beside their ids; no defaults, so
 * callers supply every field.
 */
package com.galrator.app.core.models

data class UmkmOrder(
    val id: String,
    val productId: String,
    val productName: String,
    val buyerNrp: String,
    val buyerName: String,
    val orderNotes: String,
    val quantity: Int,
    val totalPrice: Long,
    val status: String,
    val createdAt: String
)
