package id.fendador.feature_installer;

/** Build constants of the installer screens: this build is the production flavor. */
public final class BuildConfig {
    public static final String FLAVOR = "prod";

    private BuildConfig() {}
}
