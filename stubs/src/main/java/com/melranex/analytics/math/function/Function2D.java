// Stand-in for the missing platform: a function of two arguments of the same type.
package com.melranex.analytics.math.function;

/**
 * A function of two arguments of the same type.
 * @param <S> the argument type
 * @param <T> the result type
 */
public abstract class Function2D<S, T> {

  /** @return the value of the function at (x1, x2) */
  public abstract T evaluate(S x1, S x2);
}
