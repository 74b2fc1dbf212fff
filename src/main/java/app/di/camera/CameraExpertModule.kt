/*
 * Registers CameraExpertViewModel with Koin as a factory, built anew by
 * CameraExpertViewModelFactory on each request.
 */
package app.di.camera

import com.valdevel.component_base_feature.cameraExpert.CameraExpertViewModel
import org.koin.dsl.module

/**
 * Camera Expert Modules
 */
val cameraExpertModule = module {

    factory<CameraExpertViewModel>(definition = CameraExpertViewModelFactory)

}
