/*
 * A reflected callable that is also a Kotlin Function, adding external, infix, inline and operator
 * flags.
 */
package app.reflect;

import kotlin.Function;

public interface ReflectFunction extends ReflectCallable, Function {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
