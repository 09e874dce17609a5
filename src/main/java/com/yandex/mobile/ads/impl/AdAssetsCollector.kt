/*
 * Gathers the distinct resources behind a list of assets: a value that is one resource counts
 * once, a group adds all its resources, and any other value is dropped.
 */
package com.yandex.mobile.ads.impl

internal object AdAssetsCollector {
    fun collectAssetTypes(assets: List<Asset<*>>): Set<AssetResource> {
        return assets
            .map {
                it.getValue()
            }
            .mapNotNull {
                when {
                    it is AssetResource -> listOf(it)
                    it is AssetResourceGroup -> it.getResources()
                    else -> null
                }
            }
            .flatten()
            .toSet()
    }
}
