// Stand-in for the missing platform: a function of two arguments.
package com.melranex.util.result;

/**
 * A function of two arguments.
 *
 * @param <A> the first argument type
 * @param <B> the second argument type
 * @param <R> the result type
 */
public interface Function2<A, B, R> {

  R apply(A a, B b);
}
