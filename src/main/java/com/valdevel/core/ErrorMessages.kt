/*
 * Gives the shared not-found text from string resources, once ValdevelApp exists.
 */
package com.valdevel.core

object ErrorMessages {
    fun notFound(): String = ValdevelApp.getAppContext().getString(R.string.data_not_found)
}
