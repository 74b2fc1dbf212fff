/*
 * Collects form elements for an area with the level each was added at, keeping the two lists
 * index-aligned by skipping any element whose elementId is already in elements.
 */
package com.valdevel.feature_garrodor.ui.create

import coroutine.LoadingStopper
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.domain_form_builder.data.ElementDomainDao
import feature.optiondomain.OptionDomainApi
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData

class AreaBuilderViewModel(
    val repository: OptionDomainApi
) : BaseViewModel() {
    /**
     * positions[i] is the level given with elements[i]; a null level is stored as given, so
     * addElement keeps both lists the same length.
     */
    val positions = arrayListOf<Int?>()
    val elements = arrayListOf<ElementDomainDao>()
    var modified = false

    val elementsLiveData = SingleEventLiveData<ResultState<ArrayList<ElementDomainDao>?>>()

    override fun getDispatcher() = LoadingStopper.create()

    fun addElement(level: Int?, newElement: ElementDomainDao) {
        val existingElement = this.elements.lastOrNull { it.elementId == newElement.elementId }
        if (existingElement == null) {
            this.positions.add(level)
            this.elements.add(newElement)
        }
    }
}
