package app.di.modules3

import com.google.android.play.core.assetpacks.x0_2

/**
 * Holds dataModule, the value x0_2.g0 returns when given ModuleDefinitions as the function that
 * fills a module.
 */
object ModuleHolder {

    val dataModule = x0_2.g0(ModuleDefinitions)

}
