/*
 * Reads the values a user entered into a form built from ElementDomainDao descriptions, finding
 * each widget in the layout by its ViewTags tag, validating it and turning it into element
 * results. fillResults writes each editable element's current value back into its own
 * elementResult, while getFormBuilderResult gathers results for a whole FormBuilderResultDomainDao
 * and yields null when any check fails. The per-type check methods share one return convention:
 * false means the check failed, a ResultDomainDao is one value, a list holds the rows of a nested
 * group, and null means nothing to record. The mode decides which element lists are read and which
 * elements count as editable. The latitude, longitude and map-location map supply location values
 * that no widget holds.
 */
package com.valdevel.form_builder

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.ElementResultDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderResultDomainDao
import com.valdevel.domain_form_builder.data.LocationResultDomainDao
import com.valdevel.domain_form_builder.data.OptionDomainDao
import com.valdevel.domain_form_builder.data.ResultDomainDao

import kotlinx.coroutines.runBlocking

import reflection.TypeReference

import app.dispatch.PreferenceStore

import app.form.widget.AreaResultCoroutine
import widget.GroupAdapter
import id.fendador.metro.R
import app.form.widget.ViewTags

import java.io.Serializable
import java.lang.reflect.Type
import java.math.BigDecimal

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.g0_2

/**
 * The layout must contain the label and widget views tagged by ViewTags for each element, and
 * context is used only to load error strings. With keepRawValues, getFormBuilderResult copies the
 * stored results of elements the user may not edit into its output instead of dropping them.
 */
