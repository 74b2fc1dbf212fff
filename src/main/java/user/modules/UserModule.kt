/*
 * Holds the user feature's Koin Module value, derived from UserModuleDefinition through g0.
 */
package user.modules

import com.google.android.play.core.assetpacks.x0_2
import org.koin.core.module.Module

val module: Module = x0_2.g0(UserModuleDefinition)
