package app.form.widget

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

/**
 * Modes, view tags and small view helpers of the form builder. WidgetBuilder tags each widget with
 * these, and WidgetChecker and the screens find the widgets again by the same tags. Its callers
 * also know it as FormConstants.
 */
object ViewTags {
    /** Respondent (member) mode: the applicant's elements only. 0 is drawn the same way. */
    const val MODE_RESPONDENT = 1
    const val MODE_MEMBER = MODE_RESPONDENT
    const val SINGLE_MODE = MODE_RESPONDENT
    /** Officer mode: the officer's elements only. Any other mode draws both lists. */
    const val MODE_OFFICER = 2
    const val OFFICER_MODE = MODE_OFFICER

    /** refreshGroupAdapter position that appends a group instead of replacing one. */
    const val APPEND_INDEX = -1

    const val WIDGET_TAG_PREFIX = "FORMBUILDER_WIDGET_"
    const val LABEL_TAG_PREFIX = "FORMBUILDER_LABEL_"
    const val OPTION_TAG_PREFIX = "FORMBUILDER_OPTION_"
    const val ERROR_TAG_PREFIX = "FORMBUILDER_ERROR_"
    const val RESULT_TAG_PREFIX = "FORMBUILDER_RESULT_"
    const val GROUP_TAG_PREFIX = "FORMBUILDER_GROUP_"
    const val INFO_TAG_PREFIX = "FORMBUILDER_INFO_"
    const val INFO_TEXT_TAG_PREFIX = "FORMBUILDER_INFO_TEXT_"
    const val STATUS_TAG_PREFIX = "FORMBUILDER_STATUS_"
    const val CANCEL_TAG_PREFIX = "FORMBUILDER_CANCEL_"
    const val UPLOAD_TAG_PREFIX = "FORMBUILDER_UPLOAD_"
    const val DOWNLOAD_TAG_PREFIX = "FORMBUILDER_DOWNLOAD_"
    const val MEDIA_TAG_PREFIX = "FORMBUILDER_MEDIA_"
    const val LIST_TAG_PREFIX = "FORMBUILDER_LIST_"
    const val LAYOUT_TAG_PREFIX = "FORMBUILDER_LAYOUT_"
    const val JSON_TAG_PREFIX = "FORMBUILDER_JSON_"
    const val INPUT_TAG_PREFIX = "FORMBUILDER_INPUT_"
    const val ELEMENT_TAG_PREFIX = "FORMBUILDER_ELEMENT_"
    const val MAP_FRAGMENT_PREFIX = "FORMBUILDER_MAP_"
    const val OPTIONS_SUFFIX = "_OPTIONS"
    const val keySuffix = OPTIONS_SUFFIX
    const val ACTION_SUFFIX = "_ACTION"
    const val PROGRESS_SUFFIX = "_PROGRESS"
    const val SUMMARY_SUFFIX = "_SUMMARY"
    const val STORAGE_SUFFIX = "_ELEMENT"
    const val EMPTY = ""
    /** Preference key of the attachment element whose file is being picked. */
    const val PENDING_ATTACHMENT_ELEMENT = "FORMBUILDER_PENDING_ATTACHMENT_ELEMENT"
    /** Name of the event recorded when a list item is tapped. */
    const val tap = "tap"

    /** Tag of the element's input view (EditText, Spinner, RadioGroup, list, map frame). */
    fun widgetTag(element: ElementDomainDao): String = inputTag(element.elementId)
    fun spinnerTag(element: ElementDomainDao): String = widgetTag(element)
    fun inputTag(elementId: Int): String = WIDGET_TAG_PREFIX + elementId
    fun editTextTag(elementId: Int): String = inputTag(elementId)

    /** Tag of the element's label, which also shows its error. */
    fun labelTag(element: ElementDomainDao): String = labelTag(element.elementId)
    fun labelTag(elementId: Int): String = LABEL_TAG_PREFIX + elementId
    fun textViewTag(elementId: Int): String = labelTag(elementId)
    fun elementTag(element: ElementDomainDao): String = labelTag(element)

    fun optionTag(element: ElementDomainDao, optionId: Int): String = OPTION_TAG_PREFIX + element.elementId + "_" + optionId
    fun errorTag(element: ElementDomainDao): String = ERROR_TAG_PREFIX + element.elementId
    fun resultTag(element: ElementDomainDao): String = RESULT_TAG_PREFIX + element.elementId
    fun groupTag(group: FormBuilderDomainDao): String = GROUP_TAG_PREFIX + group.formId
    fun infoTag(elementId: Int): String = INFO_TAG_PREFIX + elementId

    /** Preference key under which an element (with its picked attachment) is kept as JSON. */
    fun storageKey(element: ElementDomainDao): String = WIDGET_TAG_PREFIX + element.elementId + STORAGE_SUFFIX

    /** The server lists in elementAuthorization the rights of the signed-in user on the element. */
    fun isAuthorized(element: ElementDomainDao): Boolean = element.elementAuthorization.isNotEmpty()
    fun isEditable(element: ElementDomainDao): Boolean = element.status == 1 && isAuthorized(element)
    fun isVisible(element: ElementDomainDao): Boolean = element.status == 1

    fun newViewId(): Int = View.generateViewId()

    private fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density).toInt()

    /** Sets margins in dp; [rule] is applied as a RelativeLayout rule when the view sits in one. */
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int, rule: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams
            ?: LinearLayout.LayoutParams(-1, -2)
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom))
        if (params is RelativeLayout.LayoutParams) params.addRule(rule)
        view.layoutParams = params
    }

    /** Sets paddings in dp. */
    fun setPadding(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        view.setPadding(dp(left), dp(top), dp(right), dp(bottom))
    }
}
