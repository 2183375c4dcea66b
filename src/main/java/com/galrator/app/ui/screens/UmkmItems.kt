package com.galrator.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galrator.app.core.models.UmkmProduct
import com.galrator.app.core.models.UmkmSeller
import com.galrator.app.theme.goldSecondary
import com.galrator.app.theme.navyPrimary
import com.galrator.app.utils.RenderUmkmImage

/**
 * A store card in the store list; tapping it opens the store's products.
 */
@Composable
fun UmkmStoreItem(seller: UmkmSeller, umkmList: List<UmkmProduct>, uriHandler: UriHandler, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, goldSecondary)
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("🏪 ${seller.businessName}", color = navyPrimary, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
            Text("👤 ${seller.sellerName}", color = Color(0xFF334155), fontSize = 12.sp)
            Text("📍 ${seller.address}", color = Color.Gray, fontSize = 11.sp)
            Text("📦 ${umkmList.count { it.memberNrp == seller.memberNrp }} Produk", color = Color(0xFFD97706), fontSize = 11.sp, fontWeight = FontWeight.Bold)
            Button(
                onClick = { openSellerWhatsApp(uriHandler, seller.phone, "Halo Toko ${seller.businessName}, saya member AMI 91 mau tanya/koordinasi mengenai produk Anda.") },
                modifier = Modifier.fillMaxWidth().height(34.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A34A))
            ) {
                Text("🟢 Hubungi Penjual", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * A product card in a store; tapping it opens the order dialog. The selected product gets a gold border.
 */
@Composable
fun UmkmProductItem(product: UmkmProduct, selectedProduct: UmkmProduct?, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, if (selectedProduct?.id == product.id) goldSecondary else Color.LightGray)
    ) {
        Row(modifier = Modifier.padding(10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            RenderUmkmImage(imageUrl = product.photoUrl, defaultEmoji = "🛍️", modifier = Modifier.size(72.dp).clip(RoundedCornerShape(8.dp)))
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(product.productName, color = navyPrimary, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
                Text(product.description, color = Color.Gray, fontSize = 11.sp, maxLines = 2)
                Text("Rp ${formatPriceRupiah(product.price)}", color = Color(0xFF16A34A), fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
            }
        }
    }
}
