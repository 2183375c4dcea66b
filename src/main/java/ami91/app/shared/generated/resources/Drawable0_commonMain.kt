/*
 * Declares the shared drawables as lazily built DrawableResource values on Res.drawable and
 * registers them by name for the collector map. Each one has the id "drawable:<name>" and a single
 * ResourceItem with an empty qualifier set, whose path sits under the MD prefix. Calling the
 * collector reads every property, so it forces all five drawables to be built.
 */
@file:OptIn(InternalResourceApi::class)

package ami91.app.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Res.readBytes and Res.getUri prepend the same text, so changing one without the others would
 * make paths point at different places.
 */
private const val MD: String = "composeResources/ami91.app.shared.generated.resources/"

internal val Res.drawable.compose_multiplatform: DrawableResource by lazy {
      DrawableResource("drawable:compose_multiplatform", setOf(
        ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
      ))
    }

internal val Res.drawable.ic_launcher: DrawableResource by lazy {
      DrawableResource("drawable:ic_launcher", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_launcher.png", -1, -1),
      ))
    }

internal val Res.drawable.ic_launcher_round: DrawableResource by lazy {
      DrawableResource("drawable:ic_launcher_round", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_launcher_round.png", -1, -1),
      ))
    }

internal val Res.drawable.logo: DrawableResource by lazy {
      DrawableResource("drawable:logo", setOf(
        ResourceItem(setOf(), "${MD}drawable/logo.png", -1, -1),
      ))
    }

internal val Res.drawable.logo_91: DrawableResource by lazy {
      DrawableResource("drawable:logo_91", setOf(
        ResourceItem(setOf(), "${MD}drawable/logo_91.png", -1, -1),
      ))
    }

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Keys drop the "drawable:" part of the id, so "logo" maps to the resource with id
  // "drawable:logo". A repeated key would overwrite the earlier entry.
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("ic_launcher", Res.drawable.ic_launcher)
  map.put("ic_launcher_round", Res.drawable.ic_launcher_round)
  map.put("logo", Res.drawable.logo)
  map.put("logo_91", Res.drawable.logo_91)
}
