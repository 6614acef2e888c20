package app.reflect;

import i5.p_2;

/**
 * Property read through two receivers, passed to getValue in order.
 */
public interface ReflectProperty2 extends ReflectPropertyBase, p_2 {

    public interface ReflectGetter2 extends ReflectPropertyBase.ReflectAccessor, p_2 {
    }

    Object getValue(Object first, Object second);

    ReflectGetter2 getGetter();
}
