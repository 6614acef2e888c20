/*
 * A property read without a receiver: get returns its value, and both the property and its getter
 * act as zero-argument Kotlin functions.
 */
package app.reflect;

import kotlin.jvm.functions.Function0;

public interface ReflectProperty extends ReflectPropertyBase, Function0 {
    public interface ReflectGetter extends ReflectPropertyBase.ReflectAccessor, Function0 {
    }

    Object get();

    Object getDelegate();

    ReflectGetter getGetter();
}
