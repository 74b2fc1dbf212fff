package widget;

import id.fendador.metro.R;

/** Font resources of the form widgets. */
public final class FontRes {
    public static final int nunito = R.font.nunito;
    public static final int poppins_medium = R.font.poppins_medium;

    private FontRes() {
    }
}
