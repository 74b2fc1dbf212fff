package widget;

import id.fendador.metro.R;

/** Style resources of the form widgets. */
public final class StyleRes {
    public static final int CustomEditTextBox_WhiteRounded = R.style.CustomEditTextBox_WhiteRounded;
    public static final int EditTextUnderline = R.style.EditTextUnderline;

    private StyleRes() {
    }
}
