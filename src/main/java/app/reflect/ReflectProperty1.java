/*
 * A property read from one receiver: get and getDelegate take that object, and both the property
 * and its getter act as one-argument Kotlin functions.
 */
package app.reflect;

import kotlin.jvm.functions.Function1;

public interface ReflectProperty1 extends ReflectPropertyBase, Function1 {

    public interface ReflectGetter1 extends ReflectPropertyBase.ReflectAccessor, Function1 {
    }

    Object get(Object obj);

    Object getDelegate(Object obj);

    ReflectGetter1 getGetter();
}
