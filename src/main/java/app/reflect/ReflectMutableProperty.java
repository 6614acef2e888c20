package app.reflect;

import i5.l_2;

/**
 * Property that adds a setter and set to the read-only surface.
 */
public interface ReflectMutableProperty extends ReflectProperty, ReflectPropertyBase {

    public interface ReflectSetter extends ReflectSetterBase, l_2 {
    }

    ReflectSetter getSetter();

    void set(Object value);
}
