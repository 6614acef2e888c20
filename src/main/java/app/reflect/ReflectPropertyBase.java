/*
 * Declares an empty interface whose only member is another empty interface.
 */
package app.reflect;

public interface ReflectPropertyBase {

    public interface ReflectAccessor {
    }
}
