package app.reflect;

import v4.c_2;

/**
 * Adds function modifier flags to ReflectCallable; isSuspend is redeclared unchanged.
 */
public interface ReflectFunction extends ReflectCallable, c_2 {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
