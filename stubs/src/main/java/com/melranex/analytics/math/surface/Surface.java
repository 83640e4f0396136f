// Stand-in for the missing platform: a surface z = f(x, y) over nodes.
package com.melranex.analytics.math.surface;

/**
 * A surface giving z for (x, y), with the x and y values of its nodes.
 * @param <S> the x type
 * @param <T> the y type
 * @param <U> the z type
 */
public abstract class Surface<S, T, U> {

  /** @return the x values of the nodes */
  public abstract S[] getXData();

  /** @return the y values of the nodes */
  public abstract T[] getYData();

  /** @return the z value at (x, y) */
  public abstract U getZValue(S x, T y);
}
