/*
 * Builds the members' marketplace screen in Compose: a banner, a tracking card for the current
 * user's orders, then either a list of stores or the products of one chosen store, plus an order
 * dialog for a chosen product. All state lives in remembered variables inside UmkmScreen. The
 * product and seller lists start from the repository's get calls and are replaced by its fetch
 * calls once, on first composition. Picking a store sets selectedStoreNrp, and picking a product
 * sets selectedProduct, which opens the dialog. The helpers at the bottom format prices with dot
 * grouping and open a WhatsApp chat with a seller.
 */
package com.galrator.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galrator.app.core.data.AmiRepository
import com.galrator.app.core.data.confirmReceived
import com.galrator.app.core.data.dismissOrder
import com.galrator.app.core.models.UmkmOrder
import com.galrator.app.core.models.UmkmProduct
import com.galrator.app.core.models.UmkmSeller
import com.galrator.app.theme.goldSecondary
import com.galrator.app.theme.navyPrimary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Every list and selection is kept in remembered state here, so a change to any of them recomposes
 * the whole LazyColumn and, when a product is selected, the dialog as well.
 */
@Composable
fun UmkmScreen(
    repository: AmiRepository,
    isAdminMode: Boolean,
    modifier: Modifier = Modifier
) {
    val uriHandler = LocalUriHandler.current
    // Holds the memberNrp of the store whose products are shown; null means the store list is
    // shown instead.
    var selectedStoreNrp by remember { mutableStateOf<String?>(null) }
    var selectedProduct by remember { mutableStateOf<UmkmProduct?>(null) }
    // Seeded from getUmkmProducts so the first frame has data; the LaunchedEffect below replaces
    // it with fetchUmkmProducts.
    var umkmList by remember { mutableStateOf(repository.getUmkmProducts()) }
    var storesList by remember { mutableStateOf(repository.getUmkmSellers()) }
    // Starts empty, so the tracking card stays hidden until the first load or a refresh returns at
    // least one order.
    var buyerOrders by remember { mutableStateOf(emptyList<UmkmOrder>()) }
    // Stays true until all three fetches in the LaunchedEffect have finished, and only then is the
    // store or product area drawn.
    var isLoading by remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()
    
    // Remembered with scope and repository as keys, so every recomposition reuses one lambda
    // instance. Each call starts a new coroutine that replaces buyerOrders and returns its Job. It
    // is passed to the submit flow, to confirmOrderReceived and to dismissOrder.
    val refreshOrders: () -> Job = remember(scope, repository) {
        {
            scope.launch {
                buyerOrders = repository.getMyUmkmOrders()
            }
        }
    }

    // Keyed on Unit, so it runs once while the screen stays composed. Sellers, products and orders
    // are loaded one after another in a single coroutine, and isLoading is cleared only after the
    // last of them.
    LaunchedEffect(Unit) {
        scope.launch {
            storesList = repository.fetchUmkmSellers()
            umkmList = repository.fetchUmkmProducts()
            buyerOrders = repository.getMyUmkmOrders()
            isLoading = false
        }
    }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = navyPrimary),
                border = BorderStroke(2.dp, goldSecondary)
            ) {
                Column(
                    modifier = Modifier.padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text(
                        text = "🏪 Platform Marketplace Ekonomi Produktif AMI 91",
                        color = goldSecondary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Text(
                        text = "Pusat belanja/jualan rekan-rekan anggota, hasil UMKM istri anggota, jualan handmade, properti, hingga investasi jasa. Siap kuping dihubungi WhatsApp!",
                        color = Color.White,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }

        // The tracking card is a single lazy item that draws every order eagerly inside a Column
        // rather than as separate lazy items.
        if (buyerOrders.isNotEmpty()) {
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFF1E293B)),
                    border = BorderStroke(1.5.dp, goldSecondary)
                ) {
                    Column(
                        modifier = Modifier.padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text(
                            text = "🛒 STATUS PESANAN SAYA (TRACKING REAL-TIME)",
                            color = goldSecondary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.ExtraBold
                        )

                        buyerOrders.forEach { order ->
                            val stLower = order.status.lowercase()
                            // Status flags come from case-insensitive substring checks on the raw
                            // status text, so a status containing "dikirim" anywhere counts as
                            // shipped.
                            val isShipped = stLower.contains("dikirim")
                            val isProcessing = stLower.contains("diproses")
                            val isCompleted = stLower.contains("selesai")
                            val isCancelled = stLower.contains("batal")

                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(10.dp),
                                colors = CardDefaults.cardColors(containerColor = Color(0xFF0F172A)),
                                border = BorderStroke(1.dp, Color(0xFF334155))
                            ) {
                                Column(
                                    modifier = Modifier.padding(10.dp),
                                    verticalArrangement = Arrangement.spacedBy(4.dp)
                                ) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = "${order.productName} (${order.quantity}x)",
                                            modifier = Modifier.weight(1f, fill = false),
                                            color = Color.White,
                                            fontSize = 13.sp,
                                            fontWeight = FontWeight.ExtraBold
                                        )

                                        // Branch order decides the badge when several flags match:
                                        // completed wins over shipped, shipped over processing,
                                        // and processing over cancelled. Any other status shows
                                        // its own text in upper case, and a blank status shows
                                        // "PENDING".
                                        val (statusLabel, bgColor, textColor) = when {
                                            isCompleted -> Triple("SELESAI ✅", Color(0xFF16A34A), Color.White)
                                            isShipped -> Triple("DIKIRIM 🚚", Color(0xFF2563EB), Color.White)
                                            isProcessing -> Triple("DIPROSES 👨‍🍳", Color(0xFFD97706), Color.White)
                                            isCancelled -> Triple("DIBATALKAN ❌", Color(0xFFDC2626), Color.White)
                                            else -> Triple(order.status.ifBlank { "PENDING" }.uppercase(), Color.Gray, Color.White)
                                        }

                                        Surface(
                                            shape = RoundedCornerShape(6.dp),
                                            color = bgColor
                                        ) {
                                            Text(
                                                text = statusLabel,
                                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                                                color = textColor,
                                                fontSize = 11.sp,
                                                fontWeight = FontWeight.ExtraBold
                                            )
                                        }
                                    }

                                    // createdAt.take(10) keeps at most the first ten characters; a
                                    // shorter string is shown whole. The total is grouped by
                                    // formatPriceRupiah, for example 150000 becomes "150.000".
                                    Text(
                                        text = "Total: Rp ${formatPriceRupiah(order.totalPrice)} • Tgl: ${order.createdAt.take(10)}",
                                        color = Color(0xFFCBD5E1),
                                        fontSize = 11.sp
                                    )

                                    if (order.orderNotes.isNotEmpty()) {
                                        Text(
                                            text = "📝 ${order.orderNotes}",
                                            color = Color(0xFF94A3B8),
                                            fontSize = 10.sp
                                        )
                                    }

                                    Spacer(Modifier.height(4.dp))

                                    // Looks up the seller through umkmList and storesList as they
                                    // stand at click time, so the chat may fall back to the
                                    // default number before the fetches finish.
                                    Button(
                                        onClick = { openWhatsApp(uriHandler, order, umkmList, storesList) },
                                        modifier = Modifier.fillMaxWidth().height(34.dp),
                                        shape = RoundedCornerShape(8.dp),
                                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A34A))
                                    ) {
                                        Text("🟢 Hubungi Penjual", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                                    }

                                    // The confirm-received button appears only for shipped orders
                                    // and starts confirmReceived in the screen scope through
                                    // confirmOrderReceived.
                                    if (isShipped) {
                                        Spacer(Modifier.height(6.dp))
                                        Button(
                                            onClick = { confirmOrderReceived(scope, refreshOrders, order) },
                                            modifier = Modifier.fillMaxWidth().height(38.dp),
                                            shape = RoundedCornerShape(8.dp),
                                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A34A))
                                        ) {
                                            Text("✅ Barang Telah Saya Terima (Selesaikan Pesanan)", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.ExtraBold)
                                        }
                                    }

                                    // The clear button appears only for finished or cancelled
                                    // orders.
                                    if (isCompleted || isCancelled) {
                                        Spacer(Modifier.height(4.dp))
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.End
                                        ) {
                                            OutlinedButton(
                                                onClick = {
                                                    scope.launch {
                                                        // dismissOrder is called inside a coroutine and is
                                                        // handed refreshOrders together with the order.
                                                        dismissOrder(order, refreshOrders)
                                                    }
                                                },
                                                shape = RoundedCornerShape(6.dp),
                                                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFF87171)),
                                                border = BorderStroke(1.dp, Color(0xFFF87171)),
                                                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 2.dp)
                                            ) {
                                                Text("🔃 Bersihkan", fontSize = 9.sp, fontWeight = FontWeight.Bold)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // While loading, only the placeholder text is shown, even though the lists already hold
        // their seeded values.
        if (isLoading) {
            item {
                Text("⏳ Menimbang dan mengeluarkan daftar produk dari etalase...", color = Color.Gray, fontSize = 12.sp)
            }
        } else if (storesList.isEmpty() && umkmList.isEmpty()) {
            item {
                Text("🥺 Maaf, belum ada produk UMKM yang di-upload oleh member di sistem.", color = Color.Gray, fontSize = 12.sp)
            }
        } else {
            // With no sellers from the repository, one pseudo-store is derived per distinct
            // businessName from the products. The first product of each name supplies its id,
            // memberNrp, sellerName and address.
            val displayStores = storesList.ifEmpty {
                umkmList.distinctBy { it.businessName }.map {
                    // The last two constructor arguments are empty strings, and the product id
                    // doubles as the seller id, which becomes the lazy-list key below.
                    UmkmSeller(it.id, it.memberNrp, it.sellerName, it.businessName, it.address, "", "")
                }
            }

            if (selectedStoreNrp == null) {
                item {
                    Text(
                        text = "🏢 Daftar Toko Produktif UMKM:",
                        color = goldSecondary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
                // Lazy list keys must be unique within the list, so two sellers sharing an id
                // would make the list throw. Tapping a store stores its memberNrp, which switches
                // this area to that store's products.
                items(displayStores, key = { it.id }) { seller ->
                    UmkmStoreItem(seller, umkmList, uriHandler) { selectedStoreNrp = seller.memberNrp }
                }
            } else {
                // A product belongs to the selected store if its memberNrp matches the stored
                // value or its businessName equals that same value.
                val storeProducts = umkmList.filter { it.memberNrp == selectedStoreNrp || it.businessName == selectedStoreNrp }
                // Takes the name of the first matching product; if no product matches, the header
                // falls back to "Toko UMKM".
                val currentStoreName = storeProducts.firstOrNull()?.businessName ?: "Toko UMKM"
                item {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "🏢 Produk Toko: $currentStoreName",
                            modifier = Modifier.weight(1f),
                            color = goldSecondary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                        OutlinedButton(
                            onClick = { selectedStoreNrp = null },
                            shape = RoundedCornerShape(20.dp),
                            colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White),
                            border = BorderStroke(1.dp, Color.White),
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp)
                        ) {
                            Text("🔙 Kembali", fontSize = 10.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
                // Products are keyed by id, and tapping one sets selectedProduct, which opens the
                // order dialog below.
                items(storeProducts, key = { it.id }) { product ->
                    UmkmProductItem(product, selectedProduct) { selectedProduct = product }
                }
            }
        }
    }

    // The dialog's remembered state sits inside this let block, so it is discarded when
    // selectedProduct becomes null. Reopening the dialog starts again with quantity "1", empty
    // notes and no message.
    selectedProduct?.let { prod ->
        var quantity by remember { mutableStateOf("1") }
        var orderNotes by remember { mutableStateOf("") }
        // Holds the result of a submit: first is the success flag, which picks green or red
        // styling, and second is the text shown.
        var orderStatusMsg by remember { mutableStateOf<Pair<Boolean, String>?>(null) }
        var isSubmitting by remember { mutableStateOf(false) }

        // Empty or non-numeric input counts as 1, while "0" or a negative number passes through as
        // is. For example, with price 25000, "3" gives 75000, "abc" gives 25000 and "0" gives 0.
        val qtyInt = quantity.toIntOrNull() ?: 1
        val totalPrice = prod.price * qtyInt

        // Tapping outside or pressing back closes the dialog only while no submit is running; the
        // Batal/Tutup button closes it in either case.
        AlertDialog(
            onDismissRequest = { if (!isSubmitting) selectedProduct = null },
            title = {
                Text("🛍️ Pesan Produk UMKM", color = navyPrimary, fontWeight = FontWeight.ExtraBold)
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Shown only after a submit attempt has returned a result.
                    if (orderStatusMsg != null) {
                        Card(
                            shape = RoundedCornerShape(8.dp),
                            colors = CardDefaults.cardColors(containerColor = if (orderStatusMsg!!.first) Color(0xFFDCFCE7) else Color(0xFFFEE2E2))
                        ) {
                            Text(
                                text = orderStatusMsg!!.second,
                                modifier = Modifier.padding(10.dp),
                                color = if (orderStatusMsg!!.first) Color(0xFF15803D) else Color(0xFFDC2626),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        border = BorderStroke(1.5.dp, Color(0xFFD97706))
                    ) {
                        Column(
                            modifier = Modifier.padding(12.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Text("Produk: ${prod.productName}", color = navyPrimary, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
                            Text("Penjual: ${prod.sellerName} (${prod.businessName})", color = Color(0xFF334155), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            Text("Harga Satuan: Rp ${prod.price}", color = Color(0xFF16A34A), fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
                            
                            Spacer(Modifier.height(2.dp))
                            // Contacts the seller for this product without placing an order, using
                            // the seller matched from storesList.
                            Button(
                                onClick = { contactSeller(uriHandler, prod, storesList) },
                                modifier = Modifier.fillMaxWidth().height(32.dp),
                                shape = RoundedCornerShape(6.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A34A))
                            ) {
                                Text("🟢 Hubungi Penjual di WhatsApp", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }

                    // Quantity Selection
                    Text("Jumlah Pesanan:", color = navyPrimary, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
                    // Accepts any text, since the keyboard type only changes the suggested
                    // keyboard. Parsing happens in qtyInt above on every recomposition.
                    OutlinedTextField(
                        value = quantity,
                        onValueChange = { quantity = it },
                        modifier = Modifier.fillMaxWidth(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = navyPrimary,
                            unfocusedTextColor = navyPrimary,
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            focusedBorderColor = navyPrimary,
                            unfocusedBorderColor = Color(0xFFD97706)
                        )
                    )

                    // Order Notes
                    Text("Catatan (Alamat Pengiriman / Varian):", color = navyPrimary, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
                    OutlinedTextField(
                        value = orderNotes,
                        onValueChange = { orderNotes = it },
                        modifier = Modifier.fillMaxWidth().height(80.dp),
                        maxLines = 3,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = navyPrimary,
                            unfocusedTextColor = navyPrimary,
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            focusedBorderColor = navyPrimary,
                            unfocusedBorderColor = Color(0xFFD97706)
                        )
                    )

                    HorizontalDivider(color = Color.LightGray)

                    // Payment Breakdown
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text("Total Pembayaran:", color = navyPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        // Shows the raw product of price and quantity, without the dot grouping
                        // used in the tracking card.
                        Text("Rp $totalPrice", color = Color(0xFFD97706), fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
                    }
                }
            },
            confirmButton = {
                if (orderStatusMsg == null || !orderStatusMsg!!.first) {
                    // Hidden after a successful submit, so the same order cannot be sent twice
                    // from one dialog, but shown again after a failure so the user can retry.
                    Button(
                        onClick = {
                            if (qtyInt >= 1) {
                                // Nothing happens for a quantity below 1. Otherwise the button is
                                // disabled and the old message cleared before the request starts.
                                isSubmitting = true
                                orderStatusMsg = null
                                scope.launch {
                                    // The repository returns the success flag and message pair
                                    // shown at the top of the dialog. totalPrice is computed on
                                    // the client and sent with the order.
                                    orderStatusMsg = repository.submitUmkmOrder(prod, qtyInt, totalPrice, orderNotes)
                                    isSubmitting = false
                                    // Reloads the buyer's orders after each attempt, successful or
                                    // not, so a new order appears in the tracking card.
                                    refreshOrders()
                                }
                            }
                        },
                        enabled = !isSubmitting,
                        colors = ButtonDefaults.buttonColors(containerColor = navyPrimary)
                    ) {
                        Text(
                            text = if (isSubmitting) "Mengirim..." else "Kirim Pesanan",
                            color = Color.White,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { selectedProduct = null }
                ) {
                    // The label becomes "Tutup" once an order has gone through and stays "Batal"
                    // before that or after a failure.
                    val btnText = if (orderStatusMsg != null && orderStatusMsg!!.first) "Tutup" else "Batal"
                    Text(btnText, color = navyPrimary, fontWeight = FontWeight.Bold)
                }
            },
            containerColor = Color(0xFFFEF3C7)
        )
    }
}

/**
 * Groups digits in threes with dots by walking the decimal string from its last digit. For 1234567
 * the loop emits 765, then a dot, then 432, then a dot, then 1, and the reversal gives
 * "1.234.567". For 123 the group closes at index 0, so no dot is added and the result is "123"; 0
 * gives "0".
 */
internal fun formatPriceRupiah(amount: Long): String {
    val s = amount.toString()
    val res = StringBuilder()
    var count = 0
    // Characters are appended in reverse order, so the result must be reversed at the end.
    for (i in s.length - 1 downTo 0) {
        res.append(s[i])
        count++
        if (count == 3 && i > 0) {
            // The i > 0 check keeps a leading dot off numbers whose digit count is a multiple of
            // three, such as 123456, which becomes "123.456".
            res.append('.')
            count = 0
        }
    }
    return res.reverse().toString()
}

/**
 * Opens a chat about an existing order. The order holds no seller reference, so the seller is
 * reached through the product with the same name.
 */
private fun openWhatsApp(
    uriHandler: UriHandler, 
    order: UmkmOrder,
    umkmList: List<UmkmProduct>,
    storesList: List<UmkmSeller>
) {
    // The first product whose name equals the order's productName is used, so products sharing a
    // name resolve to the earliest one in the list.
    val product = umkmList.find { it.productName == order.productName }
    // A store matches on business name or member number. Without a match, sellerStore is null and
    // openSellerWhatsApp gets a null phone.
    val sellerStore = storesList.find { it.businessName == product?.businessName || it.memberNrp == product?.memberNrp }
    // The greeting falls back to "UMKM 91" when no store matches, and the message carries the
    // buyer's name and NRP, the quantity and the order id.
    openSellerWhatsApp(uriHandler, sellerStore?.phone, "Halo Toko ${sellerStore?.businessName ?: "UMKM 91"}, saya ${order.buyerName} (NRP ${order.buyerNrp}) mau konfirmasi pesanan ${order.productName} (${order.quantity}x) Order #${order.id}.")
}

/**
 * Opens a pre-order chat about a product, matching the store by the product's business name or
 * member number.
 */
private fun contactSeller(
    uriHandler: UriHandler, 
    prod: UmkmProduct,
    storesList: List<UmkmSeller>
) {
    val sellerStore = storesList.find { it.businessName == prod.businessName || it.memberNrp == prod.memberNrp }
    openSellerWhatsApp(uriHandler, sellerStore?.phone, "Halo Penjual ${prod.sellerName} (${prod.businessName}), saya member AMI 91 mau tanya/koordinasi mengenai produk ${prod.productName}.")
}

/**
 * Opens the seller's wa.me link with the given message; openWhatsApp, contactSeller and the store
 * card (UmkmStoreItem) all use it.
 */
internal fun openSellerWhatsApp(
    uriHandler: UriHandler,
    storePhone: String?,
    message: String
) {
    // A null or empty phone is replaced by the fixed number in this line, so the link always has a
    // recipient.
    val phone = storePhone?.takeIf { it.isNotEmpty() } ?: "081234567890"
    
    // Format to standard 62 prefix
    var sellerPhone = phone.replace("+", "").replace("-", "").replace(" ", "").trim()
    // Only a single leading zero becomes the 62 country prefix, so "08..." turns into "628...". A
    // number that already starts with 62 is left as is once plus signs, dashes and spaces are
    // removed.
    if (sellerPhone.startsWith("0")) {
        sellerPhone = "62" + sellerPhone.substring(1)
    }
    
    // Escape characters that would end or split the query parameter
    val msg = message
        .replace("%", "%25").replace("&", "%26").replace("#", "%23").replace("+", "%2B")
        .replace(" ", "%20")
    try {
        // Percent is escaped first so the escapes added afterwards are not encoded again. For
        // example, "Order #5 & co" becomes "Order%20%235%20%26%20co". Any exception from openUri
        // is caught and ignored, so the screen stays as it was.
        uriHandler.openUri("https://wa.me/$sellerPhone?text=$msg")
    } catch (e: Exception) { }
}

/**
 * Starts confirmReceived for the order in the screen's coroutine scope and passes it
 * refreshOrders; the button stays clickable while the call runs.
 */
private fun confirmOrderReceived(scope: CoroutineScope, refreshOrders: () -> Job, order: UmkmOrder) {
    scope.launch {
        confirmReceived(order, refreshOrders)
    }
}
