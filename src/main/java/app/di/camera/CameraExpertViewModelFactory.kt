/*
 * Koin definition that builds a new CameraExpertViewModel on every call, resolving its single
 * constructor argument by type from the given scope and ignoring the parameters.
 */
package app.di.camera

import com.valdevel.component_base_feature.cameraExpert.CameraExpertViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CameraExpertViewModelFactory : Function2<Scope, ParametersHolder, CameraExpertViewModel> {

    override fun invoke(source: Scope, params: ParametersHolder): CameraExpertViewModel =
        CameraExpertViewModel(source.get())
}
