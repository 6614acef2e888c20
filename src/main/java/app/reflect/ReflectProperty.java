package app.reflect;

import i5.a_2;

/**
 * Property with no receiver: get and getDelegate take no arguments.
 */
public interface ReflectProperty extends ReflectPropertyBase, a_2 {
    public interface ReflectGetter extends ReflectPropertyBase.ReflectAccessor, a_2 {
    }

    Object get();

    Object getDelegate();

    ReflectGetter getGetter();
}
