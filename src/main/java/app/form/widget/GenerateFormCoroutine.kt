/*
 * Builds a form's views into the given LinearLayout, choosing element lists by builder.mode.
 * Officer mode uses officerElements, mode 0 or single mode uses elements, and any other mode uses
 * both. Each element is either handed to builder.addElementView with position -1, or built with
 * WidgetBuilder.createWidget, whose view is added only when it is non-null. Views are appended in
 * list order. In the mixed case, a label comes before each non-empty section, applicant section
 * first.
 */
package app.form.widget

import android.widget.LinearLayout
import id.fendador.metro.R
import com.valdevel.form_builder.WidgetBuilder

class GenerateFormCoroutine(
    val builder: WidgetBuilder,
    val layout: LinearLayout,
) {
    fun run() {
        if (builder.mode == ViewTags.OFFICER_MODE) {
            for (formElement in builder.form.officerElements) {
                // When editable, every element goes through addElementView, whatever its
                // visibility or type.
                if(builder.editable) {
                    builder.addElementView(layout, formElement, -1)
                } else {
                    // Read-only officer elements that ViewTags.isVisible accepts become plain
                    // widgets. The rest still go through addElementView.
                    if(ViewTags.isVisible(formElement)) {
                        val elementView = WidgetBuilder.createWidget(formElement, builder)
                        if (elementView != null)
                            layout.addView(elementView)
                    } else {
                        builder.addElementView(layout, formElement, -1)
                    }
                }
            }
        } else if (builder.mode == 0 || builder.mode == ViewTags.SINGLE_MODE) {
            for (formElement in builder.form.elements) {
                if(builder.editable) {
                    builder.addElementView(layout, formElement, -1)
                } else {
                    // A type 9 element takes the addElementView path only in single mode. In mode
                    // 0 it is built with createWidget like the other elements.
                    if (formElement.type == 9 && builder.mode == ViewTags.SINGLE_MODE) {
                        builder.addElementView(layout, formElement, -1)
                    } else {
                        val elementView = WidgetBuilder.createWidget(formElement, builder)
                        if (elementView != null)
                            layout.addView(elementView)
                    }
                }
            }
        } else {
            // Mix form
            if (builder.form.elements.size > 0) {
                // The heading label is added only when the section has elements, so an empty
                // section leaves no header.
                layout.addView(WidgetBuilder.createLabel(builder, builder.context.getString(R.string.applicant_form),
                    true, 16))

                for (formElement in builder.form.elements) {
                    if(builder.editable) {
                        builder.addElementView(layout, formElement, -1)
                    } else {
                        // Unlike the officer section below, read-only applicant elements here skip
                        // the isVisible test and are all built with createWidget.
                        val elementView = WidgetBuilder.createWidget(formElement, builder)
                        if (elementView != null)
                            layout.addView(elementView)
                    }
                }
            }

            if (builder.form.officerElements.size > 0) {
                layout.addView(
                    WidgetBuilder.createLabel(builder, builder.context.getString(R.string.officer_form),
                        true, 16))

                for (formElement in builder.form.officerElements) {
                    if(builder.editable) {
                        builder.addElementView(layout, formElement, -1)
                    } else {
                        if(ViewTags.isVisible(formElement)) {
                            val elementView = WidgetBuilder.createWidget(formElement, builder)
                            if (elementView != null)
                                layout.addView(elementView)
                        } else {
                            builder.addElementView(layout, formElement, -1)
                        }
                    }
                }
            }
        }
    }
}
