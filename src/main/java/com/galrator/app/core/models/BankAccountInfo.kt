package com.galrator.app.core.models

/**
 * ============================================================
 * MODEL INFORMASI REKENING & KAS
 * ------------------------------------------------------------
 * Nomor rekening, nominal iuran bulanan, dan saldo awal kas.
 * ============================================================
 */
data class BankAccountInfo(
    val bank1Name: String = "BANK BCA",
    val bank1Number: String = "123-456-7890",
    val bank1Holder: String = "Rekening Komunitas Contoh",
    val bank2Name: String = "BANK MANDIRI",
    val bank2Number: String = "987-654-3210",
    val bank2Holder: String = "Rekening Komunitas Contoh",
    val monthlyDuesAmount: Long = 100_000L,
    val baseKasBalance: Long = 0L
)
