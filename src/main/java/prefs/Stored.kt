package prefs

import app.dispatch.PreferenceStore

/** The text the app keeps under this key (PreferenceStore), null without one. */
val String.stored: String? get() = PreferenceStore.getString(this)
