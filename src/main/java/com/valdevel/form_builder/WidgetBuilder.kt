/*
 * Builds Android views at run time for a dynamic form model and keeps those views in step with the
 * model. viewForm, loadForm and addGroupRow each release video players, remove map fragments and
 * clear the container before rebuilding. Elements then go either to createWidget, which mostly
 * builds inputs keyed by element type, or to addElementView, which shows stored answers as
 * read-only text. Views are found again later by string tags built from element ids, so helpers
 * such as setLoading, updateOptionsSpinner, refreshGroupAdapter and updateStatusViews only work
 * once the matching widget is inside the container. Dropdown options, attachment state and group
 * search lists are kept or passed as Gson JSON, and user actions reach the host through the
 * constructor callbacks and through listener objects that receive this builder.
 */
package com.valdevel.form_builder

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.domain_form_builder.data.LocationResultDomainDao
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.reflect.TypeToken
import app.res.CurrencyFormatter
import app.res.DateUtils
import helper.HttpClientFactory
import image.ImageLoader
import java.math.BigDecimal
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.g0_2
import kotlinx.coroutines.runBlocking
import map.ObjectMapCallback
import app.dispatch.PreferenceStore
import util.DimenUtils
import util.ViewUtils
import widget.ActionClickListener
import widget.AddGroupClickListener
import widget.CascadeSelectListener
import com.valdevel.form_builder.ColorRes
import widget.CurrencyTouchListener
import widget.DelayedSearchRunnable
import widget.DimenRes
import widget.DrawableRes
import widget.FontRes
import com.valdevel.form_builder.FormConstants
import app.form.widget.FormIdComparator
import app.form.widget.GenerateFormCoroutine
import app.form.widget.GenerateInformationCoroutine
import app.form.widget.ReloadLambda
import widget.GroupAdapter
import app.form.widget.LoginRedirectWebViewClient
import widget.MapLoadCallback
import widget.MapReadyCallback
import widget.MultiClickListener
import app.form.widget.PlayerErrorListener
import app.form.widget.PlayerSetupLambda
import widget.RadioChangeListener
import widget.SearchItemListener
import widget.SearchKeyListener
import widget.SearchResultAdapter
import widget.SearchTextWatcher
import widget.StringRes
import widget.StyleRes

/**
 * Holds the form being rendered, the render mode and the host callbacks. Most builders compare
 * mode with FormConstants.MODE_OFFICER, MODE_RESPONDENT and 0, and any other mode is treated as
 * showing both element lists. editable and the officer authorization check choose between the
 * input form and the read-only form of a widget. compactMode is read only by createLocationWidget,
 * and scrollView, when given, is told to stop intercepting touches while a map is dragged.
 */
