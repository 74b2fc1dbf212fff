/*
 * A second no-op function object: invoking it does nothing and returns Unit.
 */
package com.valdevel.feature_garrodor.ui.create.form

object EmptyUnitFunctionB : () -> Unit {
    override fun invoke() {}
}
