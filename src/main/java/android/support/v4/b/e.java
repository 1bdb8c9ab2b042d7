package android.support.v4.b;

/**
 * Int-keyed map with parallel keys and values arrays. Only the first size slots are used. While
 * garbage is set, slots may hold the removal marker, and reads compact first.
 */
public final class e<E> implements Cloneable {
    // marks a removed slot until the arrays are compacted
    private static final Object DELETED = new Object();
    private int[] keys;
    private boolean garbage = false;
    private Object[] values;
    private int size;

    public e() {
        this((byte) 0);
    }

    private e(byte unused) {
        b.a();
        keys = new int[13];
        values = new Object[13];
        size = 0;
    }

    /**
     * Compacts first, so the index counts only live entries.
     */
    private int keyAt(int index) {
        if (garbage) {
            compact();
        }

        return keys[index];
    }

    private e<E> copy() {
        e clone;
        try {
            clone = (e) super.clone();
            // The arrays are copied so the clone never shares storage, but the stored values
            // themselves are shared.
            clone.keys = keys.clone();
            clone.values = values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone() does not throw here.
            throw new AssertionError(e);
        }
    }

    private E valueAt(int index) {
        if (garbage) {
            compact();
        }

        return (E) values[index];
    }

    // moves the live entries to the front and drops the removed ones
    private void compact() {
        int count = size;
        int i = 0;

        // For example, keys [1,2,3] with values [x, marker, y] and size=3 become keys [1,3], values
        // [x, y], and size=2.
        for (int j = 0; j < count; ++j) {
            Object value = values[j];
            if (value != DELETED) {
                if (j != i) {
                    keys[i] = keys[j];
                    values[i] = value;
                    // Clears the old slot so a moved value is not referenced twice.
                    values[j] = null;
                }

                ++i;
            }
        }

        garbage = false;
        size = i;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    @Override
    public final String toString() {
        if (garbage) {
            compact();
        }

        if (size <= 0) {
            return "{}";
        } else {
            // 28 chars per entry is only a starting capacity, and the builder grows past it.
            StringBuilder builder = new StringBuilder(size * 28);
            builder.append('{');

            for (int i = 0; i < size; ++i) {
                if (i > 0) {
                    builder.append(", ");
                }

                builder.append(keyAt(i));
                builder.append('=');
                E value = valueAt(i);
                // Avoids endless recursion when the map contains itself.
                if (value != this) {
                    builder.append(value);
                } else {
                    builder.append("(this Map)");
                }
            }

            builder.append('}');
            return builder.toString();
        }
    }
}
