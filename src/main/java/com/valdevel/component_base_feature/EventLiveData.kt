/*
 * Gives SingleEventLiveData a short name here; both names denote one type.
 */
package com.valdevel.component_base_feature

typealias EventLiveData<T> = app.ui.callbacks.SingleEventLiveData<T>
