/*
 * Re-exports four string resource ids of the efd feature module as static constants with the same
 * names.
 */
package res;

/** String ids of the receipt request screen, under their resource names. */
public final class StringResources {
    public static final int prepare_for_snapstruk = com.valdevel.feature_efd.R.string.prepare_for_snapstruk;
    public static final int feature_garrodor_create_snapstruk = com.valdevel.feature_efd.R.string.feature_garrodor_create_snapstruk;
    public static final int please_allow_camera_permission_for_access_this_services = com.valdevel.feature_efd.R.string.please_allow_camera_permission_for_access_this_services;
    public static final int feature_efd_merchant = com.valdevel.feature_efd.R.string.feature_efd_merchant;

    /**
     * The private constructor keeps the class from being instantiated; it holds only these ids.
     */
    private StringResources() {
    }
}
