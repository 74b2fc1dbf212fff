package v4

/** Which kind of local government the build is for: the selected area's own builds are neither. */
object FeatureToggle {
    fun isRegencyBuild(): Boolean = false
    fun isCityBuild(): Boolean = false
    /** Whether the service filter's first level lists only the kecamatan offices. */
    fun isKecamatanOnly(): Boolean = false

    /** Whether the chosen local government has switched on the module with this code. */
    fun isEnabled(code: String?): Boolean = app.feature.FeatureToggle.isEnabled(code)
}
