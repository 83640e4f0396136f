// Stand-in for the missing platform: a volatility surface by expiry and strike.
package com.melranex.analytics.financial.model.volatility.surface;

import java.util.List;
import java.util.Objects;

import com.google.common.collect.ImmutableList;
import com.melranex.analytics.math.surface.Surface;
import com.melranex.util.time.Tenor;

/**
 * Volatilities by expiry time (x) and strike (y), with the expiry tenors of the surface's x nodes.
 */
public class VolatilitySurface {

  private final Surface<Double, Double, Double> _surface;
  private final List<Tenor> _expiryTenors;

  /**
   * @param surface  volatility by (expiry time, strike)
   * @param expiryTenors  the tenors of the surface's x nodes, in the same order
   */
  public VolatilitySurface(Surface<Double, Double, Double> surface, List<Tenor> expiryTenors) {
    _surface = Objects.requireNonNull(surface, "surface");
    _expiryTenors = ImmutableList.copyOf(expiryTenors);
  }

  public Surface<Double, Double, Double> getSurface() {
    return _surface;
  }

  public List<Tenor> getExpiryTenors() {
    return _expiryTenors;
  }

  /** @return the volatility at the expiry time and strike */
  public double getVolatility(double t, double k) {
    return _surface.getZValue(t, k);
  }
}
