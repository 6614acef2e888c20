package app.reflect;

public enum ReflectVisibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    /**
     * Built once when the enum class initialises, from values().
     */
    private static final b5.a_2 entries = b5.b_2.a(values());
}
