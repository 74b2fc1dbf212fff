package collections;

/**
 * Joins texts with a separator (Kotlin's joinToString); prefix and postfix default to none when
 * null. The last argument is the mask of the arguments left to their defaults.
 */
public final class Joining {
    private Joining() {
    }

    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
                                      CharSequence postfix, Object transform, int defaults) {
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
        int i = 0;
        for (Object item : items) {
            if (i++ > 0) sb.append(separator);
            sb.append(item);
        }
        return sb.append(postfix == null ? "" : postfix).toString();
    }
}
