/*
 * Holds a package name together with a minimum and maximum version, with a hash built from the
 * name first and then both versions.
 */
package com.yandex.mobile.ads.impl

internal data class InstalledPackage(
    val minVersion: Int,
    val maxVersion: Int,
    val name: String,
) {

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = result * 31 + minVersion
        return result * 31 + maxVersion
    }

    override fun toString(): String =
        "InstalledPackage(name=$name, minVersion=$minVersion, maxVersion=$maxVersion)"
}
