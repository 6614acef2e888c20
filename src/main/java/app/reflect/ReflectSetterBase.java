/*
 * Declares an empty interface with no members, constants or methods.
 */
package app.reflect;

public interface ReflectSetterBase {
}
