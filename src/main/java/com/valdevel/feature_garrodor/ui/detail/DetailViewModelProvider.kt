/*
 * Supplies a DetailMyRequestViewModel on each invoke by passing the stored owner, qualifier, both
 * lambdas and the class reference to g0_2.m.
 */
package com.valdevel.feature_garrodor.ui.detail

import kotlinx.coroutines.g0_2
import ni.a_2
import r1.e_2

class DetailViewModelProvider(
    private val owner: e_2,
    private val qualifier: a_2?,
    private val parametersInit: (() -> Any?)?,
    private val parameters: (() -> Any?)?,
) : () -> DetailMyRequestViewModel {
    override operator fun invoke(): DetailMyRequestViewModel = g0_2.m(
        owner,
        qualifier,
        parametersInit,
        DetailMyRequestViewModel::class,
        parameters,
    )
}
