package app.form.widget;

/** Colours of the service list, under their resource names. */
public final class WidgetColors {
    public static final int red_1 = com.valdevel.feature_smartgov_lite.R.color.red_1;
    public static final int primary_1 = com.valdevel.feature_smartgov_lite.R.color.primary_1;

    private WidgetColors() {
    }
}
