// Stand-in for the missing platform: a function of one argument.
package com.melranex.analytics.math.function;

/**
 * A function of one argument.
 * @param <S> the argument type
 * @param <T> the result type
 */
public abstract class Function1D<S, T> {

  /** @return the value of the function at x */
  public abstract T evaluate(S x);
}
