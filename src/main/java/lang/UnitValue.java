package lang;

/** Kotlin's Unit, under the name the dialogs' listener uses: its one value. */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }
}
