/*
 * Re-exports the base feature's activity_main layout id; instances cannot be created.
 */
package basefeature;

import com.valdevel.component_base_feature.R;

public final class LayoutIds {
    public static final int activity_main = R.layout.activity_main;

    private LayoutIds() {}
}
