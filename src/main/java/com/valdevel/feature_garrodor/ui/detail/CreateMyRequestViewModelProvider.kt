/*
 * Supplies a CreateMyRequestViewModel on each invoke by handing the stored owner, optional
 * qualifier, both optional lambdas and the CreateMyRequestViewModel class to g0_2.m and returning
 * its result.
 */
package com.valdevel.feature_garrodor.ui.detail

import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import kotlinx.coroutines.g0_2
import ni.a_2
import r1.e_2

class CreateMyRequestViewModelProvider(
    private val owner: e_2,
    private val qualifier: a_2?,
    private val parametersInit: (() -> Any?)?,
    private val parameters: (() -> Any?)?,
) : () -> CreateMyRequestViewModel {
    override operator fun invoke(): CreateMyRequestViewModel = g0_2.m(
        owner,
        qualifier,
        parametersInit,
        CreateMyRequestViewModel::class,
        parameters,
    )
}
