/*
 * A property read with two receivers passed to getValue; the property and its getter both act as
 * two-argument Kotlin functions.
 */
package app.reflect;

import kotlin.jvm.functions.Function2;

public interface ReflectProperty2 extends ReflectPropertyBase, Function2 {

    public interface ReflectGetter2 extends ReflectPropertyBase.ReflectAccessor, Function2 {
    }

    Object getValue(Object first, Object second);

    ReflectGetter2 getGetter();
}
