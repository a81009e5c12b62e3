/*
 * Shows whenParameterNotNull in use: a null resource is skipped with a warning, and any other
 * resource is appended to the list.
 */
package com.garterel.exuno.common

import com.garterel.exuno.result.IResource

@Suppress("unused")
private class NullParameterSample {
    private val resources: MutableList<IResource> = ArrayList()

    fun addResource(resource: IResource?) {
        whenParameterNotNull(resource, "resource", "resource not added to collection") {
            this.resources += it
        }
    }
}
