package android.support.v4.b;

/**
 * Int-keyed map with keys in c and values in d. Only the first e slots are used. While b_3 is set,
 * slots may hold the removal marker, and reads compact first.
 */
public final class e<E> implements Cloneable {
    // marks a removed slot until the arrays are compacted
    private static final Object a = new Object();
    private int[] c;
    private boolean b_3 = false;
    private Object[] d;
    private int e;

    public e() {
        this((byte) 0);
    }

    private e(byte unused) {
        b.a();
        c = new int[13];
        d = new Object[13];
        e = 0;
    }

    /**
     * Compacts first, so the index counts only live entries.
     */
    private int a(int index) {
        if (b_3) {
            b();
        }

        return c[index];
    }

    private e<E> a() {
        e clone;
        try {
            clone = (e) super.clone();
            // The arrays are copied so the clone never shares storage, but the stored values
            // themselves are shared.
            clone.c = c.clone();
            clone.d = d.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone() does not throw here.
            throw new AssertionError(e);
        }
    }

    private E b(int index) {
        if (b_3) {
            b();
        }

        return (E) d[index];
    }

    // moves the live entries to the front and drops the removed ones
    private void b() {
        int count = e;
        int i = 0;
        int[] keys = c;
        Object[] values = d;

        // For example, keys [1,2,3] with values [x, marker, y] and e=3 become keys [1,3], values
        // [x, y], and e=2.
        for (int j = 0; j < count; ++j) {
            Object value = values[j];
            if (value != a) {
                if (j != i) {
                    keys[i] = keys[j];
                    values[i] = value;
                    // Clears the old slot so a moved value is not referenced twice.
                    values[j] = null;
                }

                ++i;
            }
        }

        b_3 = false;
        e = i;
    }

    @Override
    public final Object clone() {
        return a();
    }

    @Override
    public final String toString() {
        if (b_3) {
            b();
        }

        if (e <= 0) {
            return "{}";
        } else {
            // 28 chars per entry is only a starting capacity, and the builder grows past it.
            StringBuilder builder = new StringBuilder(e * 28);
            builder.append('{');

            for (int i = 0; i < e; ++i) {
                if (i > 0) {
                    builder.append(", ");
                }

                builder.append(a(i));
                builder.append('=');
                E value = b(i);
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
