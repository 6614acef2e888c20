package app.reflect;

import i5.l_2;

/**
 * Property read through one receiver, passed as the argument.
 */
public interface ReflectProperty1 extends ReflectPropertyBase, l_2 {

    public interface ReflectGetter1 extends ReflectPropertyBase.ReflectAccessor, l_2 {
    }

    Object get(Object obj);

    Object getDelegate(Object obj);

    ReflectGetter1 getGetter();
}
