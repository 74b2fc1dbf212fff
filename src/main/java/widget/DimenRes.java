/*
 * Re-exports the app's three font-size dimension ids as static ints in the widget package.
 */
package widget;

import id.fendador.metro.R;

/** Dimension resources of the form widgets. */
public final class DimenRes {
    public static final int font_large = R.dimen.font_large;
    public static final int font_medium = R.dimen.font_medium;
    public static final int font_small = R.dimen.font_small;

    private DimenRes() {
    }
}
