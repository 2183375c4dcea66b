/*
 * Immutable expense entry; amount is a whole-number Long and notes default to empty.
 */
package com.galrator.app.core.models

data class ExpenseRecord(
    val id: String,
    val dateText: String,
    val category: String,
    val title: String,
    val amount: Long,
    val picName: String,
    val notes: String = ""
)
