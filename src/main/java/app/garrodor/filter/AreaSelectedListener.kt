/*
 * Handles a pick in one level of a cascading area spinner. It clears the deeper levels, works out
 * a numeric province id, and loads the next level's OPD list through the fragment's view model.
 * The coroutine launched on the view model empties lists from the new level downward and fetches
 * from the repository. It then drops entries already offered one level up, sorts by name and posts
 * a result on opdState. The observer registered on the fragment turns that state into loading,
 * spinner, error or no-connection UI. It picks the spinner from viewModel.level, which the
 * coroutine writes before posting any state.
 */
package app.garrodor.filter

import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.livedata.setNoConnection
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_garrodor.R
import com.valdevel.feature_garrodor.ui.create.filter.FilterServicesFragment
import v4.FeatureToggle

/**
 * Bound to one spinner. The constructor position is that spinner's level index, and options backs
 * its entries after a leading placeholder.
 */
internal class AreaSelectedListener(
    private val fragment: FilterServicesFragment,
    private val position: Int,
    private val options: ArrayList<OpdDomainDao>
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Runs for every pick, the placeholder included, so deeper levels are cleared even when
        // nothing new gets loaded.
        fragment.resetLevelsAfter(this@AreaSelectedListener.position)
        // Spinner index 0 is the placeholder, so index n maps to options[n - 1]; for example,
        // index 3 reads options[2].
        if (position > 0) {
            val selectedOpd = options[position - 1]
            // Nothing is loaded when the name is null or empty.
            selectedOpd.opdKabupatenKotaName?.let { name ->
                if (name.isNotEmpty()) {
                    // A null kabupatenKotaId yields -1, which skips the load below.
                    val provinceId = selectedOpd.kabupatenKotaId?.let {
                        try {
                            it.toInt()
                        } catch (e: Exception) {
                            // Non-numeric id: fall back to the area stored in preferences
                            val localJson = PreferenceStore.getString("SELECTED_AREA")
                            var local: LocalGovtDomainDao? = null
                            if (!TextUtils.isEmpty(localJson)) {
                                try {
                                    local =
                                        ValdevelApp.jsonHelper.fromJson(
                                            LocalGovtDomainDao::class.java,
                                            localJson
                                        ) as LocalGovtDomainDao?
                                } catch (e: Exception) {
                                    // A parse failure leaves local null instead of aborting the
                                    // selection.
                                    e.printStackTrace()
                                }
                            }
                            // A missing or unparsable stored area, or one without an id, also
                            // yields -1.
                            local?.kabupatenKotaId ?: -1
                        }
                    } ?: -1

                    // Sent to getOpdList together with the province id.
                    val areaId = selectedOpd.opdKabupatenKotaId

                    // -1 marks a province that could not be resolved; then no observer is attached
                    // and no request is made.
                    if (provinceId > -1) {
                        // A new observer is attached each time a selection passes the checks
                        // above; it drives the fragment's UI from opdState.
                        fragment.viewModel.opdState.observe(fragment) { result ->
                            when (result) {
                                is LoadingResult -> fragment.showLoading()
                                is SuccessResult<List<OpdDomainDao>> -> {
                                    fragment.hideLoading()
                                    // This is the value the coroutine stored, not this listener's
                                    // position; a pick on level 1 loads into level 2.
                                    val level = fragment.viewModel.level
                                    fragment.resetLevelsAfter(level)
                                    // Level 1 has no container layout to pass; any level other
                                    // than 1, 2 or 3 is drawn in the fourth spinner.
                                    when (level) {
                                        1 -> fragment.setupLevel(
                                            level,
                                            fragment.binding.spinnerLevel1,
                                            fragment.viewModel.level1List,
                                            null
                                        )

                                        2 -> fragment.setupLevel(
                                            level,
                                            fragment.binding.spinnerLevel2,
                                            fragment.viewModel.level2List,
                                            fragment.binding.layoutLevel2
                                        )

                                        3 -> fragment.setupLevel(
                                            level,
                                            fragment.binding.spinnerLevel3,
                                            fragment.viewModel.level3List,
                                            fragment.binding.layoutLevel3
                                        )

                                        else -> fragment.setupLevel(
                                            level,
                                            fragment.binding.spinnerLevel4,
                                            fragment.viewModel.level4List,
                                            fragment.binding.layoutLevel4
                                        )
                                    }
                                }

                                is ErrorResult -> {
                                    fragment.hideLoading()
                                    val error = result.error
                                    // The empty-list case below posts a Throwable whose message is
                                    // the R.string.empty text. That exact, case-sensitive match is
                                    // hidden, while a null error or any other message is shown.
                                    if (error == null || !error.message.equals(
                                            fragment.getString(R.string.empty),
                                            ignoreCase = false
                                        )
                                    ) {
                                        fragment.showError(error)
                                    }
                                }

                                is IdleResult -> {
                                    fragment.hideLoading()
                                    // IdleResult is shown as lost connectivity; NoOpAction gives
                                    // the prompt nothing to run.
                                    fragment.showNoConnection(NoOpAction)
                                }

                                else -> {}
                            }
                        }

                        val viewModel = fragment.viewModel
                        viewModel.launch {
                            // Loads the next level down; a listener at position 1 gives newLevel
                            // 2.
                            val newLevel = this@AreaSelectedListener.position + 1
                            viewModel.level = newLevel

                            // Loading is posted before any list changes, so the observer shows its
                            // indicator first.
                            viewModel.opdState.setValue(LoadingResult())

                            val level2List = viewModel.level2List
                            val level3List = viewModel.level3List
                            val level4List = viewModel.level4List

                            // Clears the target level and every level below it; newLevel 2 empties
                            // lists 2 to 4 but keeps level 1.
                            when (newLevel) {
                                1 -> {
                                    viewModel.level1List.clear()
                                    level2List.clear()
                                    level3List.clear()
                                    level4List.clear()
                                }

                                2 -> {
                                    level2List.clear()
                                    level3List.clear()
                                    level4List.clear()
                                }

                                3 -> {
                                    level3List.clear()
                                    level4List.clear()
                                }

                                else -> level4List.clear()
                            }

                            // Suspends for the repository call; the outcome is handled below as
                            // Success, Failure or NoConnection.
                            val result = viewModel.repository.getOpdList(provinceId, areaId)

                            when (result) {
                                is Success -> {
                                    val list = result.data

                                    // Uses the parent level's list so that entries offered one
                                    // level up are dropped. newLevel 1, or any level above 4,
                                    // compares against an empty list and filters nothing.
                                    val compareList = when (newLevel) {
                                        2 -> viewModel.level1List
                                        3 -> viewModel.level2List
                                        4 -> viewModel.level3List
                                        else -> arrayListOf()
                                    }

                                    val filteredList = if (list.isNotEmpty() && compareList.isNotEmpty()) {
                                        // Membership is decided by the elements' equals.
                                        list.filter { it !in compareList }
                                    } else {
                                        list
                                    }

                                    // Emptiness is checked before the Kecamatan filter, so level 1
                                    // can end up with no entries while success is still posted.
                                    if (filteredList.isNotEmpty()) {
                                        when (newLevel) {
                                            1 -> {
                                                // With the toggle on, only names containing
                                                // Kecamatan in any letter case are kept. A null name
                                                // is rendered as the text null and is dropped.
                                                val kecamatanResult = if (FeatureToggle.isKecamatanOnly()) {
                                                    filteredList.filter {
                                                        "${it.opdKabupatenKotaName}".contains("Kecamatan", ignoreCase = true)
                                                    }.sortedBy { it.opdKabupatenKotaName }
                                                } else {
                                                    filteredList.sortedBy { it.opdKabupatenKotaName }
                                                }
                                                viewModel.level1List.addAll(kecamatanResult)
                                            }
                                            2 -> viewModel.level2List.addAll(filteredList.sortedBy { it.opdKabupatenKotaName })
                                            3 -> viewModel.level3List.addAll(filteredList.sortedBy { it.opdKabupatenKotaName })
                                            else -> viewModel.level4List.addAll(filteredList.sortedBy { it.opdKabupatenKotaName })
                                        }
                                        // The unfiltered list is posted; the observer ignores this
                                        // payload and reads the level lists filled above.
                                        viewModel.opdState.setValue(SuccessResult(list))
                                    } else {
                                        // Uses the same empty-string text the observer compares
                                        // against, so this case shows no error and only hides
                                        // loading.
                                        viewModel.opdState.setValue(ErrorResult(Throwable(ValdevelApp.appContext().getString(R.string.empty))))
                                    }
                                }
                                is Failure -> {
                                    val httpError = result.httpError
                                    // HTTP failures reach the user through the observer's
                                    // showError.
                                    viewModel.opdState.setValue(ErrorResult(httpError.throwable))
                                }
                                is NoConnection -> {
                                    // Loss of connectivity is signalled through the livedata
                                    // extension instead of an ErrorResult.
                                    viewModel.opdState.setNoConnection()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing the selection changes nothing; only onItemSelected resets levels.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
        // no-op
    }
}
