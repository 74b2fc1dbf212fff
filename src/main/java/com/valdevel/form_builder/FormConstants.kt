package com.valdevel.form_builder

/** The form builder's modes, tags and view helpers, under the name WidgetBuilder uses. */
typealias FormConstants = app.form.widget.ViewTags
