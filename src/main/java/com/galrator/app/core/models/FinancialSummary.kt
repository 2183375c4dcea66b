/*
 * Immutable snapshot of money totals, held as Long, and member counts, held as Int.
 */
package com.galrator.app.core.models

data class FinancialSummary(
    val totalKasBalance: Long,
    val totalIuranThisMonth: Long,
    val totalExpensesThisMonth: Long,
    val totalDonation: Long,
    val activeMemberCount: Int,
    val paidMemberCount: Int,
    val pendingVerificationCount: Int
)
