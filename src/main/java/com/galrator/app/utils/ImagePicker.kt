package com.galrator.app.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import java.io.ByteArrayOutputStream

// Opens Android's image picker; calling the returned function opens it. The picked image is scaled
// down to at most 512px and handed on as a "data:image/jpeg;base64," string, which the server
// accepts and RenderUmkmImage shows. Nothing is handed on when the picker is cancelled.
@Composable
fun rememberImagePicker(onImagePicked: (String) -> Unit): () -> Unit {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val bitmap = uri?.let { context.contentResolver.openInputStream(it)?.use { s -> BitmapFactory.decodeStream(s) } }
            ?: return@rememberLauncherForActivityResult
        val scale = minOf(1f, 512f / maxOf(bitmap.width, bitmap.height))
        val small = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        val out = ByteArrayOutputStream()
        small.compress(Bitmap.CompressFormat.JPEG, 80, out)
        onImagePicked("data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP))
    }
    return { launcher.launch("image/*") }
}
