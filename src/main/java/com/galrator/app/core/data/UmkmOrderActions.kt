package com.galrator.app.core.data

import com.galrator.app.core.models.UmkmOrder
import com.galrator.app.utils.postOk
import com.galrator.app.utils.updateUmkmOrderStatusHostingerSql

// Pembeli mengonfirmasi barang diterima: status pesanan di server menjadi "Selesai", lalu daftar dimuat ulang.
suspend fun confirmReceived(order: UmkmOrder, refreshOrders: () -> Any?) {
    updateUmkmOrderStatusHostingerSql(order.id, "Selesai")
    refreshOrders()
}

// Menghapus pesanan yang sudah selesai / dibatalkan dari server, lalu daftar dimuat ulang.
suspend fun dismissOrder(order: UmkmOrder, refreshOrders: () -> Any?) {
    postOk("/umkm/orders/delete", "id" to order.id)
    refreshOrders()
}
