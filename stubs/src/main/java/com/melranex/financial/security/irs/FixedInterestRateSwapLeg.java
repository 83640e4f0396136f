// Stand-in for the missing platform: the fixed leg of an interest rate swap.
package com.melranex.financial.security.irs;

import com.melranex.master.security.FieldBean;

/**
 * A leg paying a fixed rate.
 */
public final class FixedInterestRateSwapLeg extends InterestRateSwapLeg {

  static {
    FieldBean.register(FixedInterestRateSwapLeg.class);
  }

  private Rate _rate;

  /** @return the fixed rate */
  public Rate getRate() {
    return _rate;
  }

  public void setRate(Rate rate) {
    _rate = rate;
  }
}
