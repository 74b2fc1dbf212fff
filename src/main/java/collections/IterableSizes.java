package collections;

import java.util.Collection;

/** The size to give a list built from an iterable: the collection's size, else ten. */
public final class IterableSizes {
    private IterableSizes() {
    }

    public static int sizeOrDefault(Iterable<?> iterable) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : 10;
    }
}
