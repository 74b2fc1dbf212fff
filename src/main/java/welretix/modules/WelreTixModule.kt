package welretix.modules

import com.google.android.play.core.assetpacks.x0_2

/**
 * Initialized once, on first access to this file's top-level members.
 */
val module: li.a_2 = x0_2.g0(WelreTixModuleDefinition)
