/*
 * A property whose value can be replaced through set, or through a setter that is itself a
 * one-argument Kotlin function.
 */
package app.reflect;

import kotlin.jvm.functions.Function1;

public interface ReflectMutableProperty extends ReflectProperty, ReflectPropertyBase {

    public interface ReflectSetter extends ReflectSetterBase, Function1 {
    }

    ReflectSetter getSetter();

    void set(Object value);
}
