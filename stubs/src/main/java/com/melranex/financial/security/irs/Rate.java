// Stand-in for the missing platform: the rate of a swap leg.
package com.melranex.financial.security.irs;

import com.melranex.master.security.FieldBean;

/**
 * A fixed rate or spread, as a decimal (0.01 is 1%).
 */
public final class Rate extends FieldBean {

  static {
    FieldBean.register(Rate.class);
  }

  private double _initialRate;

  private Rate() {
  }

  /**
   * @param rate  the rate
   */
  public Rate(double rate) {
    _initialRate = rate;
  }

  /** @return the rate */
  public double getInitialRate() {
    return _initialRate;
  }
}
