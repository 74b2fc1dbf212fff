package com.valdevel.feature_garrodor.ui.create.services

/** A follow-up that does nothing: the routing of a service that needs no tax-object check. */
object EmptyAction : () -> Unit {
    override fun invoke() {}
}
