package reflection;

/** A screen's delegated property (its binding), as the dialogs' listeners name the array of them. */
public interface Property<T> extends kotlin.reflect.KProperty<T> {
}
