/*
 * A reflected classifier that reports its full and short names and tests values for instance
 * membership.
 */
package app.reflect;

public interface ReflectClassifier extends ReflectContainer, ReflectElement {
    boolean isInstance(Object value);

    String getFullName();

    String getShortName();

    @Override
    int hashCode();
}
