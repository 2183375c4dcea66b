package com.galrator.app.utils

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage

@Composable
fun RenderUmkmImage(
    imageUrl: String,
    defaultEmoji: String,
    modifier: Modifier
) {
    val context = LocalContext.current
    
    // Decode ke ImageBitmap jika string berupa data Base64 (prefix "data:image" atau mengandung "base64,") atau URI lokal
    val decodedBitmap: ImageBitmap? = remember(imageUrl) {
        // A blank string skips decoding, fails the http test below and so ends in the emoji
        // fallback.
        if (imageUrl.isBlank()) return@remember null
        
        try {
            if (imageUrl.startsWith("data:image") || imageUrl.contains("base64,")) {
                // Everything up to and including the first "base64," is dropped, so
                // "data:image/png;base64,AAA" yields "AAA". If the marker is absent,
                // substringAfter returns the whole string unchanged.
                val cleanBase64 = imageUrl.substringAfter("base64,").trim()
                val decodedBytes = Base64.decode(cleanBase64, Base64.DEFAULT)
                // decodeByteArray returns null for bytes it cannot read as an image, which leads
                // to the fallback instead of an exception.
                val bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
                bitmap?.asImageBitmap()
            } else if (imageUrl.startsWith("content://") || imageUrl.startsWith("file://")) {
                // URI lokal content:// atau file://
                val uri = Uri.parse(imageUrl)
                val inputStream = context.contentResolver.openInputStream(uri)
                val bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream?.close()
                bitmap?.asImageBitmap()
            } else {
                null
            }
        } catch (e: Exception) {
            // Any decode or stream failure becomes null, so rendering continues with the http
            // check or the emoji box.
            null
        }
    }
    
    // Remote URLs are not decoded above and arrive here as null, so they reach the Coil AsyncImage
    // branch.
    if (decodedBitmap != null) {
        Image(
            bitmap = decodedBitmap,
            contentDescription = "Foto UMKM",
            modifier = modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    } else if (imageUrl.startsWith("http")) {
        // URL jarak jauh
        AsyncImage(
            model = imageUrl,
            contentDescription = "Foto UMKM",
            modifier = modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    } else {
        // Fallback / Kosong
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(Color(0xFF0F172A)),
            contentAlignment = Alignment.Center
        ) {
            Text(text = defaultEmoji, fontSize = 28.sp)
        }
    }
}
