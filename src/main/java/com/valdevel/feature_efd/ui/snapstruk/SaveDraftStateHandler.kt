/*
 * Casts each observed value to ResultState, throwing on any other type, and passes it to
 * handleSaveDraftState on the fragment.
 */
package com.valdevel.feature_efd.ui.snapstruk

import app.ui.callbacks.ResultState

class SaveDraftStateHandler(private val receiver: CreateSnapstrukRequestFragment) :
    Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        val state = p1 as ResultState<*>
        receiver.handleSaveDraftState(state)
    }
}
