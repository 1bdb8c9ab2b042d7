package android.support.v4.b;

/**
 * Container helpers for e; a() is the hook its constructor calls before sizing its arrays.
 */
final class b {
    private b() {
    }

    static void a() {
    }
}
