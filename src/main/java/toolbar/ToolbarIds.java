/*
 * Re-exports the base feature's toolbar view ids as int constants, so screens can look up those
 * toolbar views through this one class.
 */
package toolbar;

import com.valdevel.component_base_feature.R;

/** Ids of the toolbar views inside activity_main's baseToolbarLayout. */
public final class ToolbarIds {
    public static final int iv_custom_toolbar_back = R.id.iv_custom_toolbar_back;
    public static final int ll_custom_toolbar = R.id.ll_custom_toolbar;
    public static final int ll_toolbar_transparent = R.id.ll_toolbar_transparent;
    public static final int toolbar_base = R.id.toolbar_base;
    public static final int tv_custom_toolbar_subtitle = R.id.tv_custom_toolbar_subtitle;
    public static final int tv_custom_toolbar_title = R.id.tv_custom_toolbar_title;

    /**
     * Private constructor keeps it a holder of constants only.
     */
    private ToolbarIds() {}
}
