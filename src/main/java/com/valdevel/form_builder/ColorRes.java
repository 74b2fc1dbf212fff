/*
 * Gives the form widgets the colour ids of id.fendador.metro.R under ColorRes, so the widget code
 * refers to them through this one class. Each constant is the same int as the R field it copies.
 */
package com.valdevel.form_builder;

import id.fendador.metro.R;

/** Colour resources of the form widgets. */
public final class ColorRes {
    public static final int black_1 = R.color.black_1;
    public static final int black_2 = R.color.black_2;
    public static final int green_1 = R.color.green_1;
    public static final int grey_2 = R.color.grey_2;
    public static final int grey_5 = R.color.grey_5;
    public static final int primary_1 = R.color.primary_1;
    public static final int primary_6 = R.color.primary_6;
    public static final int red_1 = R.color.red_1;
    public static final int red_2 = R.color.red_2;
    public static final int white_1 = R.color.white_1;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private ColorRes() {
    }
}
