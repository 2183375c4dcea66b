/*
 * Builds, on first read, name-keyed maps of the generated resources of each kind and exposes them
 * as extension properties on Res. Only the drawable map is filled, by
 * _collectCommonMainDrawable0Resources. The string, string-array, plural and font maps stay empty.
 * Each map is created once by a Kotlin lazy delegate and then reused on every read.
 */
@file:OptIn(InternalResourceApi::class)

package ami91.app.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * The block runs only once under Kotlin's default synchronized lazy mode, so concurrent first
 * reads all get the same filled map.
 */
private val allDrawableResourcesLazy = lazy {
    val map = mutableMapOf<String, DrawableResource>()
    _collectCommonMainDrawable0Resources(map)
    map
}

/**
 * Callers see a read-only Map type. Its keys are bare names such as "logo", not ids such as
 * "drawable:logo".
 */
public val Res.allDrawableResources: Map<String, DrawableResource>
    get() =
        allDrawableResourcesLazy.value

private val allStringResourcesLazy = lazy {
    val map = mutableMapOf<String, StringResource>()
    map
}

public val Res.allStringResources: Map<String, StringResource>
    get() =
        allStringResourcesLazy.value

private val allStringArrayResourcesLazy = lazy {
    val map = mutableMapOf<String, StringArrayResource>()
    map
}

public val Res.allStringArrayResources: Map<String, StringArrayResource>
    get() =
        allStringArrayResourcesLazy.value

private val allPluralStringResourcesLazy = lazy {
    val map = mutableMapOf<String, PluralStringResource>()
    map
}

public val Res.allPluralStringResources: Map<String, PluralStringResource>
    get() =
        allPluralStringResourcesLazy.value

private val allFontResourcesLazy = lazy {
    val map = mutableMapOf<String, FontResource>()
    map
}

public val Res.allFontResources: Map<String, FontResource>
    get() =
        allFontResourcesLazy.value
