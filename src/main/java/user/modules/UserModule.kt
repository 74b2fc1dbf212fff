package user.modules

import com.google.android.play.core.assetpacks.x0_2

/**
 * Shares the name module with the tax object file, so importing both needs an alias.
 */
val module: li.a_2 = x0_2.g0(UserModuleDefinition)
