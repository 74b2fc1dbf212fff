/*
 * Holds the tax object feature's Koin Module value, derived from WelreTixModuleDefinition through
 * g0.
 */
package welretix.modules

import com.google.android.play.core.assetpacks.x0_2
import org.koin.core.module.Module

val module: Module = x0_2.g0(WelreTixModuleDefinition)