class WidgetBuilder(
    val context: Context,
    val fragment: Fragment,
    val container: LinearLayout,
    val form: FormBuilderDomainDao,
    val mode: Int,
    val viewStyle: Int,
    val editable: Boolean,
    val compactMode: Boolean = true,
    val scrollView: NestedScrollView? = null,
    val onGroupChanged: (ElementDomainDao, FormBuilderDomainDao) -> Unit,
    val onOptionChanged: (Int, ElementDomainDao, FormBuilderDomainDao) -> Unit,
    val onCascadeChanged: (ElementDomainDao?, ElementDomainDao) -> Unit,
    val onElementClick: (ElementDomainDao) -> Unit,
    val onGroupClick: (FormBuilderDomainDao) -> Unit,
    val onRefresh: () -> Unit,
    val onFieldChanged: (ElementDomainDao) -> Unit,
    val onSelectionChanged: (ElementDomainDao) -> Unit
) {

    /**
     * Contract for a host that handles map events: a map becoming ready, a location being picked
     * for an element, and whether that element's location may be edited.
     */
    interface MapCallback {
        fun onMapReady(map: GoogleMap)
        fun onLocationPicked(map: GoogleMap, element: ElementDomainDao)
        fun isLocationEditable(element: ElementDomainDao): Boolean
    }

    /**
     * Optional handler the host sets for map events; it stays null until assigned.
     */
    var mapListener: MapCallback? = null

    /**
     * Stored by viewForm. addElementView reads it for attachments when filterMode is below 1,
     * where a read-only form shows any attachment that has a file path.
     */
    var readOnly: Boolean = false
    /**
     * Stored by viewForm. A value of 1 or more makes addElementView show any attachment with a
     * non-empty file path, skipping the base URL check.
     */
    var filterMode: Int = 0
    /**
     * Set to true by loadForm. After that, the group, section, attachment and location builders
     * return null in officer mode for elements the officer is not authorized for, instead of
     * showing them disabled.
     */
    var hideUnauthorized: Boolean = false
    /**
     * This handler and pendingSearch debounce currency input. Each afterTextChanged removes the
     * queued task before posting a new one, so only the last edit in a burst reaches
     * DelayedSearchRunnable.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    var pendingSearch: Runnable? = null
    /**
     * Labels of attachments whose files are still waiting to be sent, gathered while widgets are
     * built, such as "Household - Photo" for an attachment inside a group row. loadForm clears it
     * before rebuilding; viewForm and the group builders only append to it.
     */
    val errorMessages: ArrayList<String> = ArrayList()
    /**
     * filterGroups clears and refills this same list object rather than replacing it, then
     * notifies the adapter it was handed to in addGroupRow.
     */
    val filteredGroups: ArrayList<FormBuilderDomainDao> = ArrayList()
    /**
     * Each player sits in a Ref so the retry handler, which receives the same Ref, can replace the
     * player. releasePlayers releases whatever each Ref holds at that moment.
     */
    private val hlsPlayers: ArrayList<Ref.ObjectRef<ExoPlayer>> = ArrayList()

    /** Shows the sum of the group results after the description label, or hides the label when empty. */
    fun updateTotal(view: TextView, groups: ArrayList<FormBuilderDomainDao>) {
        // An empty list hides the summary line entirely, so a group list with no rows shows no
        // total.
        if (groups.size == 0) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            // Only the text before the first "= " is kept as the caption, so calling this again
            // replaces the old total instead of appending a second one. For example, "Total =
            // 1.000" is split into "Total " and "1.000", and it becomes "Total = " followed by the
            // new formatted sum.
            val parts = view.text.split("= ")
            var total = BigDecimal.valueOf(0L)
            if (parts.isNotEmpty()) {
                runBlocking {
                    for (group in groups) {
                        runBlocking {
                            // Only each group's elements are summed, not its officer elements.
                            // Null results and values that do not parse as numbers are skipped.
                            // For rows holding "10", "2.5" and "abc" the total is 12.5, and
                            // CurrencyFormatter.format turns that into the shown text.
                            for (child in group.elements) {
                                val amount = child.elementResult?.value?.toBigDecimalOrNull()
                                if (amount != null) total = total.add(amount)
                            }
                        }
                    }
                }
                view.text = parts[0].trimEnd() + " = " + CurrencyFormatter.format(total.toString())
            }
        }
    }

    /** Adds the read-only view of [element], preferring its counterpart from the first group result. */
    fun addMatchingElement(layout: LinearLayout, element: ElementDomainDao, results: ArrayList<FormBuilderDomainDao>) {
        var target = element
        if (results.isNotEmpty()) {
            val first = results[0]
            // lastOrNull means that when the same elementId appears twice in the first result, the
            // later copy is used.
            var match: ElementDomainDao? = if (first.elements.isNotEmpty()) {
                first.elements.lastOrNull { it.elementId == element.elementId }
            } else {
                null
            }
            // An officer element with the same id overrides a match among the ordinary elements.
            // With no match at all, the template element itself is shown.
            if (first.officerElements.isNotEmpty()) {
                match = first.officerElements.lastOrNull { it.elementId == element.elementId } ?: match
            }
            if (match != null) target = match
        }
        // Passing 12 as parentMode makes addElementView show plain values as only the text after
        // the last ';'. For example, "7;North" is shown as "North".
        addElementView(layout, target, 12)
    }

    /**
     * Builds a cascading dropdown for a child of an area group. The model shown is the first group
     * result's copy of the element when one exists, so its saved result travels with the widget.
     * Returns null when the element is hidden; otherwise it returns the layout from
     * createSpinnerWidget, with cascade handling attached.
     */
    fun createSelectWidget(
        element: ElementDomainDao,
        elements: ArrayList<ElementDomainDao>,
        results: ArrayList<FormBuilderDomainDao>
    ): LinearLayout? {
        if (!isElementVisible(element)) return null
        var target = element
        if (results.isNotEmpty()) {
            // Only the first group result is searched. A match among its officer elements takes
            // priority over a match among its elements.
            val first = results[0]
            var match: ElementDomainDao? = if (first.elements.isNotEmpty()) {
                first.elements.lastOrNull { it.elementId == target.elementId }
            } else {
                null
            }
            if (first.officerElements.isNotEmpty()) {
                match = first.officerElements.lastOrNull { it.elementId == target.elementId } ?: match
            }
            if (match != null) target = match
        }
        // With labelMode false, createSpinnerWidget fills the options but selects nothing itself.
        // Selection is left to the cascade and to the single-option branch below.
        val layout = createSpinnerWidget(target, false)
        if (layout != null) {
            try {
                // Both lookups rely on the tags createSpinnerWidget gave its title and spinner. If
                // a view is missing, the calls below throw, and the outer catch leaves the widget
                // without cascade handling.
                val label = layout.findViewWithTag<TextView>(FormConstants.labelTag(target))
                val spinner = layout.findViewWithTag<Spinner>(FormConstants.spinnerTag(target))
                val result = target.elementResult
                if (result != null) {
                    // Hidden copy of the stored result, read back when the selection cascades.
                    val stored = TextView(context)
                    stored.layoutParams = LinearLayout.LayoutParams(-2, -2)
                    stored.tag = FormConstants.resultTag(target)
                    stored.text = ValdevelApp.gson.toJson(result)
                    stored.setTextIsSelectable(true)
                    stored.visibility = View.GONE
                    layout.addView(stored)
                }
                // CascadeSelectListener receives the spinner, its label, the element, the sibling
                // elements of the same area and this builder.
                spinner.onItemSelectedListener = CascadeSelectListener(spinner, label, target, elements, this)
                // This is the hidden refresh icon that createSpinnerWidget adds.
                // updateOptionsSpinner shows it when an element ends up with no options, and a tap
                // hands the element and its siblings to MultiClickListener with code 1.
                val refreshIcon = layout.findViewWithTag<ImageView>(
                    "FORMBUILDER_WIDGET_" + target.elementId + FormConstants.ACTION_SUFFIX
                )
                refreshIcon?.setOnClickListener(MultiClickListener(target, elements, this, 1))
                // With exactly one option, the options are saved as JSON in the preference store
                // under the element's options key. The spinner is then set to position 1, the
                // first real entry after the "----" placeholder, and disabled, since there is
                // nothing else to choose.
                if (target.options.size == 1) {
                    val key = "FORMBUILDER_WIDGET_" + target.elementId + FormConstants.OPTIONS_SUFFIX
                    PreferenceStore.putString(key, ValdevelApp.gson.toJson(target.options))
                    try {
                        // post runs the selection after the current UI work, once the spinner is
                        // attached and its adapter is in use.
                        spinner.post { spinner.setSelection(1) }
                        ViewUtils.disable(spinner)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return layout
    }

    /** Builds the input widget for [element] according to its type. */
    fun createWidget(element: ElementDomainDao): LinearLayout? {
        // Type codes decide the builder. Codes 1, 2, 3, 7 and 8 are text-like inputs, 4 is radio
        // buttons, 5 check boxes, 6 a dropdown, 10 a location map, 11 a header or section, 12 an
        // area, 13 and 14 groups, 15 a photo or video chosen by subType, and 16 an attachment. Any
        // other code returns null, and so does type 15 with a subType other than 1 or 2.
        val type = element.type
        if (type == 1 || type == 2 || type == 3 || type == 7 || type == 8) {
            return createTextInputWidget(element)
        }
        // Radio buttons: only options with status 1 get a button, and each button is tagged from
        // the element and its option id.
        if (type == 4) {
            if (!isElementVisible(element)) return null
            val layout = LinearLayout(context)
            layout.layoutParams = LinearLayout.LayoutParams(-1, -2)
            layout.orientation = 1
            val title = createElementTitle(element)
            layout.addView(title)
            val group = RadioGroup(context)
            group.layoutParams = LinearLayout.LayoutParams(-1, -2)
            FormConstants.setMargins(group, 0, 8, 0, 0, 13)
            group.tag = FormConstants.spinnerTag(element)
            val activeOptions = element.options.filter { it.status == 1 }
            val value = element.elementResult?.value
            // The stored value only needs to start with an option's value, so a value like
            // "3;Label" selects the option whose value is "3". If several options match, the last
            // one wins.
            var checkedTag: String? = null
            for (i in activeOptions.indices) {
                val option = activeOptions[i]
                if (option.status == 1) {
                    val button = RadioButton(context)
                    button.layoutParams = LinearLayout.LayoutParams(-1, -2)
                    button.text = option.text
                    button.tag = FormConstants.optionTag(element, option.optionId)
                    FormConstants.setMargins(button, 0, 8, 0, 0, 13)
                    button.isChecked = false
                    if (!TextUtils.isEmpty(value) && value!!.startsWith("${option.value}")) {
                        checkedTag = "${button.tag}"
                    }
                    group.addView(button)
                }
            }
            group.setOnCheckedChangeListener(RadioChangeListener(title, element))
            // Officers still see fields they are not authorized for, but the whole group is
            // disabled.
            if (mode == FormConstants.MODE_OFFICER && !FormConstants.isAuthorized(element)) {
                ViewUtils.disable(group)
            }
            layout.addView(group)
            // Checking happens after every button is in the group. RadioGroup gives each id-less
            // RadioButton an id when it is added, and check() needs that id.
            if (checkedTag != null) {
                val checked = group.findViewWithTag<RadioButton>(checkedTag)
                if (checked != null) {
                    try {
                        group.check(checked.id)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return layout
        }
        // Check boxes: a stored value is a comma-separated list of option values, and a box is
        // ticked when its option value equals one entry exactly. For example, "2,5" ticks the
        // options valued 2 and 5.
        if (type == 5) {
            if (!isElementVisible(element)) return null
            val layout = LinearLayout(context)
            layout.layoutParams = LinearLayout.LayoutParams(-1, -2)
            layout.orientation = 1
            val title = createElementTitle(element)
            layout.addView(title)
            val activeOptions = element.options.filter { it.status == 1 }
            val selected = ArrayList<String>()
            val result = element.elementResult
            if (result != null) {
                try {
                    val value = result.value
                    if (value != null) {
                        if (value.contains(",")) {
                            selected.addAll(value.split(","))
                        } else {
                            selected.add(value)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            for (i in activeOptions.indices) {
                val option = activeOptions[i]
                if (option.status == 1) {
                    val box = CheckBox(context)
                    box.layoutParams = LinearLayout.LayoutParams(-1, -2)
                    box.text = option.text
                    box.tag = FormConstants.optionTag(element, option.optionId)
                    FormConstants.setMargins(box, 0, 8, 0, 0, 13)
                    box.isChecked = false
                    if (selected.contains("${option.value}")) {
                        box.isChecked = true
                    }
                    // Any tap clears the error shown on the element's label inside the title
                    // block.
                    box.setOnClickListener {
                        title?.findViewWithTag<TextView>(FormConstants.labelTag(element))?.error = null
                    }
                    if (mode == FormConstants.MODE_OFFICER && !FormConstants.isAuthorized(element)) {
                        ViewUtils.disable(box)
                    }
                    layout.addView(box)
                }
            }
            return layout
        }
        // labelMode true makes the dropdown select its stored option as soon as it is laid out.
        if (type == 6) return createSpinnerWidget(element, true)
        if (type == 10) return createLocationWidget(element)
        // Type 11 becomes a bare header text when g0_2.p is true for its type and subType;
        // otherwise it becomes a section with group rows.
        if (type == 11) {
            if (g0_2.p(element.type, element.subType)) {
                val layout = LinearLayout(context)
                layout.layoutParams = LinearLayout.LayoutParams(-1, -2)
                layout.orientation = 1
                val header = TextView(context)
                header.layoutParams = LinearLayout.LayoutParams(-2, -2)
                FormConstants.setMargins(header, 0, 24, 0, 12, 5)
                header.typeface = ResourcesCompat.getFont(context, FontRes.poppins_medium)
                header.setTextColor(ContextCompat.getColor(context, ColorRes.black_2))
                header.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenRes.font_large))
                header.text = element.label
                layout.addView(header)
                return layout
            }
            return createSectionWidget(element)
        }
        if (type == 12) return createAreaWidget(element)
        if (type == 13) return createGroupWidget(element)
        if (type == 14) return createGroupListWidget(element)
        if (type == 15) {
            if (element.subType == 1) return createPhotoWidget(element)
            if (element.subType == 2) return createVideoWidget(element)
        } else if (type == 16) {
            return createAttachmentWidget(element)
        }
        return null
    }

    /** Starts loading the first cascading dropdown of [elements]. */
    fun selectDefaultOption(elements: ArrayList<ElementDomainDao>) {
        // Runs only when the list is non-empty and editable is false, which is when areaBuild drew
        // the elements as dropdowns. An element with no options whose label contains "Provinsi",
        // in any case, is treated as the root of the cascade, and the method stops there whether
        // or not a request was made.
        if (elements.size > 0 && !editable) {
            val province = elements.lastOrNull {
                it.options.size == 0 && "${it.label}".contains("Provinsi", true)
            }
            if (province != null) {
                // indexOf cannot be -1 because province came from this list, so the request only
                // fires when it sits at index 0. It is then shown as loading and requested with a
                // null parent.
                if (elements.indexOf(province) < 1) {
                    setLoading(province, true)
                    onCascadeChanged(null, province)
                }
                return
            }
            // Otherwise the last element with exactly one option is taken as the settled parent,
            // and its successor is loaded. For [A (1 option), B (0), C (0)], B is loaded with A as
            // its parent. When no element has one option, indexOf(null) is -1, so the first
            // element is loaded with a null parent.
            val single = elements.lastOrNull { it.options.size == 1 }
            val nextIndex = elements.indexOf(single) + 1
            // When the single-option element is last, there is no successor and nothing is
            // requested.
            if (nextIndex < elements.size) {
                val next = elements[nextIndex]
                setLoading(next, true)
                onCascadeChanged(single, next)
            }
        }
    }

    /** Copies [element] and its groups, clearing attachment paths and the values of group results. */
    fun newGroupDomainDao(element: ElementDomainDao): ElementDomainDao {
        try {
            val gson = ValdevelApp.gson
            // The Gson round trip makes a detached deep copy, so the clearing below never touches
            // the caller's element or its results.
            val copy = gson.fromJson(gson.toJson(element), ElementDomainDao::class.java)
            // Only the fields listed here are carried into the fresh instance; any other field of
            // ElementDomainDao keeps its default value.
            val result = ElementDomainDao()
            result.elementId = copy.elementId
            result.name = copy.name
            result.label = copy.label
            result.orderId = copy.orderId
            result.sortOrder = copy.sortOrder
            result.placeHolder = copy.placeHolder
            result.description = copy.description
            result.defaultValue = copy.defaultValue
            result.minimumLength = copy.minimumLength
            result.maximumLength = copy.maximumLength
            result.minimumValue = copy.minimumValue
            result.maximumValue = copy.maximumValue
            result.options = copy.options
            result.elementAuthorization = copy.elementAuthorization
            result.subType = copy.subType
            result.presence = copy.presence
            result.status = copy.status
            result.type = copy.type
            result.elementResult = copy.elementResult
            // The group template keeps its element results and only loses the paths of attached
            // files.
            val groupBuilder = copy.groupBuilder
            if (groupBuilder != null) {
                val newGroup = FormBuilderDomainDao()
                newGroup.formId = groupBuilder.formId
                newGroup.formResultId = groupBuilder.formResultId
                newGroup.name = groupBuilder.name
                newGroup.title = groupBuilder.title
                newGroup.description = groupBuilder.description
                newGroup.status = groupBuilder.status
                val elements = ArrayList<ElementDomainDao>()
                // The body has no suspending calls, so runBlocking just runs the loop straight
                // through on the calling thread.
                runBlocking {
                    for (item in groupBuilder.elements) {
                        elements.add(item)
                    }
                }
                // map is used only for its side effect: it changes each element in place, and the
                // list it returns is discarded.
                elements.map {
                    it.attachmentDomainDao?.filePath = null
                    it
                }
                newGroup.elements = elements
                val officerElements = ArrayList<ElementDomainDao>()
                runBlocking {
                    for (item in groupBuilder.officerElements) {
                        officerElements.add(item)
                    }
                }
                officerElements.map {
                    it.attachmentDomainDao?.filePath = null
                    it
                }
                newGroup.officerElements = officerElements
                newGroup.isMyResponsibility = groupBuilder.isMyResponsibility
                newGroup.createdBy = groupBuilder.createdBy
                newGroup.createdAt = groupBuilder.createdAt
                newGroup.updatedBy = groupBuilder.updatedBy
                newGroup.updatedAt = groupBuilder.updatedAt
                newGroup.sendStatus = groupBuilder.sendStatus
                result.groupBuilder = newGroup
            }
            // Every saved group result is copied with its answers blanked, meaning value and
            // rawValue are set to null and file paths are removed. Ids, titles, descriptions,
            // responsibility, audit fields and send status are kept.
            val groupBuilderResult = copy.groupBuilderResult
            if (groupBuilderResult != null) {
                val groups = ArrayList<FormBuilderDomainDao>()
                runBlocking {
                    for (item in groupBuilderResult) {
                        val newGroup = FormBuilderDomainDao()
                        newGroup.formId = item.formId
                        newGroup.formResultId = item.formResultId
                        newGroup.name = item.name
                        newGroup.title = item.title
                        newGroup.description = item.description
                        newGroup.status = item.status
                        val elements = ArrayList<ElementDomainDao>()
                        runBlocking {
                            for (child in item.elements) {
                                elements.add(child)
                            }
                        }
                        elements.map {
                            val childResult = it.elementResult
                            if (childResult != null) {
                                childResult.value = null
                                childResult.rawValue = null
                            }
                            it.attachmentDomainDao?.filePath = null
                            it
                        }
                        // ArrayList(elements) copies the list, but both lists hold the same
                        // element objects, which are already cleared.
                        newGroup.elements = ArrayList(elements)
                        val officerElements = ArrayList<ElementDomainDao>()
                        runBlocking {
                            for (child in item.officerElements) {
                                officerElements.add(child)
                            }
                        }
                        officerElements.map {
                            val childResult = it.elementResult
                            if (childResult != null) {
                                childResult.value = null
                                childResult.rawValue = null
                            }
                            it.attachmentDomainDao?.filePath = null
                            it
                        }
                        newGroup.officerElements = ArrayList(officerElements)
                        newGroup.isMyResponsibility = item.isMyResponsibility
                        newGroup.createdBy = item.createdBy
                        newGroup.createdAt = item.createdAt
                        newGroup.updatedBy = item.updatedBy
                        newGroup.updatedAt = item.updatedAt
                        newGroup.sendStatus = item.sendStatus
                        groups.add(newGroup)
                    }
                }
                result.groupBuilderResult = groups
            }
            result.indeksKumulatifOperatorType = copy.indeksKumulatifOperatorType
            result.indeksKumulatif = copy.indeksKumulatif
            result.indeks = copy.indeks
            result.bobot = copy.bobot
            result.attachmentDomainDao = copy.attachmentDomainDao
            result.labelDescription = copy.labelDescription
            return result
        } catch (e: Exception) {
            return element
        }
    }

    /** Filters the groups stored as JSON in [source] by title or description. */
    fun filterGroups(search: EditText, source: TextView, recyclerView: RecyclerView) {
        // The full list is read again from the hidden JSON TextView on every call. Each search
        // therefore filters from all groups rather than from the previous result. Unreadable JSON
        // returns early without touching filteredGroups.
        val groups = try {
            val type = object : TypeToken<ArrayList<FormBuilderDomainDao>>() {}.type
            ValdevelApp.gson.fromJson<ArrayList<FormBuilderDomainDao>>("${source.text}", type)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            filteredGroups.clear()
            if (!TextUtils.isEmpty(search.text)) {
                // Matching is a case-insensitive substring test on description or title, and an
                // empty search restores every group.
                filteredGroups.addAll(groups.filter {
                    "${it.description}".contains(search.text.toString(), true) ||
                        "${it.title}".contains(search.text.toString(), true)
                })
            } else {
                filteredGroups.addAll(groups)
            }
            // notifyDataSetChanged is needed because filteredGroups was changed in place.
            recyclerView.adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Whether [element] is rendered in the current mode/edit state. */
    fun isElementVisible(element: ElementDomainDao): Boolean {
        // Status 1 is always shown. Status 0 is shown only when editable is true and the element
        // already holds an answer or at least one group result. Any other status is hidden.
        return element.status == 1 ||
                (element.status == 0 && editable &&
                        (element.elementResult != null || element.groupBuilderResult.size > 0))
    }

    /** Whether [group] has at least one visible element. */
    fun hasVisibleContent(group: FormBuilderDomainDao): Boolean {
        // A status 1 group counts as visible even when it is empty. A status 0 group counts only
        // when editable is true and at least one element or officer element passes
        // isElementVisible.
        if (group.status == 1) return true
        if (group.status == 0 && editable) {
            val fillable = group.elements.count { isElementVisible(it) }
            val officer = group.officerElements.count { isElementVisible(it) }
            if (fillable > 0 || officer > 0) return true
        }
        return false
    }

    /**
     * Swaps a dropdown and its progress bar, both found in container by the tags
     * createSpinnerWidget gave them. A view that is not there yet is simply skipped.
     */
    fun setLoading(element: ElementDomainDao, loading: Boolean) {
        val tag = FormConstants.spinnerTag(element)
        container.findViewWithTag<Spinner>(tag)?.visibility = if (loading) View.GONE else View.VISIBLE
        container.findViewWithTag<ProgressBar>("FORMBUILDER_WIDGET_" + element.elementId + FormConstants.PROGRESS_SUFFIX)
            ?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Finds the dropdown first, then the icon tagged with the dropdown's own tag plus
     * ACTION_SUFFIX. If the dropdown is missing, it returns without changing anything.
     */
    fun setAttachmentIconVisibility(element: ElementDomainDao, visibility: Int) {
        val tag = FormConstants.spinnerTag(element)
        val spinner = container.findViewWithTag<Spinner>(tag) ?: return
        val icon = container.findViewWithTag<ImageView>("${spinner.tag}${FormConstants.ACTION_SUFFIX}")
        icon?.visibility = visibility
    }

    /** Refreshes an attachment row's status views from the model. */
    fun updateStatusViews(element: ElementDomainDao) {
        // All four views are looked up in container by tags that createAttachmentWidget sets, so
        // this only works once that widget has been added. The first three are non-null parameters
        // of updateAttachmentStatus, so a missing one makes the call throw.
        val statusView = container.findViewWithTag<TextView>(FormConstants.STATUS_TAG_PREFIX + element.elementId)
        val cancelView = container.findViewWithTag<TextView>(FormConstants.CANCEL_TAG_PREFIX + element.elementId)
        val uploadView = container.findViewWithTag<ImageView>(FormConstants.UPLOAD_TAG_PREFIX + element.elementId)
        val errorView = container.findViewWithTag<TextView>(FormConstants.labelTag(element))
        updateAttachmentStatus(element, statusView, cancelView, uploadView, errorView)
    }

    /**
     * Saves the element to the preference store, then colors the status text. It is grey with the
     * upload icon when there is no usable file, and green when the file path contains a '/'. It is
     * red, with the cancel link shown, when that file has sendStatus 0. A path without a '/' is
     * treated like no file.
     */
    fun updateAttachmentStatus(
        element: ElementDomainDao,
        statusView: TextView,
        cancelView: TextView,
        uploadView: ImageView,
        errorView: TextView?
    ) {
        // Saving first means restoreElement reads back the same state that the views are about to
        // show.
        PreferenceStore.putString(FormConstants.storageKey(element), ValdevelApp.gson.toJson(element))
        var colorRes = ColorRes.grey_2
        cancelView.visibility = View.GONE
        uploadView.visibility = View.VISIBLE

        val attachment = element.attachmentDomainDao
        if (attachment != null && !TextUtils.isEmpty(attachment.filePath) &&
            "${attachment.filePath}".contains("/")) {
            colorRes = ColorRes.green_1
            cancelView.visibility = View.GONE
            // sendStatus 0 is the only case that turns the text red and offers the cancel link.
            if (attachment.sendStatus == 0) {
                colorRes = ColorRes.red_1
                cancelView.visibility = View.VISIBLE
            }
            uploadView.visibility = View.GONE
            // Once a file is present, any error shown on the element's label is removed.
            errorView?.error = null
        }
        statusView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * Applies one row change to a group list. A null element removes the row at position,
     * FormConstants.APPEND_INDEX appends the element, and any other position replaces that row.
     * The RecyclerView is found by a tag built from itemId and must hold a GroupAdapter, or the
     * cast throws. If a summary line exists, its total is recomputed from the adapter's items.
     */
    fun refreshGroupAdapter(itemId: Int, element: FormBuilderDomainDao?, position: Int) {
        val tag = "FORMBUILDER_WIDGET_$itemId"
        val recyclerView = container.findViewWithTag<RecyclerView>(tag) ?: return
        val adapter = recyclerView.adapter as GroupAdapter
        val items = adapter.items
        if (element == null) {
            items.removeAt(position)
        } else if (position == FormConstants.APPEND_INDEX) {
            items.add(element)
        } else {
            items[position] = element
        }
        adapter.notifyDataSetChanged()

        container.findViewWithTag<TextView>(
            "FORMBUILDER_WIDGET_" + itemId + FormConstants.SUMMARY_SUFFIX
        )?.let { updateTotal(it, adapter.items) }
    }

    /**
     * Refreshes a dropdown from element.options. It hides the progress bar, shows the refresh icon
     * only when there are no options, and rebuilds the adapter. The labels are a "----"
     * placeholder followed by the active option texts. For example, active options A and B give
     * ["----", "A", "B"], while no active options give an empty list with no placeholder.
     */
    fun updateOptionsSpinner(element: ElementDomainDao) {
        // options counts all options, active or not, and it decides both the icon and the
        // auto-selection below.
        val options = element.options.size
        if (options == 0) {
            setAttachmentIconVisibility(element, View.VISIBLE)
        } else {
            setAttachmentIconVisibility(element, View.GONE)
        }
        setLoading(element, false)

        val tag = FormConstants.spinnerTag(element)
        val spinner = container.findViewWithTag<Spinner>(tag) ?: return
        val activeOptions = element.options.filter { it.status == 1 }
        val labels: Array<String?> = if (activeOptions.isNotEmpty()) {
            arrayOfNulls(activeOptions.size + 1)
        } else {
            arrayOfNulls(activeOptions.size)
        }
        if (activeOptions.isNotEmpty()) {
            labels[0] = "----"
            for (i in activeOptions.indices) {
                val option = activeOptions[i]
                // Inactive options were already filtered out, so every slot after the placeholder
                // is filled.
                if (option.status == 1) labels[i + 1] = option.text
            }
        }
        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, labels)
        try {
            // Nothing is scheduled when container has no children.
            if (container.childCount > 0) {
                // After 100 ms the spinner is looked up again, since the view may have been
                // replaced. When exactly one option exists, the click at position 1 selects it,
                // past the placeholder.
                Handler(Looper.getMainLooper()).postDelayed({
                    val optionSpinner = container.findViewWithTag<Spinner>(tag) ?: return@postDelayed
                    if (options == 1) {
                        optionSpinner.setSelection(1)
                        try {
                            optionSpinner.performItemClick(
                                optionSpinner.adapter.getView(1, null, optionSpinner),
                                1,
                                optionSpinner.adapter.getItemId(1)
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }, 100L)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Builds the full form into [container]; returns whether anything was rendered. */
    fun viewForm(filterModeArg: Int, readOnlyArg: Boolean): Boolean {
        // Both arguments are kept in fields because addElementView reads them while rendering
        // attachments.
        filterMode = filterModeArg
        readOnly = readOnlyArg
        val group = form
        // Returns false before clearing anything, so a form with nothing visible leaves the
        // previous content in container.
        if (!hasVisibleContent(group)) return false
        // Players and map fragments from an earlier build are released before the views are
        // removed, so nothing from that build keeps playing or stays in the child fragment
        // manager.
        releasePlayers()
        clearFragments(fragment, container)

        val groupLayout = LinearLayout(context)
        groupLayout.layoutParams = LinearLayout.LayoutParams(-1, -2)
        groupLayout.orientation = 1
        groupLayout.tag = FormConstants.groupTag(group)

        runBlocking {
            val elements = ArrayList<ElementDomainDao>()
            // Modes 0 and respondent show the respondent elements, and officer mode shows the
            // officer elements. Any other mode shows both lists, one after the other. All of them
            // are drawn read-only through addElementView with parentMode -1.
            when (mode) {
                0, FormConstants.MODE_RESPONDENT -> elements.addAll(form.elements)
                FormConstants.MODE_OFFICER -> elements.addAll(form.officerElements)
                else -> {
                    elements.addAll(form.elements)
                    elements.addAll(form.officerElements)
                }
            }
            val listIterator = elements.listIterator()
            while (listIterator.hasNext()) {
                addElementView(groupLayout, listIterator.next(), -1)
            }
        }
        container.addView(groupLayout)
        return true
    }

    /**
     * Builds a list of repeated groups with a header, an add button, a list of rows and a running
     * total. A forceEditable of 0 means the input form: the add button appears and the label comes
     * from createElementTitle. A value of 1 means the display form, with the plain title and a "-"
     * when there are no rows. Returns null when the element is hidden or, after loadForm, when an
     * officer is not authorized.
     */
    fun createGroupListWidget(element: ElementDomainDao): LinearLayout? {
        var forceEditable: Int = 0
        // In officer mode, the input form needs both editable false and authorization. Modes 0 and
        // respondent only need editable false. Other modes check authorization only when the
        // element lists any authorizations.
        when (mode) {
            FormConstants.MODE_OFFICER -> {
                val authorized = FormConstants.isAuthorized(element)
                forceEditable = if (!editable && authorized) 0 else 1
                // This return comes before the visibility check, so hiding unauthorized elements
                // takes priority over their status.
                if (!authorized && hideUnauthorized) return null
            }
            0, FormConstants.MODE_RESPONDENT ->
                forceEditable = if (!editable) 0 else 1
            else -> forceEditable = if (element.elementAuthorization.size == 0) {
                if (!editable) 0 else 1
            } else {
                val authorized = FormConstants.isAuthorized(element)
                if (!editable && authorized) 0 else 1
            }
        }
        val edit = forceEditable
        val visible = isElementVisible(element)
        if (!visible) return null

        val row = LinearLayout(context)
        row.layoutParams = LinearLayout.LayoutParams(-1, -2)
        row.orientation = 1
        FormConstants.setMargins(row, 0, 16, 0, 0, 13)

        val header = LinearLayout(context)
        header.layoutParams = LinearLayout.LayoutParams(-1, -2)
        header.orientation = 0
        header.gravity = 51
        // The non-null assertion holds because the element passed the visibility check just above,
        // and that check is the only reason createElementTitle returns null.
        val labelView = (if (edit != 0) createSpinnerTitleView(element) else createElementTitle(element))!!
        labelView.layoutParams = LinearLayout.LayoutParams(-2, -2)
        FormConstants.setPadding(labelView, 0, 0, 0, 0)

        val labelHolder = LinearLayout(context)
        labelHolder.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        labelHolder.orientation = 0
        FormConstants.setPadding(labelHolder, 0, 0, 0, 0)
        labelHolder.gravity = 16
        labelHolder.addView(labelView)
        header.addView(labelHolder)

        val results = element.groupBuilderResult
        // Collects the groups holding attachments that failed to upload and records them as errors.
        val groups = ArrayList<FormBuilderDomainDao>()
        for (item in results) {
            val errorFiles = ArrayList<ElementDomainDao>()
            val children = ArrayList<ElementDomainDao>()
            children.addAll(item.elements)
            children.addAll(item.officerElements)
            for (child in children) {
                val attachment = child.attachmentDomainDao
                // A child counts as failing when it is an attachment with sendStatus 0 and a
                // non-empty file path that does not contain "http".
                if (child.type == 16 && attachment != null && attachment.sendStatus == 0 &&
                    !TextUtils.isEmpty(attachment.filePath) &&
                    !"${attachment.filePath}".contains("http")) {
                    // Entries read "<element label> - <child label>", one for each failing
                    // attachment.
                    errorMessages.add("${element.label} - ${child.label}")
                    errorFiles.add(child)
                }
            }
            if (errorFiles.isNotEmpty()) groups.add(item)
        }

        if (edit == 0) {
            val buttonSize = DimenUtils.dp(24)
            val addButton = ImageView(context)
            addButton.id = FormConstants.newViewId()
            addButton.layoutParams = ConstraintLayout.LayoutParams(buttonSize, buttonSize)
            addButton.setImageResource(DrawableRes.ic_add_square)
            // createSectionWidget uses the same listener with code 2, and createGroupWidget uses
            // the constructor that takes the results first.
            addButton.setOnClickListener(AddGroupClickListener(element, results, this, 1))
            header.addView(addButton)
        }
        row.addView(header)

        if (results.size == 0 && edit != 0) {
            val empty = TextView(context)
            empty.layoutParams = LinearLayout.LayoutParams(-2, -2)
            FormConstants.setMargins(empty, 0, 8, 0, 0, 13)
            empty.text = "-"
            empty.setTextIsSelectable(true)
            empty.setTextColor(ContextCompat.getColor(context, ColorRes.black_2))
            empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenRes.font_medium))
            row.addView(empty)
        }

        val rec = RecyclerView(context)
        rec.layoutParams = LinearLayout.LayoutParams(-1, -2)
        FormConstants.setMargins(rec, 0, 8, 0, 0, 13)
        rec.tag = FormConstants.spinnerTag(element)
        val layoutManager = LinearLayoutManager(context, 1, false)
        val adapter = GroupAdapter(results, ElementUpdateFunctionC(this, element))
        rec.adapter = adapter
        rec.layoutManager = layoutManager
        row.addView(rec)

        // The summary starts hidden. updateTotal shows it once there is at least one row, and
        // refreshGroupAdapter finds it again by its SUMMARY_SUFFIX tag after each change.
        val summary = TextView(context)
        summary.visibility = View.GONE
        summary.layoutParams = LinearLayout.LayoutParams(-2, -2)
        summary.tag = "FORMBUILDER_WIDGET_" + element.elementId + FormConstants.SUMMARY_SUFFIX
        FormConstants.setMargins(summary, 0, 8, 0, 0, 13)
        summary.setTextColor(ContextCompat.getColor(context, ColorRes.black_2))
        summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenRes.font_medium))
        var summaryText = element.description
        if (!TextUtils.isEmpty(summaryText)) {
            // Colons and equals signs are removed so that the "= " updateTotal splits on appears
            // only once. A description "Total:" becomes "Total = ", and then "Total = " followed
            // by the formatted sum.
            summaryText = summaryText!!.replace(":", "")
            summaryText = summaryText.replace("=", "")
        }
        summary.text = "$summaryText = "
        summary.setTextIsSelectable(true)
        row.addView(summary)

        updateTotal(summary, adapter.items)
        return row
    }

    /**
     * Shows an area: a title, then, when the element has a group template, one widget for each
     * template element, built by areaBuild. The title assertion holds because visibility was
     * checked first.
     */
    fun createAreaWidget(itemDomain: ElementDomainDao): LinearLayout? {
        val visible = isElementVisible(itemDomain)
        if (!visible) return null

        val layout = LinearLayout(context)
        layout.layoutParams = LinearLayout.LayoutParams(-1, -2)
        layout.orientation = 1
        FormConstants.setMargins(layout, 0, 16, 0, 0, 13)

        val title = createElementTitle(itemDomain)!!
        title.layoutParams = LinearLayout.LayoutParams(-2, -2)
        FormConstants.setPadding(title, 0, 0, 0, 0)
        layout.addView(title)

        val groupDomain = itemDomain.groupBuilder
        if (groupDomain != null) {
            areaBuild(itemDomain, layout, groupDomain)
        }
        return layout
    }

    /**
     * Adds each template element either as a cascading dropdown through createSelectWidget or as
     * read-only text through addMatchingElement, and both are seeded from the first group result.
     * Dropdowns are used when editable is false, and for officer elements only when the officer is
     * also authorized. Modes 0 and respondent use the ordinary elements, officer mode the officer
     * elements, and other modes both, in that order.
     */
    private fun areaBuild(itemDomain: ElementDomainDao, layout: LinearLayout, groupDomain: FormBuilderDomainDao) {
        runBlocking {
            when (mode) {
                FormConstants.MODE_OFFICER -> {
                    for (element in groupDomain.officerElements) {
                        if (!editable && FormConstants.isAuthorized(element)) {
                            val view = createSelectWidget(element, groupDomain.officerElements, itemDomain.groupBuilderResult)
                            if (view != null) layout.addView(view)
                        } else {
                            addMatchingElement(layout, element, itemDomain.groupBuilderResult)
                        }
                    }
                }
                else -> {
                    if (mode == 0 || mode == FormConstants.MODE_RESPONDENT) {
                        for (element in groupDomain.elements) {
                            if (!editable) {
                                val view = createSelectWidget(element, groupDomain.elements, itemDomain.groupBuilderResult)
                                if (view != null) layout.addView(view)
                            } else {
                                addMatchingElement(layout, element, itemDomain.groupBuilderResult)
                            }
                        }
                    } else {
                        if (groupDomain.elements.size > 0) {
                            for (element in groupDomain.elements) {
                                if (!editable) {
                                    val view = createSelectWidget(element, groupDomain.elements, itemDomain.groupBuilderResult)
                                    if (view != null) layout.addView(view)
                                } else {
                                    addMatchingElement(layout, element, itemDomain.groupBuilderResult)
                                }
                            }
                        }
                        if (groupDomain.officerElements.size > 0) {
                            for (element in groupDomain.officerElements) {
                                if (!editable && FormConstants.isAuthorized(element)) {
                                    val view = createSelectWidget(element, groupDomain.officerElements, itemDomain.groupBuilderResult)
                                    if (view != null) layout.addView(view)
                                } else {
                                    addMatchingElement(layout, element, itemDomain.groupBuilderResult)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Once the dropdowns exist, selectDefaultOption starts loading the first cascade level of
        // each list that was drawn. It does nothing when editable is true, since only read-only
        // text was added then.
        try {
            runBlocking {
                if (mode == FormConstants.MODE_OFFICER) {
                    selectDefaultOption(groupDomain.officerElements)
                } else if (mode != 0 && mode != FormConstants.MODE_RESPONDENT) {
                    selectDefaultOption(groupDomain.elements)
                    selectDefaultOption(groupDomain.officerElements)
                } else {
                    selectDefaultOption(groupDomain.elements)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same header, failed-attachment collection and row list as createGroupListWidget,
     * but has no summary total. Its add button uses the AddGroupClickListener constructor that
     * takes the results first. Returns null for a hidden element, or for an unauthorized officer
     * after loadForm.
     */
    fun createGroupWidget(itemDomain: ElementDomainDao): LinearLayout? {
        var forceEditable: Int = 0
        when (mode) {
            FormConstants.MODE_OFFICER -> {
                val authorized = FormConstants.isAuthorized(itemDomain)
                forceEditable = if (!editable && authorized) 0 else 1
                if (!authorized && hideUnauthorized) return null
            }
            0, FormConstants.MODE_RESPONDENT ->
                forceEditable = if (!editable) 0 else 1
            else -> forceEditable = if (itemDomain.elementAuthorization.size == 0) {
                if (!editable) 0 else 1
            } else {
                val authorized = FormConstants.isAuthorized(itemDomain)
                if (!editable && authorized) 0 else 1
            }
        }
        val edit = forceEditable
        val visible = isElementVisible(itemDomain)
        if (!visible) return null

        val row = LinearLayout(context)
        row.layoutParams = LinearLayout.LayoutParams(-1, -2)
        row.orientation = 1
        FormConstants.setMargins(row, 0, 16, 0, 0, 13)

        val header = LinearLayout(context)
        header.layoutParams = LinearLayout.LayoutParams(-1, -2)
        header.orientation = 0
        header.gravity = 51
        val labelView = (if (edit != 0) createSpinnerTitleView(itemDomain) else createElementTitle(itemDomain))!!
        labelView.layoutParams = LinearLayout.LayoutParams(-2, -2)
        FormConstants.setPadding(labelView, 0, 0, 0, 0)

        val labelHolder = LinearLayout(context)
        labelHolder.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        labelHolder.orientation = 0
        FormConstants.setPadding(labelHolder, 0, 0, 0, 0)
        labelHolder.gravity = 16
        labelHolder.addView(labelView)
        header.addView(labelHolder)

        val results = itemDomain.groupBuilderResult
        val groups = ArrayList<FormBuilderDomainDao>()
        for (item in results) {
            val errorFiles = ArrayList<ElementDomainDao>()
            val children = ArrayList<ElementDomainDao>()
            children.addAll(item.elements)
            children.addAll(item.officerElements)
            for (child in children) {
                val attachment = child.attachmentDomainDao
                if (child.type == 16 && attachment != null && attachment.sendStatus == 0 &&
                    !TextUtils.isEmpty(attachment.filePath) &&
                    !"${attachment.filePath}".contains("http")) {
                    errorMessages.add("${itemDomain.label} - ${child.label}")
                    errorFiles.add(child)
                }
            }
            if (errorFiles.isNotEmpty()) groups.add(item)
        }

        if (edit == 0) {
            val buttonSize = DimenUtils.dp(24)
            val addButton = ImageView(context)
            addButton.id = FormConstants.newViewId()
            addButton.layoutParams = ConstraintLayout.LayoutParams(buttonSize, buttonSize)
            addButton.setImageResource(DrawableRes.ic_add_square)
            addButton.setOnClickListener(AddGroupClickListener(results, this, itemDomain))
            header.addView(addButton)
        }
        row.addView(header)

        if (results.size == 0 && edit != 0) {
            val empty = TextView(context)
            empty.layoutParams = LinearLayout.LayoutParams(-2, -2)
            FormConstants.setMargins(empty, 0, 8, 0, 0, 13)
            empty.text = "-"
            empty.setTextIsSelectable(true)
            empty.setTextColor(ContextCompat.getColor(context, ColorRes.black_2))
            empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenRes.font_medium))
            row.addView(empty)
        }

        val rec = RecyclerView(context)
        rec.layoutParams = LinearLayout.LayoutParams(-1, -2)
        FormConstants.setMargins(rec, 0, 8, 0, 0, 13)
        rec.tag = FormConstants.spinnerTag(itemDomain)
        val layoutManager = LinearLayoutManager(context, 1, false)
        rec.adapter = GroupAdapter(results, ElementUpdateFunctionF(this, itemDomain))
        rec.layoutManager = layoutManager
        row.addView(rec)
        return row
    }

    @SuppressLint("ClickableViewAccessibility")
    fun createTextInputWidget(itemDomain: ElementDomainDao): LinearLayout? {
        // Text, number, currency and date inputs share this builder, and it returns null for a
        // hidden element.
        val visible = isElementVisible(itemDomain)
        if (!visible) return null

        val layout = LinearLayout(context)
        layout.layoutParams = LinearLayout.LayoutParams(-1, -2)
        layout.orientation = 1

        val title = createElementTitle(itemDomain)
        layout.addView(title)

        // The underline look comes from the style resource passed as the default style. The tag
        // lets other code find this field by the element's spinner tag.
        val input = EditText(context, null, 0, StyleRes.EditTextUnderline)
        input.layoutParams = LinearLayout.LayoutParams(-1, -2)
        input.tag = FormConstants.spinnerTag(itemDomain)
        FormConstants.setMargins(input, -2, 8, 0, 0, 12)
        input.setTextColor(ContextCompat.getColor(context, ColorRes.black_2))
        // viewStyle 0 uses the large font and any other style the medium one, the same choice
        // createElementLabel makes for captions.
        val textSize = if (viewStyle == 0) {
            context.resources.getDimension(DimenRes.font_large)
        } else {
            context.resources.getDimension(DimenRes.font_medium)
        }
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        input.hint = itemDomain.placeHolder

        // Type 3 with subType 7 or 8 skips the length filter. For other inputs, a positive
        // maximumLength caps the character count; for example, 10 allows ten characters. A
        // maximumLength of 0 or less means no cap.
        val isCurrency = itemDomain.type == 3 && (itemDomain.subType == 8 || itemDomain.subType == 7)
        if (!isCurrency) {
            val maxLen = itemDomain.maximumLength
            if (maxLen != null && maxLen.toInt() > 0) {
                input.filters = arrayOf(InputFilter.LengthFilter(maxLen.toInt()))
            }
        }

        // Types 7 and 8 get a field that cannot be typed into and opens MultiClickListener with
        // code 0 on tap. Types 1, 2 and 3 get an input type chosen by their type and subType.
        if (itemDomain.type != 7 && itemDomain.type != 8) {
            if (itemDomain.type == 1) {
                // Free text.
                input.inputType = if (itemDomain.subType == 3) 20482 else 16384
                input.setSingleLine(true)
            } else if (itemDomain.type == 2) {
                // Multi-line text.
                input.inputType = if (itemDomain.subType == 3) 151554 else 147456
                input.maxLines = 3
                // Multi-line fields get a fixed height of 120 dp, converted by DimenUtils.dp,
                // which replaces the layout params set above.
                input.layoutParams = LinearLayout.LayoutParams(-1, DimenUtils.dp(120))
                input.gravity = 51
                input.setSingleLine(false)
            } else if (itemDomain.type == 3) {
                // Numeric.
                if (itemDomain.subType == 8) {
                    // Currency.
                    input.inputType = 12290
                    // The key listener limits typing to digits, comma, dot and minus, which are
                    // the characters the watcher below works with.
                    input.keyListener = DigitsKeyListener.getInstance("0123456789,.-")
                } else {
                    // Plain number.
                    input.inputType = 20482
                }
                input.setSingleLine(true)
            }
        } else {
            // Date/time input: keyboard blocked, a picker opens on tap.
            input.inputType = 16384
            input.setSingleLine(true)
            ViewUtils.disable(input)
            input.setOnClickListener(MultiClickListener(itemDomain, input, this, 0))
        }

        // A saved value is shown reformatted. Type 3 with subType 7 or 8 goes through g0_2.u, and
        // a type 7 value containing "-" is converted from the yyyy-MM-dd pattern to dd MMMM yyyy.
        // Any other value is shown as stored.
        val prefill = itemDomain.elementResult
        if (prefill != null) {
            var value = prefill.value
            if (value != null) {
                if (itemDomain.type == 3 && (itemDomain.subType == 8 || itemDomain.subType == 7)) {
                    value = g0_2.u(value, itemDomain, false)
                } else if (itemDomain.type == 7 && value.contains("-")) {
                    value = DateUtils.format(value, "yyyy-MM-dd", "dd MMMM yyyy")
                }
                input.setText(value)
            }
        }

        // The watcher is attached after the saved value was set above, so prefilling triggers
        // neither cleanup nor a delayed search.
        if (itemDomain.type == 3 && (itemDomain.subType == 8 || itemDomain.subType == 7)) {
            val currencyWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                // Clears the label's error on every change, then rewrites the text, but only for
                // subType 8.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val domain = itemDomain
                    val header = title
                    if (header != null) {
                        header.findViewWithTag<TextView>(FormConstants.labelTag(domain))?.let {
                            if (it.error != null) it.error = null
                        }
                    }
                    val subType = domain.subType
                    if (subType == 7 || subType == 8) {
                        // subType 7 stops here. It keeps the raw text and only gets the delayed
                        // handling in afterTextChanged.
                        if (subType != 8) return
                        val field = input
                        // The cursor position is read before setText moves it, so it can be
                        // restored afterwards.
                        val cursorPos = field.selectionStart
                        var sanitized: String? = null
                        if (s.isNotEmpty()) {
                            // Keeps a single decimal comma and drops leading zeros.
                            var digits = "$s".replace(".", "")
                            if (digits.isNotEmpty()) {
                                var commaCount = 0
                                for (ch in digits.indices) {
                                    if ("${digits[ch]}" == ",") commaCount++
                                }
                                // With more than one comma, the comma at start, where the edit
                                // began, is kept and all others are removed. Leading zeros before
                                // it are dropped, except a single zero. Typing a comma at index 1
                                // of "12,5" gives "1,2,5", which becomes "1" + "," + "25" =
                                // "1,25".
                                if (commaCount > 1 && digits.contains(",") && start < digits.length) {
                                    var head = digits.substring(0, start)
                                    head = head.replace(",", "")
                                    if (head.isNotEmpty()) head = Regex("^0+(?!$)").replace(head, "")
                                    val tail = digits.substring(start, digits.length).replace(",", "")
                                    digits = "$head,$tail"
                                }
                                // A leading comma gets a zero in front, so ",5" becomes "0,5".
                                if ("${digits.first()}" == ",") {
                                    digits = "0$digits"
                                }
                                // One leading zero is removed unless it comes right before the
                                // comma, so "05" becomes "5" while "0,5" stays.
                                if (digits.length > 1 && "${digits.first()}" == "0" &&
                                    digits.substring(0, 2) != "0,") {
                                    digits = digits.substring(1, digits.length)
                                }
                            }
                            // Empty input leaves sanitized null, and setText(null) then leaves the
                            // field empty.
                            sanitized = digits
                        }
                        val watcher = this
                        // The watcher is removed around setText because setText would call
                        // onTextChanged again and recurse into this method. It also keeps
                        // afterTextChanged from queuing a search for the cleaned text.
                        field.removeTextChangedListener(watcher)
                        field.setText(sanitized)
                        val current = field.text
                        // The old cursor is clamped to the new length, since cleaning can make the
                        // text shorter.
                        if (current != null && cursorPos >= current.length) {
                            field.setSelection(current.length)
                        } else {
                            field.setSelection(cursorPos)
                        }
                        field.addTextChangedListener(watcher)
                    }
                }

                override fun afterTextChanged(s: Editable) {
                    val domain = itemDomain
                    val subType = domain.subType
                    if (subType == 7 || domain.subType == 8) {
                        // The delay is 3 s for subType 8 and 1 s for subType 7, counted from the
                        // last edit.
                        pendingSearch?.let { mainHandler.removeCallbacks(it) }
                        val searchTask = DelayedSearchRunnable(s, input, this, domain, 0)
                        pendingSearch = searchTask
                        val delay = if (domain.subType == 8) 3000L else 1000L
                        mainHandler.postDelayed(searchTask, delay)
                    }
                }
            }
            // CurrencyTouchListener receives the same watcher object that is attached on the next
            // line.
            input.setOnTouchListener(CurrencyTouchListener(itemDomain, input, currencyWatcher))
            input.addTextChangedListener(currencyWatcher)
        }

        // Unauthorized officers still see the value, but they cannot edit it.
        if (mode == FormConstants.MODE_OFFICER && !FormConstants.isAuthorized(itemDomain)) {
            ViewUtils.disableInput(input, java.lang.Boolean.TRUE)
        }

        layout.addView(input)
        return layout
    }

    /**
     * Builds an attachment row: a title, an optional template download link, and a card showing
     * whether a file was picked and sent. An edit value of 0 uses the plain element title, and any
     * other value the smaller spinner title. Returns null for a hidden element, for an
     * unauthorized officer after loadForm, or for an element without attachment data.
     */
    fun createAttachmentWidget(itemDomain: ElementDomainDao): LinearLayout? {
        val edit: Int
        when (mode) {
            FormConstants.MODE_OFFICER -> {
                val authorized = FormConstants.isAuthorized(itemDomain)
                edit = if (!editable && authorized) 0 else 1
                if (!authorized && hideUnauthorized) return null
            }
            0, FormConstants.MODE_RESPONDENT ->
                edit = if (!editable) 0 else 1
            else -> edit = if (itemDomain.elementAuthorization.size == 0) {
                if (!editable) 0 else 1
            } else {
                val allowed = FormConstants.isAuthorized(itemDomain)
                if (!editable && allowed) 0 else 1
            }
        }
        val visible = isElementVisible(itemDomain)
        if (!visible) return null

        val storageKey = FormConstants.storageKey(itemDomain)
        // The element is saved under its storage key before any view is built, so restoreElement
        // can read it back even when the method returns null further down.
        PreferenceStore.putString(storageKey, ValdevelApp.gson.toJson(itemDomain))

        val layout = LinearLayout(context)
        layout.layoutParams = LinearLayout.LayoutParams(-1, -2)
        layout.orientation = 1
        FormConstants.setMargins(layout, 0, 16, 0, 0, 13)

        val header = LinearLayout(context)
        header.layoutParams = LinearLayout.LayoutParams(-1, -2)
        header.orientation = 0
        header.gravity = 51
        val labelView = (if (edit != 0) createSpinnerTitleView(itemDomain) else createElementTitle(itemDomain))!!
        labelView.layoutParams = LinearLayout.LayoutParams(-2, -2)
        FormConstants.setPadding(labelView, 0, 0, 0, 0)

        val labelHolder = LinearLayout(context)
        labelHolder.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        labelHolder.orientation = 0
        FormConstants.setPadding(labelHolder, 0, 0, 0, 0)
        labelHolder.gravity = 16
        labelHolder.addView(labelView)
        header.addView(labelHolder)

        val downloadRow = LinearLayout(context)
        downloadRow.tag = FormConstants.DOWNLOAD_TAG_PREFIX + itemDomain.elementId
        downloadRow.layoutParams = LinearLayout.LayoutParams(-2, -2)
        downloadRow.orientation = 0
        downloadRow.gravity = 16
        downloadRow.visibility = View.GONE

        val iconSize = DimenUtils.dp(16)
        val downloadIcon = ImageView(context)
        downloadIcon.layoutParams = ConstraintLayout.LayoutParams(iconSize, iconSize)
        downloadIcon.setImageResource(DrawableRes.ic_download)
        downloadIcon.setColorFilter(ContextCompat.getColor(context, ColorRes.primary_1), PorterDuff.Mode.SRC_ATOP)
        downloadRow.addView(downloadIcon)

        val downloadLabel = TextView(context)
        downloadLabel.layoutParams = LinearLayout.LayoutParams(-2, -2)
        downloadLabel.tag = FormConstants.labelTag(itemDomain)
        downloadLabel.text = context.getString(StringRes.download_template)
        downloadLabel.setTextColor(ContextCompat.getColor(context, ColorRes.primary_1))
        downloadRow.addView(downloadLabel)

        // This return comes after the download row was built, so those views are dropped along
        // with the widget.
        val template = itemDomain.attachmentDomainDao ?: return null
        // The download link appears only when a template path exists. ActionClickListener handles
        // it with code 1, the card row with code 2 and the cancel link with code 3.
        if (!TextUtils.isEmpty(template.templateFilePath)) {
            downloadRow.visibility = View.VISIBLE
            downloadRow.setOnClickListener(ActionClickListener(this, itemDomain, 1))
        }

        header.addView(downloadRow)
        layout.addView(header)

        val pad = DimenUtils.dp(4)
        val pad8 = DimenUtils.dp(8)
        val pad12 = DimenUtils.dp(12)
        val inputHeight = DimenUtils.dp(24)

        val cardLayout = CardView(context)
        cardLayout.layoutParams = LinearLayout.LayoutParams(-1, -2)
        FormConstants.setMargins(cardLayout, 0, pad, 0, 0, 13)
        cardLayout.setCardBackgroundColor(ContextCompat.getColor(ValdevelApp.appContext(), ColorRes.grey_5))
        cardLayout.radius = pad.toFloat()
        cardLayout.elevation = DimenUtils.dp(2).toFloat()
        cardLayout.useCompatPadding = true

        val inputRow = LinearLayout(context)
        inputRow.tag = FormConstants.DOWNLOAD_TAG_PREFIX + itemDomain.elementId
        inputRow.layoutParams = LinearLayout.LayoutParams(-1, -2)
        inputRow.orientation = 0
        inputRow.gravity = 16
        inputRow.setPadding(pad12, pad8, pad12, pad8)
        inputRow.setOnClickListener(ActionClickListener(itemDomain, this, 2))

        val statusLabel = TextView(context)
        statusLabel.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        statusLabel.tag = FormConstants.STATUS_TAG_PREFIX + itemDomain.elementId
        statusLabel.text = context.getString(StringRes.attach) + " " + itemDomain.label
        var statusColor = ColorRes.grey_2
        statusLabel.setTextColor(ContextCompat.getColor(context, statusColor))

        val cancelLabel = TextView(context)
        cancelLabel.layoutParams = LinearLayout.LayoutParams(-2, inputHeight)
        cancelLabel.tag = FormConstants.CANCEL_TAG_PREFIX + itemDomain.elementId
        cancelLabel.text = context.getString(StringRes.cancel)
        cancelLabel.setTextColor(ContextCompat.getColor(context, ColorRes.red_2))
        cancelLabel.visibility = View.GONE
        cancelLabel.setOnClickListener(ActionClickListener(itemDomain, this, 3))

        val uploadIcon = ImageView(context)
        uploadIcon.tag = FormConstants.UPLOAD_TAG_PREFIX + itemDomain.elementId
        uploadIcon.layoutParams = ConstraintLayout.LayoutParams(inputHeight, inputHeight)
        uploadIcon.setImageResource(DrawableRes.ic_upload)
        uploadIcon.setColorFilter(ContextCompat.getColor(context, statusColor), PorterDuff.Mode.SRC_ATOP)

        // This sets the status colors on a first pass from the attachment's own path and
        // sendStatus. updateAttachmentStatus recomputes them at the end, and it also requires a
        // '/' in the path.
        val filePath: String? = template.filePath
        if (TextUtils.isEmpty(filePath)) {
            cancelLabel.visibility = View.GONE
            uploadIcon.visibility = View.VISIBLE
        } else {
            statusColor = ColorRes.green_1
            cancelLabel.visibility = View.GONE
            if (template.sendStatus == 0) {
                statusColor = ColorRes.red_1
                cancelLabel.visibility = View.VISIBLE
            }
            uploadIcon.visibility = View.GONE
        }
        statusLabel.setTextColor(ContextCompat.getColor(context, statusColor))

        inputRow.addView(statusLabel)
        inputRow.addView(cancelLabel)
        inputRow.addView(uploadIcon)
        cardLayout.addView(inputRow)
        layout.addView(cardLayout)

        // A saved rawValue holds attachment JSON. Its filePath and sendStatus overwrite those of
        // the element's attachment, so a stored upload state wins over the template's state.
        val stored = itemDomain.elementResult
        if (stored != null) {
            val rawValue = stored.rawValue
            if (rawValue != null) {
                try {
                    val restored = ValdevelApp.gson.fromJson(rawValue, AttachmentDomainDao::class.java)
                    if (restored != null) {
                        val current = itemDomain.attachmentDomainDao
                        if (current != null) {
                            current.filePath = restored.filePath
                            current.sendStatus = restored.sendStatus
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // The error label is looked up in container, not in the new layout, which is not attached
        // yet. It may be null, which updateAttachmentStatus accepts.
        val errorText = container.findViewWithTag<TextView>(FormConstants.labelTag(itemDomain))
        updateAttachmentStatus(itemDomain, statusLabel, cancelLabel, uploadIcon, errorText)
        return layout
    }

    /**
     * Same structure as createGroupWidget, but it uses AddGroupClickListener with code 2 and
     * ElementUpdateFunctionH for the rows. It returns null under the same conditions.
     */
    fun createSectionWidget(itemDomain: ElementDomainDao): LinearLayout? {
        val edit: Int
        when (mode) {
            FormConstants.MODE_OFFICER -> {
                val authorized = FormConstants.isAuthorized(itemDomain)
                edit = if (!editable && authorized) 0 else 1
                if (!authorized && hideUnauthorized) return null
            }
            0, FormConstants.MODE_RESPONDENT ->
                edit = if (!editable) 0 else 1
            else -> edit = if (itemDomain.elementAuthorization.size == 0) {
                if (!editable) 0 else 1
            } else {
                val allowed = FormConstants.isAuthorized(itemDomain)
                if (!editable && allowed) 0 else 1
            }
        }
        val visible = isElementVisible(itemDomain)
        if (!visible) return null

        val layout = LinearLayout(context)
        layout.layoutParams = LinearLayout.LayoutParams(-1, -2)
        layout.orientation = 1
        FormConstants.setMargins(layout, 0, 16, 0, 0, 13)

        val header = LinearLayout(context)
        header.layoutParams = LinearLayout.LayoutParams(-1, -2)
        header.orientation = 0
        header.gravity = 51
        val labelView = (if (edit != 0) createSpinnerTitleView(itemDomain) else createElementTitle(itemDomain))!!
        labelView.layoutParams = LinearLayout.LayoutParams(-2, -2)
        FormConstants.setPadding(labelView, 0, 0, 0, 0)

        val labelHolder = LinearLayout(context)
        labelHolder.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        labelHolder.orientation = 0
        FormConstants.setPadding(labelHolder, 0, 0, 0, 0)
        labelHolder.gravity = 16
        labelHolder.addView(labelView)
        header.addView(labelHolder)

        val results = itemDomain.groupBuilderResult
        val groups = ArrayList<FormBuilderDomainDao>()
        for (item in results) {
            val errorFiles = ArrayList<ElementDomainDao>()
            val children = ArrayList<ElementDomainDao>()
            children.addAll(item.elements)
            children.addAll(item.officerElements)
            for (child in children) {
                val attachment = child.attachmentDomainDao
                if (child.type == 16 && attachment != null && attachment.sendStatus == 0 &&
                    !TextUtils.isEmpty(attachment.filePath) &&
                    !"${attachment.filePath}".contains("http")) {
                    errorMessages.add("${itemDomain.label} - ${child.label}")
                    errorFiles.add(child)
                }
            }
            if (errorFiles.isNotEmpty()) groups.add(item)
        }

        if (edit == 0) {
            val buttonSize = DimenUtils.dp(24)
            val addButton = ImageView(context)
            addButton.id = FormConstants.newViewId()
            addButton.layoutParams = ConstraintLayout.LayoutParams(buttonSize, buttonSize)
            addButton.setImageResource(DrawableRes.ic_add_square)
            addButton.setOnClickListener(AddGroupClickListener(itemDomain, results, this, 2))
            header.addView(addButton)
        }
        layout.addView(header)

        if (results.size == 0 && edit != 0) {
            val empty = TextView(context)
            empty.layoutParams = LinearLayout.LayoutParams(-2, -2)
            FormConstants.setMargins(empty, 0, 8, 0, 0, 13)
            empty.text = "-"
            empty.setTextIsSelectable(true)
            empty.setTextColor(ContextCompat.getColor(context, ColorRes.black_2))
            empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenRes.font_medium))
            layout.addView(empty)
        }

        val rec = RecyclerView(context)
        rec.layoutParams = LinearLayout.LayoutParams(-1, -2)
        FormConstants.setMargins(rec, 0, 8, 0, 0, 13)
        rec.tag = FormConstants.spinnerTag(itemDomain)
        val layoutManager = LinearLayoutManager(context, 1, false)
        rec.adapter = GroupAdapter(results, ElementUpdateFunctionH(this, itemDomain))
        rec.layoutManager = layoutManager
        layout.addView(rec)
        return layout
    }

    fun createLocationWidget(itemDomain: ElementDomainDao): LinearLayout? {
        // Outside officer mode, an editable type 9 element in compact mode gets no widget.
        if (mode != FormConstants.MODE_OFFICER && itemDomain.type == 9 && editable && compactMode) {
            return null
        }

        // Here, authorized means the display form: the spinner title, an "empty" text when no
        // point is stored, and a pin that opens the point elsewhere. In officer mode, and in other
        // modes whose element lists authorizations, it is true when editable is set or the officer
        // lacks permission. Mode 0 needs editable, and respondent mode also forces it for type 9.
        var authorized = false
        if (mode == FormConstants.MODE_OFFICER) {
            val allowed = FormConstants.isAuthorized(itemDomain)
            if (editable || !allowed) authorized = true
            if (!allowed && hideUnauthorized) return null
        } else if (mode == 0) {
            if (editable) authorized = true
        } else if (mode == FormConstants.MODE_RESPONDENT) {
            if (editable) authorized = true
            if (itemDomain.type == 9) authorized = true
        } else if (itemDomain.elementAuthorization.size == 0) {
            if (editable) authorized = true
        } else {
            val allowed = FormConstants.isAuthorized(itemDomain)
            if (editable || !allowed) authorized = true
            if (!allowed && hideUnauthorized) return null
        }

        val visible = isElementVisible(itemDomain)
        if (!visible) return null

        val layout = LinearLayout(context)
        layout.layoutParams = LinearLayout.LayoutParams(-1, -2)
        layout.orientation = 1

        if (authorized) layout.addView(createSpinnerTitleView(itemDomain))
        else layout.addView(createElementTitle(itemDomain))

        // Coordinates come from the result's value as LocationResultDomainDao JSON. A missing or
        // unreadable value leaves 0.0, 0.0, which counts as no location.
        var lat = 0.0
        var lng = 0.0
        val stored = itemDomain.elementResult
        if (stored != null) {
            val raw = stored.value
            if (raw != null) {
                try {
                    val coordinates = ValdevelApp.gson.fromJson(raw, LocationResultDomainDao::class.java)
                    lat = coordinates.lat
                    lng = coordinates.lng
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // In the display form with no location, an editable, authorized type 9 element in officer
        // mode is dropped entirely, and every other case shows a "location data is empty" text.
        // The input form shows a map even at 0.0, 0.0.
        if (authorized && lat == 0.0 && lng == 0.0) {
            if (editable) {
                val officerEdit = mode == FormConstants.MODE_OFFICER &&
                        itemDomain.type == 9 && FormConstants.isAuthorized(itemDomain)
                if (officerEdit) return null
            }
            layout.addView(createElementLabel(null, context.getString(StringRes.location_data_is_empty), false))
        } else {
            var mapHeight: Int
            try {
                val display: Display?
                val sdk = Build.VERSION.SDK_INT
                // Context.getDisplay exists from API 30; older versions read the default display
                // from the window service. Any exception, such as one from a context with no
                // display, falls back to 900 px.
                display = if (sdk >= 30) {
                    context.display
                } else {
                    (context.getSystemService("window") as WindowManager).defaultDisplay
                }
                val metrics = DisplayMetrics()
                if (display != null) {
                    if (sdk >= 30) display.getRealMetrics(metrics)
                    else display.getMetrics(metrics)
                    // For a screen 1080 px wide where DimenUtils.dp(48) gives 144, mapHeight is
                    // 936, and the map area below gets 936 * 2 / 3 = 624 px.
                    mapHeight = metrics.widthPixels - DimenUtils.dp(48)
                } else {
                    mapHeight = 900
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mapHeight = 900
            }

            val mapHost = LinearLayout(context)
            mapHost.id = FormConstants.newViewId()
            mapHost.layoutParams = LinearLayout.LayoutParams(-1, -2)
            mapHost.orientation = 1
            FormConstants.setMargins(mapHost, 0, 12, 0, 0, 13)
            mapHost.setBackgroundResource(DrawableRes.shape_rounded_4_white_1_stroke_grey_3)

            val mapContainer = ConstraintLayout(context)
            mapContainer.id = FormConstants.newViewId()
            mapContainer.layoutParams = ConstraintLayout.LayoutParams(-1, mapHeight * 2 / 3)

            // The fragment host needs its own generated id because FragmentTransaction.add places
            // the fragment into the view with that id. The spinner tag lets findMapFragment locate
            // this host later.
            val fragmentHost = FrameLayout(context)
            val fragmentId = FormConstants.newViewId()
            fragmentHost.id = fragmentId
            fragmentHost.tag = FormConstants.spinnerTag(itemDomain)
            fragmentHost.layoutParams = FrameLayout.LayoutParams(-1, -1)

            val transaction = fragment.childFragmentManager.beginTransaction()
            val mapFragment = CustomSupportMapFragment()
            val scroll = scrollView
            if (scroll != null) {
                // Keeps the surrounding scroll view from taking over map gestures.
                mapFragment.onMapTouch = { scroll.requestDisallowInterceptTouchEvent(true) }
            }
            // The fragment tag starts with MAP_FRAGMENT_PREFIX so that clearFragments can match it
            // on the next rebuild.
            transaction.add(fragmentId, mapFragment, FormConstants.MAP_FRAGMENT_PREFIX + itemDomain.elementId)
            // commit is asynchronous, so the fragment's view is created later. getMapAsync hands
            // the map to MapLoadCallback once it is ready, together with the stored coordinates
            // and the authorized flag.
            transaction.commit()

            mapFragment.getMapAsync(MapLoadCallback(this, authorized, mapFragment, itemDomain, lat, lng))
            mapContainer.addView(fragmentHost)

            val pinSize = DimenUtils.dp(48)
            val pinIcon = ImageView(context)
            pinIcon.id = FormConstants.newViewId()
            pinIcon.layoutParams = ConstraintLayout.LayoutParams(pinSize, pinSize)
            pinIcon.setImageResource(DrawableRes.ic_place_24)
            // Only the display form makes the pin open a geo: URI for the stored point, in
            // whatever app handles it.
            if (authorized) {
                pinIcon.setOnClickListener { view ->
                    view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lng")))
                }
            }
            mapContainer.addView(pinIcon)

            // Pins the marker icon to the centre of the map, lifted by its own height.
            val constraintSet = ConstraintSet()
            constraintSet.clone(mapContainer)
            constraintSet.connect(pinIcon.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, pinSize)
            constraintSet.connect(pinIcon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(pinIcon.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(pinIcon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.applyTo(mapContainer)

            FormConstants.setMargins(mapContainer, 1, 0, 1, 1, 2)
            mapHost.addView(mapContainer)
            layout.addView(mapHost)
        }
        return layout
    }

    /**
     * Shows a photo. The source is the saved result's value, or defaultValue when there is no
     * result. When a result exists, its value is used even if it is empty, and then nothing is
     * shown. The chosen path is written back into defaultValue.
     */
    fun createPhotoWidget(itemDomain: ElementDomainDao): LinearLayout? {
        val defaultValue = itemDomain.defaultValue
        val stored = itemDomain.elementResult
        val path = if (stored != null) stored.value else defaultValue
        if (TextUtils.isEmpty(path)) return null

        itemDomain.defaultValue = path

        val layout = LinearLayout(context)
        layout.layoutParams = LinearLayout.LayoutParams(-2, -2)
        layout.orientation = 1
        FormConstants.setMargins(layout, 0, 16, 0, 0, 13)

        // 900 px is the base used when no display can be read.
        var mapHeight = 900
        try {
            val display: Display?
            val sdk = Build.VERSION.SDK_INT
            display = if (sdk >= 30) {
                context.display
            } else {
                (context.getSystemService("window") as WindowManager).defaultDisplay
            }
            val metrics = DisplayMetrics()
            if (display != null) {
                if (sdk >= 30) display.getRealMetrics(metrics)
                else display.getMetrics(metrics)
                mapHeight = metrics.widthPixels - DimenUtils.dp(48)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The image is a square half the computed width; for example, a mapHeight of 936 gives 468
        // px.
        val imageHeight = mapHeight / 2
        val imageView = ImageView(context)
        imageView.id = FormConstants.newViewId()
        imageView.layoutParams = LinearLayout.LayoutParams(imageHeight, imageHeight)
        // ActionClickListener with code 0 handles taps on the image.
        imageView.setOnClickListener(ActionClickListener(this, itemDomain, 0))
        layout.addView(imageView)

        // The retry block starts hidden, and a tap on it loads the same path into the image again.
        val retryLabel = createRetryLayout(itemDomain, mapHeight) { target ->
            loadImage(imageView, target, path, mapHeight)
        }
        layout.addView(retryLabel)

        // loadImage shows the image and hides the retry block before the load starts.
        // PhotoLoadCallback receives both views and the size to react to the outcome.
        loadImage(imageView, retryLabel, path, mapHeight)

        if (itemDomain.label != null) {
            val label = TextView(context)
            label.layoutParams = LinearLayout.LayoutParams(-2, -2)
            FormConstants.setMargins(label, 0, 8, 0, 12, 5)
            label.typeface = ResourcesCompat.getFont(context, FontRes.poppins_medium)
            label.setTextColor(ContextCompat.getColor(context, ColorRes.grey_2))
            label.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(DimenRes.font_small)
            )
            label.text = itemDomain.label
            layout.addView(label)
        }
        return layout
    }

    fun createVideoWidget(itemDomain: ElementDomainDao): LinearLayout? {
        val defaultValue = itemDomain.defaultValue
        // The source is defaultValue, or the result's rawValue when defaultValue is empty. It is
        // written back into defaultValue, so the lookups further down read this same value again.
        val fallback = if (TextUtils.isEmpty(itemDomain.defaultValue) && itemDomain.elementResult != null) {
            itemDomain.elementResult!!.rawValue
        } else defaultValue
        if (TextUtils.isEmpty(fallback)) return null

        itemDomain.defaultValue = fallback

        val layout = LinearLayout(context)
        layout.layoutParams = LinearLayout.LayoutParams(-1, -2)
        layout.orientation = 1
        FormConstants.setMargins(layout, 0, 16, 0, 0, 13)

        val frame = LinearLayout(context)
        frame.layoutParams = LinearLayout.LayoutParams(-1, -2)
        frame.orientation = 1

        var mapHeight = 900
        try {
            val display: Display?
            val sdk = Build.VERSION.SDK_INT
            display = if (sdk >= 30) {
                context.display
            } else {
                (context.getSystemService("window") as WindowManager).defaultDisplay
            }
            val metrics = DisplayMetrics()
            if (display != null) {
                if (sdk >= 30) display.getRealMetrics(metrics)
                else display.getMetrics(metrics)
                mapHeight = metrics.widthPixels - DimenUtils.dp(48)
                // The frame gets a fixed height of two thirds of the computed width only when a
                // display was read; otherwise it wraps its content.
                frame.layoutParams = LinearLayout.LayoutParams(-1, mapHeight * 2 / 3)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val videoHost: LinearLayout
        // A source containing "m3u8" is played as HLS with ExoPlayer, and anything else is loaded
        // in a WebView.
        if (fallback!!.contains("m3u8")) {
            videoHost = LinearLayout(context)
            videoHost.layoutParams = LinearLayout.LayoutParams(-1, -1)
            videoHost.orientation = 1

            val stored = if (TextUtils.isEmpty(itemDomain.defaultValue) && itemDomain.elementResult != null) {
                itemDomain.elementResult!!.rawValue
            } else itemDomain.defaultValue
            val streamUrl = g0_2.o(itemDomain.type, itemDomain.subType, stored)

            val playerView = StyledPlayerView(context)
            playerView.layoutParams = LinearLayout.LayoutParams(-1, -1)
            playerView.useController = false
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
            playerView.showController()

            val player = Ref.ObjectRef<ExoPlayer>()
            player.element = buildHlsPlayer(streamUrl)
            // The player is registered before it is shown, so releasePlayers frees it on the next
            // rebuild.
            hlsPlayers.add(player)
            playerView.player = player.element
            videoHost.addView(playerView)

            // A retry releases the old player, builds a new one for the same URL and shows it again.
            val retryLabel = createRetryLayout(itemDomain, mapHeight, PlayerSetupLambda(player, this, streamUrl, playerView))
            videoHost.addView(retryLabel)

            player.element.addListener(PlayerErrorListener(playerView, retryLabel))
        } else {
            videoHost = LinearLayout(context)
            videoHost.layoutParams = LinearLayout.LayoutParams(-1, -1)
            videoHost.orientation = 1

            val stored = if (TextUtils.isEmpty(itemDomain.defaultValue) && itemDomain.elementResult != null) {
                itemDomain.elementResult!!.rawValue
            } else itemDomain.defaultValue
            val streamUrl = g0_2.o(itemDomain.type, itemDomain.subType, stored)

            val webView = WebView(context)
            webView.isFocusableInTouchMode = true
            webView.layoutParams = LinearLayout.LayoutParams(-1, -1)
            val webSettings: WebSettings = webView.settings
            // JavaScript and DOM storage are on and zoom is off. LOAD_NO_CACHE makes every load
            // bypass the cache.
            webSettings.javaScriptEnabled = true
            webSettings.builtInZoomControls = false
            webSettings.displayZoomControls = false
            webSettings.useWideViewPort = true
            webSettings.loadWithOverviewMode = true
            webSettings.domStorageEnabled = true
            webSettings.setSupportZoom(false)
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.webChromeClient = WebChromeClient()
            webView.clearHistory()

            // A YouTube address is wrapped in a full-size iframe. It is HTML-escaped with
            // TextUtils.htmlEncode so that quotes in it cannot break the src attribute. Other
            // addresses are loaded directly.
            if (streamUrl.contains("https://www.youtube.com")) {
                webView.loadData(
                    "<html><body><iframe width=\"100%\" height=\"100%\" " +
                        "src=\"${TextUtils.htmlEncode(streamUrl)}\" frameborder=\"0\" allowfullscreen></iframe></body></html>",
                    "text/html",
                    "utf-8"
                )
            } else {
                webView.loadUrl(streamUrl)
            }
            videoHost.addView(webView)

            val retryLabel = createRetryLayout(itemDomain, mapHeight, ReloadLambda(this, webView))
            videoHost.addView(retryLabel)

            // The client is set after the retry block exists because LoginRedirectWebViewClient
            // receives that block along with the WebView.
            webView.webViewClient = LoginRedirectWebViewClient(webView, retryLabel, itemDomain, this)
        }
        // Both branches tag their host the same way, so the media area of an element can be found
        // by MEDIA_TAG_PREFIX plus its id.
        videoHost.tag = FormConstants.MEDIA_TAG_PREFIX + itemDomain.elementId

        frame.addView(videoHost)
        layout.addView(frame)

        if (itemDomain.label != null) {
            val label = TextView(context)
            label.layoutParams = LinearLayout.LayoutParams(-2, -2)
            FormConstants.setMargins(label, 0, 8, 0, 12, 5)
            label.typeface = ResourcesCompat.getFont(context, FontRes.poppins_medium)
            label.setTextColor(ContextCompat.getColor(context, ColorRes.grey_2))
            label.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(DimenRes.font_small)
            )
            label.text = itemDomain.label
            layout.addView(label)
        }
        return layout
    }

    /**
     * Builds a dropdown row: a title with a hidden refresh icon, a hidden progress bar and the
     * spinner itself. Each is tagged so setLoading, updateOptionsSpinner and createSelectWidget
     * can find it. labelMode true also selects the stored option once the spinner is laid out.
     * Returns null for a hidden element.
     */
    fun createSpinnerWidget(itemDomain: ElementDomainDao, labelMode: Boolean): LinearLayout? {
        val visible = isElementVisible(itemDomain)
        if (!visible) return null

        val layout = LinearLayout(context)
        layout.layoutParams = LinearLayout.LayoutParams(-1, -2)
        layout.orientation = 1
        FormConstants.setMargins(layout, 0, 16, 0, 0, 13)

        val row = LinearLayout(context)
        row.layoutParams = LinearLayout.LayoutParams(-1, -2)
        row.orientation = 0
        row.gravity = 19

        val titleView = createElementTitle(itemDomain)!!
        titleView.layoutParams = LinearLayout.LayoutParams(-2, -2)
        FormConstants.setPadding(titleView, 0, 0, 0, 0)

        val titleWrap = LinearLayout(context)
        titleWrap.layoutParams = LinearLayout.LayoutParams(-2, -2)
        titleWrap.orientation = 0
        FormConstants.setPadding(titleWrap, 0, 0, 0, 0)
        titleWrap.gravity = 16
        titleWrap.addView(titleView)
        row.addView(titleWrap)

        val iconSize = DimenUtils.dp(16)
        val refreshIcon = ImageView(context)
        refreshIcon.tag = "FORMBUILDER_WIDGET_" + itemDomain.elementId + FormConstants.ACTION_SUFFIX
        refreshIcon.id = FormConstants.newViewId()
        refreshIcon.layoutParams = ConstraintLayout.LayoutParams(iconSize, iconSize)
        refreshIcon.setImageResource(DrawableRes.ic_refresh_primary)
        refreshIcon.visibility = View.GONE
        row.addView(refreshIcon)

        layout.addView(row)

        val progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        progress.tag = "FORMBUILDER_WIDGET_" + itemDomain.elementId + FormConstants.PROGRESS_SUFFIX
        progress.layoutParams = LinearLayout.LayoutParams(-1, -2)
        FormConstants.setMargins(progress, 0, 16, 0, 0, 13)
        progress.visibility = View.GONE
        layout.addView(progress)

        // Position 0 is the "----" placeholder, so active option i sits at position i + 1. An
        // element with no active options gets an empty adapter.
        val activeOptions = itemDomain.options.filter { it.status == 1 }
        val stored = itemDomain.elementResult
        val storedValue = stored?.value
        var preselected: Int = -1
        val labels: Array<String?> = if (activeOptions.size > 0) {
            arrayOfNulls(activeOptions.size + 1)
        } else {
            arrayOfNulls(activeOptions.size)
        }
        if (activeOptions.isNotEmpty()) {
            labels[0] = "----"
            for (i in activeOptions.indices) {
                val option = activeOptions[i]
                if (option.status == 1) {
                    // preselected is the position of the last option that the stored value starts
                    // with. For example, a stored "4;Name" with options valued 2 and 4 gives
                    // position 2. It stays -1 when nothing matches.
                    if (!TextUtils.isEmpty(storedValue) &&
                        storedValue!!.startsWith("${option.value}")) {
                        preselected = i + 1
                    }
                    labels[i + 1] = option.text
                }
            }
        }

        val spinner = AppCompatSpinner(context)
        spinner.layoutParams = LinearLayout.LayoutParams(-1, -2)
        spinner.tag = FormConstants.spinnerTag(itemDomain)
        FormConstants.setMargins(spinner, -8, 12, 0, 0, 12)
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, labels)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        if (labelMode) {
            try {
                // post waits until the spinner is attached. performItemClick then goes through the
                // click handling for the preselected item, as if the user had picked it.
                spinner.post {
                    spinner.setSelection(preselected)
                    try {
                        val itemView = spinner.adapter.getView(preselected, null, spinner)
                        spinner.performItemClick(itemView, preselected, spinner.adapter.getItemId(preselected))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // createSelectWidget later replaces this listener with CascadeSelectListener for dropdowns
        // it builds.
        spinner.onItemSelectedListener = ElementSpinnerErrorClearer(titleView, itemDomain)
        if (mode == FormConstants.MODE_OFFICER && !FormConstants.isAuthorized(itemDomain)) {
            ViewUtils.disable(spinner)
        }
        layout.addView(spinner)
        return layout
    }

    /**
     * Builds a caption block: the text, an asterisk icon at its end when required, and an optional
     * grey description below. The tag is set only when tagKey is given, so a label built with null
     * cannot be found by tag. viewStyle 0 draws large black text; other styles use medium grey, or
     * large bold black for a section label.
     */
    fun createElementLabel(
        tagKey: String?,
        text: String?,
        required: Boolean,
        sectionLabel: Boolean = false,
        description: String? = null
    ): LinearLayout {
        val layout = LinearLayout(context)
        layout.layoutParams = LinearLayout.LayoutParams(-2, -2)
        layout.orientation = 1
        FormConstants.setMargins(layout, 0, 16, 0, 0, 13)

        val label = TextView(context)
        label.layoutParams = LinearLayout.LayoutParams(-2, -2)
        if (tagKey != null) label.tag = tagKey
        label.typeface = ResourcesCompat.getFont(context, FontRes.nunito)
        if (required) {
            label.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableRes.ic_asterisk_symbol, 0)
            label.compoundDrawablePadding = DimenUtils.dp(4)
        }
        label.text = text
        label.setTextIsSelectable(true)
        if (viewStyle == 0) {
            label.setTextColor(ContextCompat.getColor(context, ColorRes.black_2))
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenRes.font_large))
        } else {
            var color = ColorRes.grey_2
            var size = context.resources.getDimension(DimenRes.font_medium)
            if (sectionLabel) {
                color = ColorRes.black_1
                label.setTypeface(label.typeface, Typeface.BOLD)
                size = context.resources.getDimension(DimenRes.font_large)
            }
            label.setTextColor(ContextCompat.getColor(context, color))
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
        layout.addView(label)

        if (description != null) {
            val desc = TextView(context)
            desc.layoutParams = LinearLayout.LayoutParams(-2, -2)
            FormConstants.setMargins(desc, 0, 4, 0, 0, 13)
            desc.typeface = ResourcesCompat.getFont(context, FontRes.nunito)
            desc.text = description
            desc.setTextIsSelectable(true)
            desc.setTextColor(ContextCompat.getColor(context, ColorRes.grey_2))
            desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenRes.font_medium))
            layout.addView(desc)
        }
        return layout
    }

    /**
     * Returns null only for hidden elements. An asterisk is added when presence is 1, except in
     * officer mode for elements the officer is not authorized for, whose inputs are disabled.
     */
    fun createElementTitle(itemDomain: ElementDomainDao): LinearLayout? {
        val visible = isElementVisible(itemDomain)
        if (!visible) return null
        var required = false
        if (itemDomain.presence == 1) {
            required = mode != FormConstants.MODE_OFFICER || FormConstants.isAuthorized(itemDomain)
        }
        return createElementLabel(FormConstants.labelTag(itemDomain), itemDomain.label, required, false, itemDomain.labelDescription)
    }

    /**
     * Read-only counterpart of createWidget. Container-like types (location, section, area,
     * groups, media and attachments) get their full widgets, and every other element gets a title
     * plus its stored value as text. parentMode 12 marks a call from addMatchingElement, which
     * shows only the part after the last ';'.
     */
    fun addElementView(layout: LinearLayout, itemDomain: ElementDomainDao, parentMode: Int) {
        val visible = isElementVisible(itemDomain)
        if (!visible) return

        // Type 9 is routed to the map here together with type 10, whereas createWidget routes only
        // type 10.
        if (itemDomain.type == 10 || itemDomain.type == 9) {
            val child = createLocationWidget(itemDomain)
            if (child != null) layout.addView(child)
        } else if (itemDomain.type == 11 && !g0_2.p(itemDomain.type, itemDomain.subType)) {
            val child = createSectionWidget(itemDomain)
            if (child != null) layout.addView(child)
        } else if (itemDomain.type == 12) {
            val child = createAreaWidget(itemDomain)
            if (child != null) layout.addView(child)
        } else if (itemDomain.type == 13) {
            val child = createGroupWidget(itemDomain)
            if (child != null) layout.addView(child)
        } else if (itemDomain.type == 14) {
            val child = createGroupListWidget(itemDomain)
            if (child != null) layout.addView(child)
        } else if (itemDomain.type == 15) {
            if (itemDomain.subType == 1) {
                val child = createPhotoWidget(itemDomain)
                if (child != null) layout.addView(child)
            } else if (itemDomain.subType == 2) {
                val child = createVideoWidget(itemDomain)
                if (child != null) layout.addView(child)
            }
        } else if (itemDomain.type == 16) {
            val attachment = itemDomain.attachmentDomainDao

            // Without a usable file only the title and a dash are shown.
            var collapse = true
            if (attachment != null) {
                // With filterMode below 1, a read-only form needs any file path. Otherwise the
                // path must contain the base URL stored under the preference key read here, or the
                // default address for the "prod" flavor when none is stored. With filterMode 1 or
                // more, any non-empty path is enough.
                if (filterMode < 1) {
                    if (readOnly) {
                        if (!TextUtils.isEmpty(attachment.filePath)) collapse = false
                    } else if (!TextUtils.isEmpty(attachment.filePath)) {
                        val filePath = "${attachment.filePath}"
                        var baseUrl = PreferenceStore.getString("URL_TARGET_FENDADOR_API")
                        if (TextUtils.isEmpty(baseUrl)) {
                            val flavor = "prod"
                            baseUrl = if (flavor == "dev") "https://testapi.formapp.example/"
                            else if (flavor == "demo") "https://demo.api.formapp.example/"
                            else "https://api.formapp.example/"
                        }
                        if (filePath.contains(baseUrl!!)) collapse = false
                    }
                } else if (!TextUtils.isEmpty(attachment.filePath)) {
                    collapse = false
                }
            }

            if (collapse) {
                layout.addView(createSpinnerTitleView(itemDomain))
                layout.addView(createElementLabel(null, "-", false))
            } else {
                val child = createAttachmentWidget(itemDomain)
                if (child != null) {
                    val current = itemDomain.attachmentDomainDao
                    // An attachment shown with sendStatus 0 adds its label to errorMessages.
                    if (current != null && current.sendStatus == 0) {
                        errorMessages.add(itemDomain.label.toString())
                    }
                    layout.addView(child)
                }
            }
        } else {
            layout.addView(createSpinnerTitleView(itemDomain))
            if (!g0_2.p(itemDomain.type, itemDomain.subType)) {
                if (parentMode == 12) {
                    val valueView = TextView(context)
                    valueView.layoutParams = LinearLayout.LayoutParams(-2, -2)
                    valueView.tag = FormConstants.labelTag(itemDomain)
                    FormConstants.setMargins(valueView, 0, 8, 0, 0, 13)
                    var display = "-"
                    val result = itemDomain.elementResult
                    if (result != null) {
                        try {
                            val raw = "${result.value}"
                            // Only the text after the last ';' is shown, so "7;North" shows
                            // "North". A value without ';' is shown whole.
                            display = if (raw.contains(";")) raw.split(";").last() else raw
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    valueView.text = display
                    valueView.setTextIsSelectable(true)
                    valueView.setTextColor(ContextCompat.getColor(context, ColorRes.black_2))
                    valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenRes.font_medium))
                    layout.addView(valueView)
                } else {
                    val valueView = TextView(context)
                    valueView.layoutParams = LinearLayout.LayoutParams(-2, -2)
                    valueView.tag = FormConstants.ELEMENT_TAG_PREFIX + itemDomain.elementId
                    FormConstants.setMargins(valueView, 0, 8, 0, 0, 13)
                    var display = "-"
                    var optionValues: String? = null
                    val result = itemDomain.elementResult
                    if (result != null) {
                        optionValues = result.value
                        // Stored option values are turned into option texts in the order of
                        // element.options, not the order they were stored. For example, "3,1" with
                        // options 1:A, 2:B and 3:C shows "A, C". Values with no matching option
                        // are dropped; if none match, the result is empty and the "-" stays.
                        if (itemDomain.options.size > 0) {
                            // Shows the texts of the selected options instead of their values.
                            val values = ArrayList<String>()
                            if (!TextUtils.isEmpty(optionValues)) {
                                if (optionValues!!.contains(",")) {
                                    values.addAll(optionValues.split(","))
                                } else {
                                    values.add(optionValues)
                                }
                            }
                            val matchedOptions = itemDomain.options.filter { values.contains("${it.value}") }
                            val labels = ArrayList<String?>()
                            for (option in matchedOptions) {
                                labels.add(option.text)
                            }
                            optionValues = labels.joinToString(", ")
                        }
                    }
                    if (optionValues != null && optionValues.isNotEmpty()) {
                        display = optionValues
                        val isCurrency = itemDomain.type == 3 &&
                            (itemDomain.subType == 8 || itemDomain.subType == 7)
                        // Type 3 values with subType 7 or 8 are reformatted with g0_2.u before
                        // display, the same way the input widget prefills them.
                        if (isCurrency) display = g0_2.u(optionValues, itemDomain, false)
                    }
                    valueView.text = display
                    valueView.setTextIsSelectable(true)
                    valueView.setTextColor(ContextCompat.getColor(context, ColorRes.black_2))
                    valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenRes.font_medium))
                    layout.addView(valueView)
                }
            }
        }
    }

    /**
     * Works like createElementTitle, but it always returns a view, even for hidden elements, and
     * uses a smaller caption. The label gets the element's label tag so errors can be set on it.
     * When g0_2.p is true for the element, the caption is bold, black, larger and has a bigger top
     * margin.
     */
    fun createSpinnerTitleView(itemDomain: ElementDomainDao): LinearLayout {
        val layout = LinearLayout(context)
        layout.layoutParams = LinearLayout.LayoutParams(-2, -2)
        layout.orientation = 1

        var required = false
        if (itemDomain.presence == 1) {
            required = mode != FormConstants.MODE_OFFICER || FormConstants.isAuthorized(itemDomain)
        }

        val label = TextView(context)
        label.layoutParams = LinearLayout.LayoutParams(-2, -2)
        label.tag = FormConstants.labelTag(itemDomain)
        label.text = itemDomain.label
        if (required) {
            label.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableRes.ic_asterisk_symbol, 0)
            label.compoundDrawablePadding = DimenUtils.dp(4)
        }

        var size = context.resources.getDimension(DimenRes.font_small)
        if (g0_2.p(itemDomain.type, itemDomain.subType)) {
            FormConstants.setMargins(label, 0, 24, 0, 0, 13)
            label.setTypeface(label.typeface, Typeface.BOLD)
            label.setTextColor(ContextCompat.getColor(context, ColorRes.black_1))
            size = context.resources.getDimension(DimenRes.font_medium)
        } else {
            FormConstants.setMargins(label, 0, 12, 0, 0, 13)
            label.setTextColor(ContextCompat.getColor(context, ColorRes.grey_2))
        }
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        layout.addView(label)

        val description = itemDomain.labelDescription
        if (description != null) {
            val desc = TextView(context)
            desc.layoutParams = LinearLayout.LayoutParams(-2, -2)
            FormConstants.setMargins(desc, 0, 4, 0, 0, 13)
            desc.typeface = ResourcesCompat.getFont(context, FontRes.nunito)
            desc.text = description
            desc.setTextIsSelectable(true)
            desc.setTextColor(ContextCompat.getColor(context, ColorRes.grey_2))
            desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenRes.font_medium))
            layout.addView(desc)
        }
        return layout
    }

    /**
     * Builds the hidden failure block for a media element: an error image half of size wide and a
     * message asking for a refresh, tagged with the element's error tag. A tap passes the block
     * itself to refresh. loadImage, for example, uses it to hide the block again before retrying.
     */
    fun createRetryLayout(itemDomain: ElementDomainDao, size: Int, refresh: (LinearLayout) -> Unit): LinearLayout {
        val iconSize = size / 2
        val layout = LinearLayout(context)
        layout.layoutParams = LinearLayout.LayoutParams(iconSize, -2)
        layout.orientation = 1
        layout.tag = FormConstants.LAYOUT_TAG_PREFIX + itemDomain.elementId
        layout.gravity = 17
        layout.visibility = View.GONE

        val icon = ImageView(context)
        icon.layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
        icon.setImageResource(DrawableRes.img_action_failed)
        layout.addView(icon)

        val text = TextView(context)
        text.layoutParams = LinearLayout.LayoutParams(-2, -2)
        FormConstants.setMargins(text, 0, 8, 0, 0, 13)
        text.typeface = ResourcesCompat.getFont(context, FontRes.poppins_medium)
        text.setTextColor(ContextCompat.getColor(context, ColorRes.red_1))
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenRes.font_small))
        text.tag = FormConstants.errorTag(itemDomain)
        text.gravity = 17
        text.text = context.getString(StringRes.error_message_something_went_wrong) + "\n" + context.getString(StringRes.refresh)
        layout.addView(text)

        layout.setOnClickListener { refresh(layout) }
        return layout
    }

    /**
     * Releases every tracked ExoPlayer and forgets it. viewForm, loadForm and addGroupRow call
     * this before clearing the container, so players from removed views do not keep streaming.
     */
    private fun releasePlayers() {
        for (ref in hlsPlayers) ref.element?.release()
        hlsPlayers.clear()
    }

    /** Creates a player that starts the HLS stream at [url] as soon as it is prepared. */
    fun buildHlsPlayer(url: String?): ExoPlayer {
        // The HTTP stack comes from HttpClientFactory through the OkHttp data source. The MIME
        // type is set explicitly for the HLS source, and a null url gives a MediaItem with no URI.
        val player = ExoPlayer.Builder(context).build()
        val dataSourceFactory = OkHttpDataSource.Factory(HttpClientFactory.builder().build())
        val mediaItem = MediaItem.Builder()
            .setUri(if (url != null) Uri.parse(url) else null)
            .setMimeType("application/x-mpegURL")
            .build()
        val source = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        player.setMediaSource(source)
        // prepare starts loading, and playWhenReady makes playback begin on its own once enough is
        // buffered.
        player.prepare()
        player.playWhenReady = true
        return player
    }

    /** Rebuilds the form while hiding elements the officer is not authorized for. */
    fun loadForm() {
        // errorMessages is cleared before rebuilding because building the widgets fills it again.
        errorMessages.clear()
        releasePlayers()
        clearFragments(fragment, container)
        // The flag is set before building and never reset in this method, so later builds also
        // hide unauthorized elements.
        hideUnauthorized = true

        val group = form
        if (hasVisibleContent(group)) {
            val layout = LinearLayout(context)
            layout.layoutParams = LinearLayout.LayoutParams(-1, -2)
            layout.orientation = 1
            layout.tag = FormConstants.groupTag(group)
            // Inputs when not editable, read-only values otherwise, per mode.
            GenerateFormCoroutine(this, layout).run()
            // An empty layout is not added, which leaves container empty after the clear above.
            if (layout.childCount == 0) return
            container.addView(layout)
        }
    }

    /** Shows the form's group results either on a map (flag 6) or as a searchable list (flag 7). */
    fun addGroupRow(index: Int, flag: Int) {
        // Flag 6 draws a map with a search button and an info panel, and flag 7 draws a search box
        // over a list of result cards. Any other flag adds nothing, so the layout stays empty and
        // is not attached. index becomes the id of a synthetic element that carries every result
        // and, with status 1, is always visible.
        releasePlayers()
        clearFragments(fragment, container)
        val group = form
        if (hasVisibleContent(group)) {
            val layout = LinearLayout(context)
            layout.layoutParams = LinearLayout.LayoutParams(-1, -2)
            layout.orientation = 1
            layout.tag = FormConstants.groupTag(group)
            // Nothing is built when the form has no ordinary elements.
            if (group.elements.size > 0) {
                val element = ElementDomainDao()
                element.elementId = index
                element.name = group.name
                element.label = group.name
                val results = ArrayList<FormBuilderDomainDao>()
                // GenerateInformationCoroutine fills results, which are then sorted with
                // FormIdComparator before display.
                GenerateInformationCoroutine(this, results).run()
                results.sortWith(FormIdComparator())
                element.status = 1
                element.groupBuilderResult = results
                if (flag != 6) {
                    if (flag == 7) {
                        val listLayout: LinearLayout?
                        if (isElementVisible(element)) {
                            listLayout = LinearLayout(context)
                            listLayout.layoutParams = LinearLayout.LayoutParams(-1, -2)
                            listLayout.orientation = 1
                            // filteredGroups starts with all results here, and filterGroups later
                            // narrows it.
                            filteredGroups.clear()
                            filteredGroups.addAll(element.groupBuilderResult)
                            if (filteredGroups.size == 0) {
                                var imageSize: Int
                                try {
                                    val display: Display?
                                    val sdk = Build.VERSION.SDK_INT
                                    display = if (sdk >= 30) {
                                        context.display
                                    } else {
                                        (context.getSystemService("window") as WindowManager).defaultDisplay
                                    }
                                    val metrics = DisplayMetrics()
                                    if (display != null) {
                                        if (sdk >= 30) display.getRealMetrics(metrics)
                                        else display.getMetrics(metrics)
                                        imageSize = metrics.widthPixels - DimenUtils.dp(48)
                                    } else {
                                        imageSize = 900
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    imageSize = 900
                                }
                                val emptyLayout = LinearLayout(context)
                                emptyLayout.layoutParams = LinearLayout.LayoutParams(-1, -2)
                                emptyLayout.orientation = 1
                                emptyLayout.gravity = 17
                                emptyLayout.visibility = View.GONE
                                val emptyImage = ImageView(context)
                                emptyImage.layoutParams = LinearLayout.LayoutParams(imageSize, imageSize)
                                emptyImage.setImageResource(DrawableRes.img_action_not_found)
                                emptyLayout.addView(emptyImage)
                                val emptyText = TextView(context)
                                emptyText.layoutParams = LinearLayout.LayoutParams(-1, -2)
                                FormConstants.setMargins(emptyText, 0, 8, 0, 0, 13)
                                val typeface = ResourcesCompat.getFont(context, FontRes.poppins_medium)
                                emptyText.gravity = 17
                                emptyText.typeface = typeface
                                emptyText.setTextColor(ContextCompat.getColor(context, ColorRes.red_1))
                                emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenRes.font_small))
                                emptyText.tag = FormConstants.errorTag(element)
                                emptyText.gravity = 17
                                emptyText.text = context.getString(StringRes.error_message_data_not_found)
                                emptyLayout.addView(emptyText)
                                listLayout.addView(emptyLayout)
                            } else {
                                // Hidden JSON copy of all groups; the search filters from it.
                                val source = TextView(context)
                                source.layoutParams = LinearLayout.LayoutParams(-2, -2)
                                source.tag = FormConstants.JSON_TAG_PREFIX + element.elementId
                                // source is not added to any layout; it only carries the JSON that
                                // filterGroups parses on each search.
                                source.textSize = 1.0f
                                source.text = ValdevelApp.gson.toJson(filteredGroups)
                                source.visibility = View.GONE
                                val rec = RecyclerView(context)
                                rec.layoutParams = LinearLayout.LayoutParams(-1, -2)
                                val sideMargin = DimenUtils.toPx(24)
                                FormConstants.setMargins(rec, sideMargin, 8, sideMargin, 0, 8)
                                rec.tag = FormConstants.LIST_TAG_PREFIX + element.elementId
                                val layoutManager = LinearLayoutManager(context, 1, false)
                                rec.adapter = SearchResultAdapter(filteredGroups, SearchItemListener(this))
                                rec.layoutManager = layoutManager
                                val search = EditText(context, null, 0, StyleRes.CustomEditTextBox_WhiteRounded)
                                search.layoutParams = LinearLayout.LayoutParams(-1, -2)
                                search.setSingleLine(true)
                                search.hint = context.getString(StringRes.search)
                                search.setCompoundDrawablesWithIntrinsicBounds(
                                    ContextCompat.getDrawable(context, DrawableRes.ic_search), null, null, null
                                )
                                search.compoundDrawablePadding = DimenUtils.toPx(24)
                                search.isFocusable = true
                                search.isFocusableInTouchMode = true
                                search.hint = element.placeHolder
                                // The text watcher and the key listener share this handler and the
                                // same Ref for the pending runnable.
                                val handler = Handler(Looper.getMainLooper())
                                val pending = Ref.ObjectRef<Runnable>()
                                search.addTextChangedListener(SearchTextWatcher(pending, handler, this, search, source, rec))
                                search.setOnKeyListener(SearchKeyListener(pending, handler, this, search, source, rec))
                                listLayout.addView(search)
                                listLayout.addView(rec)
                            }
                        } else {
                            listLayout = null
                        }
                        if (listLayout != null) {
                            layout.addView(listLayout)
                        }
                    }
                } else {
                    // Map mode puts a SupportMapFragment in a RelativeLayout and stacks an
                    // initially hidden info panel and a search button over it.
                    val frame = RelativeLayout(context)
                    frame.layoutParams = RelativeLayout.LayoutParams(-1, -1)
                    val mapLayout = LinearLayout(context)
                    mapLayout.id = FormConstants.newViewId()
                    mapLayout.layoutParams = LinearLayout.LayoutParams(-1, -1)
                    mapLayout.orientation = 1
                    val fragmentHost = FrameLayout(context)
                    val fragmentId = FormConstants.newViewId()
                    fragmentHost.id = fragmentId
                    fragmentHost.tag = FormConstants.spinnerTag(element)
                    fragmentHost.layoutParams = FrameLayout.LayoutParams(-1, -1)
                    val transaction = fragment.childFragmentManager.beginTransaction()
                    val mapFragment = SupportMapFragment()
                    transaction.add(fragmentId, mapFragment, FormConstants.MAP_FRAGMENT_PREFIX + element.elementId)
                    transaction.commit()
                    // MapReadyCallback receives the synthetic element holding all sorted results.
                    mapFragment.getMapAsync(MapReadyCallback(element, this))
                    mapLayout.addView(fragmentHost)
                    frame.addView(mapLayout)
                    val pad24 = DimenUtils.dp(24)
                    val pad8 = DimenUtils.dp(8)
                    val infoPanel = LinearLayout(context)
                    val panelParams = RelativeLayout.LayoutParams(-1, -2)
                    panelParams.addRule(9)
                    panelParams.addRule(11)
                    panelParams.addRule(12)
                    panelParams.leftMargin = pad24
                    panelParams.rightMargin = pad24
                    infoPanel.layoutParams = panelParams
                    infoPanel.orientation = 1
                    // showObjectInfo finds this panel and its text by these tags to show one
                    // group's title and description.
                    infoPanel.tag = FormConstants.infoTag(element.elementId)
                    val infoText = TextView(context)
                    infoText.layoutParams = LinearLayout.LayoutParams(-1, -2)
                    val elementId = element.elementId
                    infoText.tag = FormConstants.INFO_TEXT_TAG_PREFIX + elementId
                    infoText.maxLines = 3
                    infoText.ellipsize = TextUtils.TruncateAt.END
                    infoText.setBackgroundColor(ContextCompat.getColor(context, ColorRes.white_1))
                    infoText.setPadding(pad24, pad24, pad24, pad24)
                    FormConstants.setMargins(infoText, 0, 0, 0, pad24, 7)
                    infoPanel.addView(infoText)
                    infoPanel.visibility = View.GONE
                    frame.addView(infoPanel)
                    val searchButton = TextView(context)
                    val buttonParams = RelativeLayout.LayoutParams(-2, -2)
                    buttonParams.addRule(14)
                    searchButton.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, DrawableRes.ic_search), null, null, null
                    )
                    searchButton.layoutParams = buttonParams
                    searchButton.setSingleLine(true)
                    searchButton.setBackgroundResource(DrawableRes.shape_rounded_24_white_1)
                    searchButton.backgroundTintList =
                        ContextCompat.getColorStateList(ValdevelApp.appContext(), ColorRes.primary_6)
                    searchButton.text = context.getString(StringRes.search_object)
                    searchButton.setPadding(pad24, pad8, pad24, pad8)
                    FormConstants.setMargins(searchButton, pad8, DimenUtils.dp(4), 0, 0, 12)
                    searchButton.compoundDrawablePadding = DimenUtils.toPx(8)
                    // The search button asks the host to reload through onRefresh.
                    searchButton.setOnClickListener { onRefresh() }
                    frame.addView(searchButton)
                    val outer = LinearLayout(context)
                    outer.layoutParams = LinearLayout.LayoutParams(-1, -1)
                    outer.orientation = 1
                    outer.addView(frame)
                    layout.addView(outer)
                }
            }
            if (layout.childCount == 0) return
            container.addView(layout)
        }
    }

    /**
     * Finds the CustomSupportMapFragment for an element. The host frame is located by the
     * element's spinner tag, and then the fragment owning that frame is looked up. That fragment's
     * children are searched for one whose root view is tagged INPUT_TAG_PREFIX plus the element
     * id. Returns null when the frame is missing or no child matches. FragmentManager.findFragment
     * throws if the frame belongs to no fragment.
     */
    fun findMapFragment(element: ElementDomainDao): CustomSupportMapFragment? {
        val tag = FormConstants.spinnerTag(element)
        val frame = container.findViewWithTag<FrameLayout>(tag) ?: return null

        val host = FragmentManager.findFragment<Fragment>(frame)

        var target: CustomSupportMapFragment? = null
        for (child in host.childFragmentManager.fragments) {
            var isTarget = false
            if (child is CustomSupportMapFragment) {
                val view = child.view
                val viewTag = view?.tag
                if (view != null && viewTag != null &&
                    viewTag == FormConstants.INPUT_TAG_PREFIX + element.elementId) {
                    isTarget = true
                }
            }
            if (isTarget) {
                target = child as CustomSupportMapFragment
                break
            }
        }
        return target
    }

    /**
     * Shows the image and hides the retry block before each load, so a retry starts from a clean
     * state. Exceptions while starting the load are printed and leave both views as just set.
     */
    fun loadImage(imageView: ImageView, layout: LinearLayout, url: String?, size: Int) {
        try {
            imageView.visibility = View.VISIBLE
            layout.visibility = View.GONE
            ImageLoader.load(
                context,
                url,
                false,
                imageView,
                DrawableRes.ic_app,
                DrawableRes.img_action_failed,
                PhotoLoadCallback(imageView, layout, size)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Same as [addGroupRow]. */
    fun build(index: Int, flag: Int) = addGroupRow(index, flag)

    /** Shows an element's changed attachment (its status views). */
    fun refreshElement(element: ElementDomainDao) = updateStatusViews(element)

    /**
     * Static entry points for listener classes and hosts. The wrappers forward to a builder's
     * methods or to the helpers below.
     */
    companion object {
        fun createWidget(element: ElementDomainDao, builder: WidgetBuilder): LinearLayout? = builder.createWidget(element)

        // The label is always built as a section label, which only changes its look when viewStyle
        // is not 0.
        fun createLabel(builder: WidgetBuilder, text: String?, required: Boolean, size: Int): LinearLayout =
            builder.createElementLabel(null, text, required, true)

        // Gson returns null for a null string, so when nothing was saved under the key, the given
        // element is returned.
        fun reloadElement(element: ElementDomainDao): ElementDomainDao = restoreElement(element) ?: element

        fun parseSelectedIndex(element: ElementDomainDao?): Int? = selectedParentId(element)

        fun showMapItem(fragment: Fragment, layout: LinearLayout, elementId: Int, group: FormBuilderDomainDao,
                        onClick: (FormBuilderDomainDao) -> Unit) = showObjectInfo(fragment, layout, elementId, group, onClick)

        /** Removes the map fragments hosted in [layout] and clears its views. */
        fun clearFragments(fragment: Fragment, layout: LinearLayout) {
            // Removes only the child fragments whose tag, with MAP_FRAGMENT_PREFIX stripped,
            // matches a view tag inside layout, so fragments of other layouts stay. Each removal
            // is committed separately and asynchronously, and the views are removed right after.
            val manager = fragment.childFragmentManager
            for (child in manager.fragments) {
                val tag = child.tag
                if (tag != null && layout.findViewWithTag<TextView>(
                        tag.replace(FormConstants.MAP_FRAGMENT_PREFIX, FormConstants.EMPTY)
                    ) != null) {
                    val transaction = manager.beginTransaction()
                    transaction.remove(child)
                    transaction.commit()
                }
            }
            layout.removeAllViews()
        }

        /** Id before the first ";" of the stored value, or of the only option. */
        fun selectedParentId(element: ElementDomainDao?): Int? {
            // The id is the number before the first ';' of the stored value, so "12;North" gives
            // 12. Without a ';' there, the single option's value is parsed the same way. A
            // non-numeric part before ';' makes parseInt throw NumberFormatException, which is not
            // caught. The result is null when neither source has a ';'.
            var id: Int? = null
            if (element != null) {
                val result = element.elementResult
                if (result != null) {
                    val value = result.value
                    if (value != null && value.contains(";")) {
                        id = Integer.parseInt(value.split(";")[0])
                    }
                }
                if (id == null && element.options.size == 1) {
                    val value = element.options[0].value
                    if (value != null && value.contains(";")) {
                        id = Integer.parseInt(value.split(";")[0])
                    }
                }
            }
            return id
        }

        /** Reads the copy of [element] saved in the preferences, or returns [element] on failure. */
        fun restoreElement(element: ElementDomainDao): ElementDomainDao? {
            // If the read or parse throws, the given element is returned. If nothing is stored,
            // Gson yields null instead.
            var result: ElementDomainDao? = element
            try {
                result = ValdevelApp.gson.fromJson(
                    PreferenceStore.getString(FormConstants.storageKey(element)),
                    ElementDomainDao::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        /** Shows the info panel of [group] on the map of element [elementId]. */
        fun showObjectInfo(
            fragment: Fragment,
            layout: LinearLayout,
            elementId: Int,
            group: FormBuilderDomainDao,
            onClick: (FormBuilderDomainDao) -> Unit
        ) {
            // The cast throws when no SupportMapFragment has that tag. The exception is printed
            // and the info panel is still updated.
            try {
                (fragment.childFragmentManager.findFragmentByTag(FormConstants.MAP_FRAGMENT_PREFIX + elementId) as SupportMapFragment)
                    .getMapAsync(ObjectMapCallback(group, 2))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val panel = layout.findViewWithTag<LinearLayout>(FormConstants.infoTag(elementId))
            if (panel != null) {
                panel.visibility = View.VISIBLE
                val infoText = layout.findViewWithTag<TextView>(FormConstants.INFO_TEXT_TAG_PREFIX + elementId)
                if (infoText != null) {
                    // The panel shows the title and description on two lines, and a tap passes the
                    // group to onClick.
                    infoText.text = group.title + "\n" + group.description
                }
                panel.setOnClickListener { onClick(group) }
            }
        }
    }
}
