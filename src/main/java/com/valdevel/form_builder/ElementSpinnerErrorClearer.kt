/*
 * Clears the error marker on an element's TextView whenever any spinner item is selected. The view
 * is found inside the layout by the tag that ViewTags builds from the element's dao.
 */
package com.valdevel.form_builder

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import com.valdevel.domain_form_builder.data.ElementDomainDao

import app.form.widget.ViewTags

internal class ElementSpinnerErrorClearer(
    private val layout: LinearLayout?,
    private val dao: ElementDomainDao,
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) =
        try {
            // If the layout is null or no view has that tag, nothing happens; any exception is
            // printed and swallowed.
            layout?.findViewWithTag<TextView>(ViewTags.elementTag(dao))?.error = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
