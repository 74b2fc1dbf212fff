package com.valdevel.feature_garrodor.ui.group

import app.dispatch.PreferenceStore
import app.form.widget.ViewTags
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.domain_form_builder.data.GroupResultDomainDao
import com.valdevel.feature_garrodor.R
import com.valdevel.feature_garrodor.databinding.FragmentGroupFormBinding
import com.valdevel.form_builder.WidgetBuilder
import com.valdevel.form_builder.WidgetChecker

/**
 * The form of one entry of a repeatable group. The form screen stores the entry's form (a blank
 * copy of the group, or the row being edited) as JSON under GROUP_DETAIL_VIEWER and passes the
 * row's position as pass_id (ViewTags.APPEND_INDEX for a new row). Saving checks the fields
 * (validateInput, then the form builder's checks) and hands the filled entry back under RESULT_KEY
 * as a GroupResultDomainDao, which the form screen puts into its group list.
 */
open class GroupFormFragment : BaseAppFragment() {

    val binding by FragmentAutoClearedValueBinding(FragmentGroupFormBinding::bind)
    var formBuilder: FormBuilderDomainDao? = null
    var group: Int = ViewTags.APPEND_INDEX

    override fun getLayoutId(): Int = R.layout.fragment_group_form

    override fun initData() {}

    override fun initViewModel() {}

    override fun onFirstStart() {
        val form = ValdevelApp.json.fromJson(FormBuilderDomainDao::class.java, PreferenceStore.getString(VIEWER_KEY)) ?: return
        formBuilder = form
        group = arguments?.getString("pass_id")?.toIntOrNull() ?: ViewTags.APPEND_INDEX
        WidgetBuilder(requireContext(), this, binding.llGroupForm, form, ViewTags.MODE_RESPONDENT, 0, false, true, null,
            { _, _ -> }, { _, _, _ -> }, { _, _ -> }, {}, {}, {}, {}, {}).loadForm()
        setupViews()
    }

    override fun onSetupViews() {
        binding.btnGroupSave.setOnClickListener { save() }
    }

    /** Hook for the screens that adjust the drawn fields. */
    open fun setupViews() {}

    /** The screen's own checks, before the form builder's. */
    open fun validateInput(): Boolean = true

    fun save() {
        val form = formBuilder ?: return
        val checker = WidgetChecker(requireContext(), form, binding.llGroupForm, ViewTags.MODE_RESPONDENT, 0.0, 0.0, HashMap())
        if (!validateInput() || checker.getFormBuilderResult(false, false) == null) {
            showMessage(getString(R.string.mandatory_field_must_be_filled))
            return
        }
        checker.fillResults(form.elements)
        setPreviousResult(ValdevelApp.json.toJson(GroupResultDomainDao(group, form, false)), RESULT_KEY)
        navigateUp()
    }

    companion object {
        const val VIEWER_KEY = "GROUP_DETAIL_VIEWER"
        const val RESULT_KEY = "GROUP_UPDATE_FILE_RESULT"
    }
}
