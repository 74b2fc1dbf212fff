package storage

/** The app's preferences under the name the bill inquiry uses. */
typealias Preferences = app.dispatch.PreferenceStore
