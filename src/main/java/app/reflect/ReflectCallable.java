/*
 * Reflective view of a callable: its name, parameters, return type, visibility and modifier flags.
 * It is invoked positionally through call or with an argument map through callBy.
 */
package app.reflect;

import java.util.List;
import java.util.Map;

public interface ReflectCallable extends ReflectElement {
    Object call(Object... args);

    Object callBy(Map map);

    String getName();

    List getParameters();

    ReflectType getReturnType();

    List getTypeParameters();

    ReflectVisibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
