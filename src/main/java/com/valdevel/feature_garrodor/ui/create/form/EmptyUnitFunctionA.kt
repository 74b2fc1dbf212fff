/*
 * A no-op function object: invoking it does nothing and returns Unit.
 */
package com.valdevel.feature_garrodor.ui.create.form

object EmptyUnitFunctionA : () -> Unit {
    override fun invoke() {}
}
