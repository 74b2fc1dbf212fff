/*
 * Fills in spinner options for the view model's pending area elements and posts the results to
 * elementsLiveData. Each element is paired by index with an entry of positions, given an area
 * level from its label, and sent to the repository with that level and parent. Elements whose
 * request succeeds get their active options, which are also cached in PreferenceStore, and leave
 * the pending lists; all others are posted unchanged and stay pending.
 */
package app.garrodor.create

import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.OptionDomainDao
import com.valdevel.feature_garrodor.ui.create.AreaBuilderViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.form.widget.ViewTags

/**
 * Loads the spinner options of the pending area elements and publishes the updated elements.
 */
class SpinnerBuilderDataCoroutine constructor(private val viewModel: AreaBuilderViewModel) {

    suspend operator fun invoke() {
        // The modified flag blocks a second run while one is in progress; nothing happens when
        // either pending list is empty.
        if (!viewModel.modified && viewModel.positions.size > 0 && viewModel.elements.size > 0) {
            viewModel.modified = true
            // Snapshots are needed because the Success branch removes items from
            // viewModel.elements and viewModel.positions while the loop is still running.
            val temporaryPositions = mutableListOf<Int?>()
            temporaryPositions.addAll(viewModel.positions)
            val temporaryElements = mutableListOf<ElementDomainDao>()
            temporaryElements.addAll(viewModel.elements)
            val elements = ArrayList<ElementDomainDao>()
            runBlocking {
                val parallelCoroutines = mutableListOf<Deferred<Unit>>()
                // positions must hold at least as many entries as elements, since
                // temporaryPositions[i] is read for every index.
                for (i in 0 until temporaryElements.size) {
                    // each element's request finishes before the next element is handled
                    runBlocking {
                        val position = temporaryPositions[i]
                        val element = temporaryElements[i]
                        // lower area levels are only fetched when a parent is selected
                        var fetch = true
                        // An element with a null label keeps this key and is always fetched.
                        var key = "Provinsi"
                        val label = element.label
                        if (label != null) {
                            when {
                                label.startsWith("Provinsi") -> {
                                    key = "Provinsi"
                                }
                                label.startsWith("Kabupaten / Kota") -> {
                                    key = "Kabupaten / Kota"
                                    if (position == null) {
                                        fetch = false
                                    }
                                }
                                label.startsWith("Kecamatan") -> {
                                    key = "Kecamatan"
                                    if (position == null) {
                                        fetch = false
                                    }
                                }
                                else -> {
                                    key = "Desa / Kelurahan"
                                    if (position == null) {
                                        fetch = false
                                    }
                                }
                            }
                        }
                        // Example: an element labelled Kecamatan Baru with position null is added
                        // unchanged without a request; with position 12 it calls
                        // fetchOptions("Kecamatan", 12).
                        if (fetch) {
                            val deferred = async<Unit> {
                                when (val result = viewModel.repository.fetchOptions(key, position)) {
                                    is NoConnection -> elements.add(element)
                                    is Failure -> elements.add(element)
                                    is Success -> {
                                        val options = result.data
                                        // Removal from the pending lists only happens on Success,
                                        // so failed or skipped elements are tried again on the
                                        // next call.
                                        viewModel.elements.remove(element)
                                        viewModel.positions.remove(position)
                                        // only active options are kept
                                        val temporaryOptions = ArrayList<OptionDomainDao>()
                                        for (index in 0 until options.size) {
                                            val option = options[index]
                                            if (option.status == 1) {
                                                temporaryOptions.add(option)
                                            }
                                        }
                                        element.options = temporaryOptions
                                        // The cache key combines the element id with
                                        // ViewTags.keySuffix; the stored value is gson.h applied
                                        // to the filtered options.
                                        val key = "FORMBUILDER_WIDGET_${element.elementId}${ViewTags.keySuffix}"
                                        PreferenceStore.putString(key, ValdevelApp.gson.h(element.options))
                                        elements.add(element)
                                    }
                                }
                            }
                            parallelCoroutines.add(deferred)
                        } else {
                            elements.add(element)
                        }
                    }
                }
                // Because each inner runBlocking waits for its own child, elements ends up in the
                // same order as the input.
                parallelCoroutines.awaitAll()
            }
            temporaryPositions.clear()
            temporaryElements.clear()
            // Cleared so that the next call can run again.
            viewModel.modified = false
            val success = SuccessResult(elements)
            // Every processed element is posted, fetched or not, as a SuccessResult even when
            // requests failed.
            viewModel.elementsLiveData.postValue(success)
        }
    }
}
