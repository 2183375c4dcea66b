/*
 * Provides the Res root. Its empty nested objects act as receivers for the generated resource
 * properties, and two helpers resolve resource-relative paths under the generated resources
 * directory.
 */
@file:OptIn(InternalResourceApi::class)

package ami91.app.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

public object Res {
  public object array

  public object drawable

  public object font

  public object plurals

  public object string

  /**
   * For example, "drawable/logo.png" reads the same file as Res.drawable.logo's item.
   */
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/ami91.app.shared.generated.resources/" + path)

  public fun getUri(path: String): String =
      getResourceUri("composeResources/ami91.app.shared.generated.resources/" + path)
}
