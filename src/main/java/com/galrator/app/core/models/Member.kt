/*
 * Immutable record of one alumni member. Only id, nim, name and jurusan must be given, and every
 * other property falls back to its default.
 */
package com.galrator.app.core.models

/**
 * Being a data class, equality, hashCode and copy cover every constructor property, so records
 * that differ only in isOnline or walletBalance are unequal.
 */
data class Member(
    val id: String,
    val nim: String,
    val name: String,
    val jurusan: Jurusan,
    val angkatan: Int = 1991,
    val status: StatusMember = StatusMember.ANGGOTA_AKTIF,
    val jobTitle: String = "Alumni AMI 91",
    val company: String = "Sektor Maritim",
    val city: String = "Jakarta",
    val phone: String = "",
    val email: String = "",
    val avatarUrl: String = "",
    val bio: String = "",
    val isVerified: Boolean = true,
    val joinedDate: String = "2025-01-01",
    val isOnline: Boolean = false,
    val username: String = "",
    val password: String = "",
    val address: String = "",
    val walletBalance: Long = 0L     // saldo dompet alumni
)
