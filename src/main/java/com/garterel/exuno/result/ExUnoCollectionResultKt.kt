/*
 * Names the JVM facade class for this file and holds one private message string constant.
 */
@file:JvmName("ExUnoCollectionResultKt")

package com.garterel.exuno.result

private const val SET_TIMESTAMP_DEPRECATION_MESSAGE = "Re-create the collection result if you want to set metric timestamps"