class WidgetChecker(private val context: Context,
                    val formBuilderDao: FormBuilderDomainDao,
                    private val layout: LinearLayout,
                    val mode: Int,
                    private val lat: Double,
                    private val lng: Double,
                    private val locationResults: HashMap<String, LocationResultDomainDao>,
                    private val keepRawValues: Boolean = false) {

    /**
     * Decides per element whether the user may edit it. In officer mode this uses
     * ViewTags.isEditable. In modes other than 0 and member it uses isEditable only when the
     * element has authorization entries, and otherwise a non-zero form status. Only editable
     * elements with status 1 are read, always with checkOnly false, so missing mandatory values
     * set no error text.
     */
    fun fillResults(elements: ArrayList<ElementDomainDao>) {
        for (dao in elements) {
            val isWidgetAuth = if (mode == ViewTags.MODE_OFFICER) {
                ViewTags.isEditable(dao)
            } else if (mode != 0 && mode != ViewTags.MODE_MEMBER) {
                if (dao.elementAuthorization.size == 0) formBuilderDao.status != 0 else ViewTags.isEditable(dao)
            } else {
                formBuilderDao.status != 0
            }
            if (isWidgetAuth && dao.status == 1) {
                val result: Any? = when (dao.type) {
                    1, 2, 3, 7, 8 -> checkEditText(dao, false)
                    4 -> checkRadio(dao, false)
                    5 -> checkCheckBoxes(dao, false)
                    6 -> checkDropdown(dao, false)
                    9 -> checkGpsLocation(dao)
                    10 -> checkMapLocation(dao)
                    // Type 11 is read as a recycler group only when g0_2.p returns false for the
                    // type and subtype; otherwise the element gets no result.
                    11 -> if (!g0_2.p(dao.type, dao.subType)) {
                        checkRecyclerGroup(dao, false)
                    } else null
                    12 -> checkGroup(dao, false)
                    13, 14 -> checkRecyclerGroup(dao, false)
                    15 -> defaultResult(dao)
                    16 -> checkAttachment(dao, false)
                    else -> null
                }
                var rawValue: String? = null
                var value: String? = null
                // Only a single ResultDomainDao carries values. False, null or a group list leave
                // both fields null, so the element's result is replaced by an empty one. A null
                // result.value becomes the string "null" through the template.
                if (result is ResultDomainDao) {
                    rawValue = result.rawValue
                    value = "${result.value}"
                }
                val accValue = accumulateValue(dao, value)
                // Keeps the id from the previous elementResult, or 0 when there was none, and
                // records the accumulated option score from accumulateValue.
                dao.elementResult = ElementResultDomainDao(
                        dao.elementResult?.elementId ?: 0, dao.elementId, dao.label,
                        rawValue, value, dao.presence, dao.type, false, accValue)
            }
        }
    }

    /**
     * With checkOnly false, every editable widget is read again and errors are shown on the form.
     * With checkOnly true, most elements reuse their stored elementResult, and only unsent
     * attachments and the recycler group types 11, 13 and 14 are checked against their widgets.
     * useResultId makes each row carry the stored result's elementId where one exists. The result
     * lists rows in element sortOrder, or is null when any check returned false.
     */
    fun getFormBuilderResult(useResultId: Boolean, checkOnly: Boolean): FormBuilderResultDomainDao? {
        val formBuilderResultDao = FormBuilderResultDomainDao()
        formBuilderResultDao.formId = formBuilderDao.formId
        formBuilderResultDao.formResultId = formBuilderDao.formResultId
        val elementResults = arrayListOf<ElementResultDomainDao>()
        // Set to true as soon as one element fails validation
        var isValid = false
        // Blocks the calling thread until the whole loop, including the coroutine that checkGroup
        // runs for group elements, has finished.
        runBlocking {
            val elements = ArrayList<ElementDomainDao>()
            // Officer mode reads only officer elements, mode 0 and member mode read only member
            // elements, and any other mode reads both.
            if (mode == ViewTags.MODE_OFFICER) {
                elements.addAll(formBuilderDao.officerElements)
            } else if (mode == 0 || mode == ViewTags.MODE_MEMBER) {
                elements.addAll(formBuilderDao.elements)
            } else {
                elements.addAll(formBuilderDao.elements)
                elements.addAll(formBuilderDao.officerElements)
            }
            // Merges both lists into one order. For example, member elements with sortOrder 1 and
            // 3 and an officer element with sortOrder 2 come out as 1, 2, 3.
            elements.sortBy { it.sortOrder }
            runBlocking {
                for (dao in elements) {
                    var isWidgetAuth = false
                    when {
                        (mode == ViewTags.MODE_OFFICER) -> {
                            if (ViewTags.isEditable(dao)) {
                                isWidgetAuth = true
                            } else if (keepRawValues) {
                                val elementResult = dao.elementResult
                                // The second id is the stored result's elementId only when a
                                // stored result exists and useResultId is set; otherwise it is the
                                // element's own id.
                                elementResults.add(ElementResultDomainDao(
                                        dao.elementResult?.elementId ?: 0,
                                        if (elementResult != null && useResultId) elementResult.elementId else dao.elementId,
                                        dao.label, elementResult?.rawValue, elementResult?.value, dao.presence,
                                        dao.type, false, accumulateValue(dao, elementResult?.value)))
                            }
                        }
                        (mode == 0 || mode == ViewTags.MODE_MEMBER) -> {
                            isWidgetAuth = (formBuilderDao.status != 0)
                        }
                        else -> {
                            // In mixed modes, an element without authorization entries follows the
                            // form status, as in member mode.
                            if (dao.elementAuthorization.size == 0) {
                                isWidgetAuth = (formBuilderDao.status != 0)
                            } else if (ViewTags.isEditable(dao)) {
                                isWidgetAuth = true
                            } else if (keepRawValues) {
                                val elementResult = dao.elementResult
                                elementResults.add(ElementResultDomainDao(
                                        dao.elementResult?.elementId ?: 0,
                                        if (elementResult != null && useResultId) elementResult.elementId else dao.elementId,
                                        dao.label, elementResult?.rawValue, elementResult?.value, dao.presence,
                                        dao.type, false, accumulateValue(dao, elementResult?.value)))
                            }
                        }
                    }
                    // Elements that are not editable produce no row here; at most they were copied
                    // above.
                    if (isWidgetAuth) {
                        var result: Any? = null
                        if (dao.status == 1) {
                            if (checkOnly) {
                                when {
                                    dao.type == 16 -> {
                                        // A null attachment compares unequal to 0, so it takes the
                                        // stored-result branch rather than the widget check.
                                        if (dao.attachmentDomainDao?.sendStatus == 0) {
                                            result = checkAttachment(dao, true)
                                        } else {
                                            val elementResult = dao.elementResult
                                            if (elementResult != null) {
                                                result = ResultDomainDao(elementResult.rawValue, elementResult.value)
                                            }
                                        }
                                    }
                                    // When g0_2.p returns true for a type-11 element, this branch
                                    // is skipped and the else branch reuses the stored result.
                                    dao.type == 11 && !g0_2.p(dao.type, dao.subType) -> {
                                        result = checkRecyclerGroup(dao, true)
                                    }
                                    dao.type == 13 -> {
                                        result = checkRecyclerGroup(dao, true)
                                    }
                                    dao.type == 14 -> {
                                        result = checkRecyclerGroup(dao, true)
                                    }
                                    else -> {
                                        val elementResult = dao.elementResult
                                        if (elementResult != null) {
                                            result = ResultDomainDao(elementResult.rawValue, elementResult.value)
                                        }
                                    }
                                }
                            } else {
                                result = when (dao.type) {
                                    1, 2, 3, 7, 8 -> checkEditText(dao, true)
                                    4 -> checkRadio(dao, true)
                                    5 -> checkCheckBoxes(dao, true)
                                    6 -> checkDropdown(dao, true)
                                    9 -> checkGpsLocation(dao)
                                    10 -> checkMapLocation(dao)
                                    11 -> if (!g0_2.p(dao.type, dao.subType)) {
                                        checkRecyclerGroup(dao, true)
                                    } else null
                                    12 -> checkGroup(dao, true)
                                    13, 14 -> checkRecyclerGroup(dao, true)
                                    15 -> defaultResult(dao)
                                    16 -> checkAttachment(dao, true)
                                    else -> null
                                }
                            }
                        }
                        if (result != null) {
                            // A Boolean false marks the form as failed, but the loop goes on so
                            // that every failing widget still gets its error shown.
                            if (result == false) {
                                isValid = true
                            } else if (result is ResultDomainDao) {
                                // Single values are turned into rows with the accumulated score; a
                                // null value is stored as the string "null".
                                elementResults.add(ElementResultDomainDao(
                                        dao.elementResult?.elementId ?: 0,
                                        if (useResultId) dao.elementResult?.elementId ?: dao.elementId else dao.elementId,
                                        dao.label, result.rawValue, "${result.value}",
                                        dao.presence, dao.type, false, accumulateValue(dao, "${result.value}")))
                            } else if (result is ArrayList<*>) {
                                // Group checks return lists of ElementResultDomainDao rows, which
                                // are added as they are.
                                @Suppress("UNCHECKED_CAST")
                                elementResults.addAll(result as ArrayList<ElementResultDomainDao>)
                            }
                        } else {
                            // An element with no result still gets an empty row unless it is
                            // mandatory (presence 1).
                            if (dao.presence != 1) {
                                elementResults.add(ElementResultDomainDao(
                                        dao.elementResult?.elementId ?: 0,
                                        if (useResultId) dao.elementResult?.elementId ?: dao.elementId else dao.elementId,
                                        dao.label, null, null, dao.presence, dao.type, false, null))
                            }
                        }
                    }
                }
            }
        }
        formBuilderResultDao.elementResults = elementResults
        return if (isValid) null else formBuilderResultDao
    }

    /**
     * Prefers a non-empty defaultValue, then the stored result's value, and finally the possibly
     * empty defaultValue. Both the raw value and the value are set to the chosen string. For
     * example, defaultValue "" with a stored value "5" gives ResultDomainDao("5", "5").
     */
    private fun defaultResult(elemDao: ElementDomainDao): ResultDomainDao? {
        var modelValue: ResultDomainDao? = null
        try {
            val defaultValue = if (!TextUtils.isEmpty(elemDao.defaultValue)) {
                elemDao.defaultValue
            } else {
                if (elemDao.elementResult != null) {
                    elemDao.elementResult?.value
                } else {
                    elemDao.defaultValue
                }
            }
            modelValue = ResultDomainDao(defaultValue, defaultValue)
        } catch (ignored: Exception) {

        }
        return modelValue
    }

    /**
     * Reloads the element through WidgetBuilder.reloadElement to get its current attachment. A
     * missing file fails only a mandatory element during a checking pass. Otherwise the attachment
     * gets the element id, and the result carries it serialized as JSON for the raw value and as
     * the object itself for the value. Any exception yields null.
     */
    private fun checkAttachment(elemDao: ElementDomainDao, checkOnly: Boolean): Any? {
        var modelValue: Any? = null
        try {
            val error: TextView? = layout.findViewWithTag(ViewTags.labelTag(elemDao))
            error?.error = null
            val dao = WidgetBuilder.reloadElement(elemDao)
            val attachmentDomainDao = dao.attachmentDomainDao
            if (dao.presence == 1 && checkOnly && (attachmentDomainDao == null || TextUtils.isEmpty(attachmentDomainDao.filePath))) {
                error?.error = context.getString(R.string.mandatory)
                return false
            }
            attachmentDomainDao?.id = elemDao.elementId
            val json = ValdevelApp.json.toJson(attachmentDomainDao)
            modelValue = ResultDomainDao(json, attachmentDomainDao)
        } catch (ignored: Exception) {

        }
        return modelValue
    }

    /**
     * Handles text-like types 1, 2, 3, 7 and 8. The minimum length is checked first, and only for
     * non-empty text: with minimumLength 5, "abc" fails. Next, a mandatory element whose label is
     * visible must not be empty. In every non-empty visible case, type 3 text is normalized and
     * subtype 9 must match the email pattern. Exceptions are swallowed, so the last assigned value
     * (usually null) is returned.
     */
    private fun checkEditText(elemDao: ElementDomainDao, checkOnly: Boolean): Any? {
        var modelValue: Any? = null
        if (elemDao.status == 1) {
            try {
                val error: TextView = layout.findViewWithTag(ViewTags.labelTag(elemDao))
                error.error = null
                val editText: EditText? = layout.findViewWithTag(ViewTags.widgetTag(elemDao))
                // A missing widget records nothing for this element.
                if (editText == null) return null
                val text = editText.text
                if (!TextUtils.isEmpty(text)) {
                    val minLength = elemDao.minimumLength
                    if (minLength != null) {
                        if (minLength > 0) {
                            if (minLength > text.length) {
                                if (checkOnly) {
                                    // The message is built from the label's text and the required
                                    // length.
                                    error.error = context.getString(R.string.must_contain_digit, error.text.toString(), "$minLength")
                                    editText.error = context.getString(R.string.must_contain_digit, error.text.toString(), "$minLength")
                                }
                                return false
                            }
                        }
                    }
                }
                // A label with visibility GONE marks a hidden field, which is never treated as
                // mandatory.
                if (elemDao.presence == 1 && error.visibility != View.GONE) {
                    if (TextUtils.isEmpty(text)) {
                        if (checkOnly) {
                            error.error = context.getString(R.string.mandatory)
                        }
                        return false
                    }
                    val value = text.toString()
                    var dbString: String? = null
                    var textString = value
                    if (elemDao.type == 3) {
                        textString = normalizeNumber(elemDao, value)
                    }
                    if (elemDao.subType == 9) {
                        if (!Patterns.EMAIL_ADDRESS.matcher(textString).matches()) {
                            // Unlike the mandatory and length errors, the email error is shown
                            // even when checkOnly is false.
                            error.error = context.getString(R.string.wrong_format_email)
                            editText.error = context.getString(R.string.wrong_format_email)
                            return false
                        }
                    }
                    if (elemDao.type == 3) {
                        if (elemDao.subType == 8 || elemDao.subType == 7) {
                            // Only subtypes 7 and 8 of type 3 get a raw value from g0_2.u; a null
                            // from it falls back to the normalized text.
                            dbString = g0_2.u(textString, elemDao, false)
                        }
                    }
                    if (dbString == null) {
                        dbString = textString
                    }
                    modelValue = ResultDomainDao(dbString, textString)
                } else {
                    // An optional field is read only when it has text and its label is visible.
                    if (!TextUtils.isEmpty(text) && error.visibility != View.GONE) {
                        val value = text.toString()
                        var dbString: String? = null
                        var textString = value
                        if (elemDao.type == 3) {
                            textString = normalizeNumber(elemDao, value)
                        }
                        if (elemDao.subType == 9) {
                            if (!Patterns.EMAIL_ADDRESS.matcher(textString).matches()) {
                                error.error = context.getString(R.string.wrong_format_email)
                                editText.error = context.getString(R.string.wrong_format_email)
                                return false
                            }
                        }
                        if (elemDao.type == 3) {
                            if (elemDao.subType == 8 || elemDao.subType == 7) {
                                dbString = g0_2.u(textString, elemDao, false)
                            }
                        }
                        if (dbString == null) {
                            dbString = textString
                        }
                        modelValue = ResultDomainDao(dbString, textString)
                    } else {
                        // An empty or hidden optional field that had a non-empty stored value gets
                        // empty strings, so the old value is overwritten. With no stored value the
                        // result stays null.
                        val elementResult = elemDao.elementResult
                        if (elementResult != null && !TextUtils.isEmpty(elementResult.value)) {
                            modelValue = ResultDomainDao("", "")
                        }
                    }
                }
            } catch (e: Exception) {

            }
        }
        return modelValue
    }

    /**
     * Drops every '.' and then turns ',' into '.'. For example, "1.234,5" becomes "1234.5", and
     * for subtype 8, "12," becomes "12.0". last() needs non-empty text, and both callers pass only
     * non-empty text.
     */
    private fun normalizeNumber(elemDao: ElementDomainDao, text: String): String {
        var result = text.replace(".", "")
        if (elemDao.subType == 8) {
            if (result.last() == ',') {
                result += "0"
            }
        }
        return result.replace(",", ".")
    }

    /**
     * Collects the text and value of each checked active option and joins each list with commas.
     * For example, checked options A/1 and B/2 give raw "A,B" and value "1,2". If any active
     * option has no checkbox view, the whole element returns null.
     */
    private fun checkCheckBoxes(elemDao: ElementDomainDao, checkOnly: Boolean): Any? {
        var modelValue: Any? = null
        if (elemDao.status == 1) {
            try {
                val error: TextView = layout.findViewWithTag(ViewTags.labelTag(elemDao))
                val options = elemDao.options
                val optionNames = ArrayList<String>()
                val optionValues = ArrayList<String?>()
                options?.let {
                    for (optionModelDao in it) {
                        if (optionModelDao.status == 1) {
                            val checkBox: CheckBox = layout.findViewWithTag(ViewTags.optionTag(elemDao, optionModelDao.optionId))
                                    ?: return null
                            if (checkBox.isChecked) {
                                optionModelDao.text?.let {
                                    optionNames.add(it)
                                }
                                optionValues.add(optionModelDao.value)
                            }
                        }
                    }
                }
                error.error = null
                // A hidden mandatory element falls to the optional branch, where a hidden label
                // also suppresses the result.
                if (elemDao.presence == 1 && error.visibility != View.GONE) {
                    if (optionValues.size == 0) {
                        if (checkOnly) {
                            error.error = context.getString(R.string.mandatory)
                        }
                        return false
                    } else {
                        modelValue = ResultDomainDao(optionNames.joinToString(","), optionValues.joinToString(","))
                    }
                } else {
                    if (optionValues.size > 0 && error.visibility != View.GONE) {
                        modelValue = ResultDomainDao(optionNames.joinToString(","), optionValues.joinToString(","))
                    }
                }
            } catch (e: Exception) {

            }
        }
        return modelValue
    }

    /**
     * Spinner position 0 is the "----" placeholder, and the following positions index the active
     * options in order. For example, options a (active), b (inactive) and c (active) give [----,
     * a, c], so position 2 selects c. The spinner must list the same active options in the same
     * order.
     */
    private fun checkDropdown(elemDao: ElementDomainDao, checkOnly: Boolean): Any? {
        var modelValue: Any? = null
        if (elemDao.status == 1) {
            val error: TextView = layout.findViewWithTag(ViewTags.labelTag(elemDao))
            val spinner: Spinner = layout.findViewWithTag(ViewTags.widgetTag(elemDao))
            val selectedPos = spinner.selectedItemPosition
            val options = elemDao.options
            val optionModels = ArrayList<OptionDomainDao>()
            // The placeholder is added only when the element has options.
            if (options.size > 0) {
                optionModels.add(OptionDomainDao(-1, "-1", "----", 0, 1))
                for (optionModelDao in options) {
                    if (optionModelDao.status == 1) {
                        optionModels.add(optionModelDao)
                    }
                }
            }
            error.error = null
            if (elemDao.presence == 1 && error.visibility != View.GONE) {
                if (selectedPos < 1) {
                    if (checkOnly) {
                        error.error = context.getString(R.string.mandatory)
                    }
                    return false
                } else {
                    modelValue = ResultDomainDao(optionModels[selectedPos].text, optionModels[selectedPos].value)
                }
            } else {
                if (selectedPos > 0) {
                    // A hidden optional dropdown keeps the option text as the raw value but stores
                    // a null value.
                    modelValue = ResultDomainDao(optionModels[selectedPos].text, if (error.visibility != View.GONE) optionModels[selectedPos].value else null)
                }
            }
        }
        return modelValue
    }

    /**
     * Outside member mode, the constructor's coordinates are used. In member mode, the coordinates
     * come from the stored result's JSON, or stay 0.0, 0.0 when nothing is stored. The raw value
     * and the value are the same JSON of a LocationResultDomainDao keyed by the widget tag. A
     * parse failure yields null.
     */
    private fun checkGpsLocation(elemDao: ElementDomainDao): ResultDomainDao? {
        var modelValue: ResultDomainDao? = null
        try {
            val gpsTag = ViewTags.widgetTag(elemDao)
            var lat = 0.0
            var lng = 0.0
            if (mode != ViewTags.MODE_MEMBER) {
                lat = this.lat
                lng = this.lng
            } else {
                elemDao.elementResult?.value?.let {
                    val location = ValdevelApp.json.fromJson(LocationResultDomainDao::class.java, it)!!
                    lat = location.lat
                    lng = location.lng
                }
            }
            val dao = LocationResultDomainDao(gpsTag, lat, lng, null, null)
            val json = ValdevelApp.json.toJson(dao)
            modelValue = ResultDomainDao(json, json)
        } catch (ex: Exception) {

        }
        return modelValue
    }

    /**
     * Looks the location up in locationResults by the widget's tag. A found location is stored as
     * the same JSON for both the raw value and the value.
     */
    private fun checkMapLocation(elemDao: ElementDomainDao): Any? {
        var modelValue: Any? = null
        try {
            val mapTag = ViewTags.widgetTag(elemDao)
            val model = locationResults[mapTag]
            // A missing map location returns false when mandatory, which fails the whole form in
            // getFormBuilderResult, and null otherwise.
            modelValue = if (model == null) {
                if (elemDao.presence == 1) false else null
            } else {
                val json = ValdevelApp.json.toJson(model)
                ResultDomainDao(json, json)
            }
        } catch (ex: Exception) {

        }
        return modelValue
    }

    private fun checkRadio(elemDao: ElementDomainDao, checkOnly: Boolean): Any? {
        var modelValue: Any? = null
        if (elemDao.status == 1) {
            try {
                val error: TextView = layout.findViewWithTag(ViewTags.labelTag(elemDao))
                // A missing radio group records nothing for this element.
                val radioGroup: RadioGroup = layout.findViewWithTag(ViewTags.widgetTag(elemDao))
                        ?: return null
                val options = elemDao.options
                options?.let {
                    for (optionModelDao in it) {
                        if (optionModelDao.status == 1) {
                            val radioButton: RadioButton? = layout.findViewWithTag(ViewTags.optionTag(elemDao, optionModelDao.optionId))
                        }
                    }
                }
                var optionModelDao: OptionDomainDao? = null
                // With nothing checked, the group's checked id is -1 and findViewById returns
                // null, so no option is selected.
                val checked: RadioButton? = layout.findViewById(radioGroup.checkedRadioButtonId)
                if (checked != null) {
                    val tag = checked.tag
                    options?.let {
                        for (optionModel in it) {
                            // The checked button is matched to an option by comparing its view tag
                            // with each option's tag; the first match wins.
                            if (ViewTags.optionTag(elemDao, optionModel.optionId) == tag) {
                                optionModelDao = optionModel
                                break
                            }
                        }
                    }
                }
                error.error = null
                if (elemDao.presence == 1 && error.visibility != View.GONE) {
                    if (optionModelDao == null) {
                        if (checkOnly) {
                            error.error = context.getString(R.string.mandatory)
                        }
                        return false
                    } else {
                        modelValue = ResultDomainDao(optionModelDao?.text, optionModelDao?.value)
                    }
                } else {
                    if (optionModelDao != null) {
                        // A hidden optional radio keeps the option text but stores a null value.
                        modelValue = ResultDomainDao(optionModelDao?.text, if (error.visibility != View.GONE) optionModelDao?.value else null)
                    }
                }
            } catch (e: Exception) {

            }
        }
        return modelValue
    }

    /**
     * Works in two phases. The first decides from the GroupAdapter's item count whether the group
     * is valid: a mandatory group with a visible label and no items fails with false. The second
     * phase flattens the entered items into rows marked with the true flag. For example, two items
     * of three member elements each give six rows in member mode. Any exception returns null.
     */
    private fun checkRecyclerGroup(elemDao: ElementDomainDao, checkOnly: Boolean): Serializable? {
        var areaResults: ArrayList<FormBuilderDomainDao> = arrayListOf()
        val areaResultDomainDao = ArrayList<ElementResultDomainDao>()
        var valid = false
        var checkForce = false
        try {
            val labelTextView: TextView = layout.findViewWithTag(ViewTags.labelTag(elemDao))
            labelTextView.error = null
            // A missing RecyclerView records nothing for this element.
            val recyclerView: RecyclerView = layout.findViewWithTag(ViewTags.widgetTag(elemDao)) ?: return null
            // An adapter that is not a GroupAdapter throws here, and the catch returns null.
            val adapter = recyclerView.adapter as GroupAdapter
            val recyclerItemCount = adapter.itemCount
            areaResults = adapter.items
            if (elemDao.presence == 1 && labelTextView.visibility != View.GONE) {
                if (recyclerItemCount == 0) {
                    if (checkOnly) {
                        labelTextView.error = context.getString(R.string.mandatory)
                    }
                    return false
                } else {
                    valid = true
                }
            } else {
                if (recyclerItemCount > 0 && labelTextView.visibility != View.GONE) {
                    valid = true
                } else {
                    // An optional group that is empty or hidden falls through to the placeholder
                    // rows below.
                    checkForce = true
                }
            }
        } catch (ex: Exception) {
            return null
        }
        try {
            if (valid) {
                // Stores the entered items on the element so that its groupBuilderResult matches
                // what is reported.
                elemDao.groupBuilderResult = areaResults
                for (areaResult in areaResults) {
                    // Member rows are included in every mode except officer, and officer rows in
                    // every mode except 0 and member, so mixed modes get both.
                    if (mode != ViewTags.MODE_OFFICER) {
                        areaResultDomainDao.addAll(areaResult.elements.map {
                            val elementResult = it.elementResult
                            var rawValue = if (elementResult != null) elementResult.rawValue else null
                            if (elementResult != null && it.type == 3) {
                                if (it.subType == 8 || it.subType == 7) {
                                    // For type 3 subtypes 7 and 8, the stored raw value is passed
                                    // through g0_2.u with true as its last argument.
                                    rawValue = g0_2.u(rawValue, it, true)
                                }
                            }
                            val value = if (elementResult != null) elementResult.value else null
                            ElementResultDomainDao(
                                    it.elementResult?.elementId ?: 0, it.elementId, it.label, rawValue, value,
                                    it.presence, it.type, true, accumulateValue(it, value))
                        }.filterNotNull())
                    }
                    if (mode != 0 && mode != ViewTags.MODE_MEMBER) {
                        areaResultDomainDao.addAll(areaResult.officerElements.map {
                            val elementResult = it.elementResult
                            var rawValue = if (elementResult != null) elementResult.rawValue else null
                            if (elementResult != null && it.type == 3) {
                                if (it.subType == 8 || it.subType == 7) {
                                    rawValue = g0_2.u(rawValue, it, true)
                                }
                            }
                            val value = if (elementResult != null) elementResult.value else null
                            ElementResultDomainDao(
                                    it.elementResult?.elementId ?: 0, it.elementId, it.label, rawValue, value,
                                    it.presence, it.type, true, accumulateValue(it, value))
                        }.filterNotNull())
                    }
                }
                return areaResultDomainDao
            } else if (checkForce) {
                // Nothing entered: report every element of the group with a "null" value
                val groupBuilder = elemDao.groupBuilder!!
                // Placeholder rows come from the group's template, using the officer elements in
                // modes other than 0 and member and the member elements otherwise. A missing
                // groupBuilder throws and the catch returns null.
                val groupElements = if (mode != 0 && mode != ViewTags.MODE_MEMBER) groupBuilder.officerElements else groupBuilder.elements
                groupElements.forEach {
                    areaResultDomainDao.add(ElementResultDomainDao(it.elementResult?.elementId ?: 0, it.elementId,
                            it.label, "null", "null", it.presence, it.type, true, null))
                }
                return areaResultDomainDao
            } else {
                return null
            }
        } catch (ex: Exception) {
            return null
        }
    }

    /**
     * Runs AreaResultCoroutine with this checker, the group builder, checkOnly, a flag starting at
     * true and the list to fill, blocking until run returns. If the flag is false afterwards the
     * group reports false; otherwise it reports the filled list. An element without a groupBuilder
     * gives an empty list.
     */
    private fun checkGroup(elemDao: ElementDomainDao, checkOnly: Boolean): Serializable? {
        try {
            val isValid = Ref.BooleanRef()
            isValid.element = true
            val labelTextView: TextView = layout.findViewWithTag(ViewTags.labelTag(elemDao))
            labelTextView.error = null
            val elementResultDomainDao = ArrayList<ElementResultDomainDao>()
            elemDao.groupBuilder?.let { forBuilder ->
                runBlocking { AreaResultCoroutine(this@WidgetChecker, forBuilder, checkOnly, isValid, elementResultDomainDao).run() }
            }
            return if (isValid.element) elementResultDomainDao else false
        } catch (ex: Exception) {
            return null
        }
    }

    /**
     * Reads the dropdown's options from stored preferences through findSelectedOption, not from
     * the element. On a match, it writes an elementResult with the option text as the raw value
     * and the option value, and returns the element itself. With no selection, a mandatory element
     * returns false and an optional one null. A missing label view always gives null.
     */
    fun checkLiveDropdown(elemDao: ElementDomainDao, checkOnly: Boolean): Any? {
        try {
            val error: TextView? = layout.findViewWithTag(ViewTags.labelTag(elemDao))
            if (error != null) {
                error.error = null
                val selectedOption = findSelectedOption(layout, elemDao)
                if (selectedOption != null) {
                    elemDao.elementResult = ElementResultDomainDao(
                            elemDao.elementResult?.elementId ?: 0, elemDao.elementId, elemDao.label,
                            selectedOption.text, selectedOption.value, elemDao.presence, elemDao.type, true)
                    return elemDao
                }
                if (elemDao.presence == 1) {
                    if (checkOnly) {
                        error.error = context.getString(R.string.mandatory)
                    }
                    return false
                }
            }
        } catch (ignored: Exception) {

        }
        return null
    }

    companion object {
        /** The live check of an area dropdown, as the area coroutine calls it. */
        fun checkSpinner(checker: WidgetChecker, element: ElementDomainDao, checkOnly: Boolean): Any? =
            checker.checkLiveDropdown(element, checkOnly)

        /**
         * Type 3 returns the value unchanged. Types 4, 5 and 6 sum the nilai of each option whose
         * value appears in the comma-split value, and all other types and null values give null.
         * For example, "2,5" with option values 2 (nilai 10), 5 (nilai 3.5) and 7 (nilai 1) gives
         * "13.5". No match gives "0", and each option is counted at most once even if its value
         * repeats.
         */
        fun accumulateValue(element: ElementDomainDao, value: String?): String? {
            value?.let {
                if (element.type == 3) {
                    return it
                } else {
                    if (element.type == 4 || element.type == 5 || element.type == 6) {
                        var acc = BigDecimal.valueOf(0)
                        val selectedOptions = mutableListOf<String>()
                        if (it.contains(",")) {
                            val values = it.split(",")
                            selectedOptions.addAll(values)
                        } else {
                            selectedOptions.add(it)
                        }
                        runBlocking {
                            element.options.forEach { option ->
                                if (selectedOptions.contains(option.value)) {
                                    acc = acc.add(option.nilai)
                                }
                            }
                        }
                        return "$acc"
                    }
                }
            }
            return null
        }

        /**
         * Position 0 of the spinner counts as no selection. The selected item's string is compared
         * case-sensitively with the text of each option stored as JSON under a preference key
         * built from the element id and ViewTags.OPTIONS_SUFFIX. Missing stored options give null,
         * and so does a parse failure.
         */
        fun findSelectedOption(layout: LinearLayout, element: ElementDomainDao): OptionDomainDao? {
            var selectedOption: OptionDomainDao? = null
            val spinner: Spinner? = layout.findViewWithTag(ViewTags.widgetTag(element))
            if (spinner != null && spinner.selectedItemPosition > 0) {
                val selectedValue = spinner.selectedItem.toString()
                val dictionarySelected = mutableListOf<OptionDomainDao>()
                try {
                    val elementLiveJson = PreferenceStore.getString("FORMBUILDER_WIDGET_${element.elementId}${ViewTags.OPTIONS_SUFFIX}")
                    elementLiveJson?.let {
                        val types: Type = object : TypeReference<List<OptionDomainDao>>() {}.type
                        val optionItemList = ValdevelApp.json.fromJson<List<OptionDomainDao>>(it, types)
                        dictionarySelected.addAll(optionItemList)
                    }
                } catch (ex: Exception) {
                    return null
                }
                // Searches from the end, so when several options share the same text, the last one
                // wins.
                elementLiveJson@ for (i in dictionarySelected.indices.reversed()) {
                    val item = dictionarySelected[i]
                    if (item.text.equals(selectedValue, false)) {
                        selectedOption = item
                        break@elementLiveJson
                    }
                }
            }
            return selectedOption
        }
    }
}
