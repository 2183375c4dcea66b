package com.galrator.app.core.models

/**
 * A UMKM store; phone and whatsapp are the numbers used to contact it (empty when unknown).
 */
data class UmkmSeller(
    val id: String,
    val memberNrp: String,
    val sellerName: String,
    val businessName: String,
    val address: String,
    val phone: String,
    val whatsapp: String
)
