/*
 * Exposes the core module's app name string id as a constant.
 */
package util;

import com.valdevel.core.R;

public final class CoreStrings {
    public static final int app_name = R.string.app_name;

    private CoreStrings() {}
}
