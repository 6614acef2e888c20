/*
 * Lists the four visibility levels a reflected declaration can report, and keeps a Kotlin entries
 * list built from values.
 */
package app.reflect;

public enum ReflectVisibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
