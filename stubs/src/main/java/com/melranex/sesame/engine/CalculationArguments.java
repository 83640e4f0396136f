// Stand-in for the missing platform: the arguments of one engine calculation.
package com.melranex.sesame.engine;

import com.melranex.util.ArgumentChecker;

import org.threeten.bp.ZonedDateTime;

/**
 * The arguments of one engine calculation.
 */
public final class CalculationArguments {

  private final ZonedDateTime _valuationTime;

  private CalculationArguments(ZonedDateTime valuationTime) {
    _valuationTime = ArgumentChecker.notNull(valuationTime, "valuationTime");
  }

  public static Builder builder() {
    return new Builder();
  }

  public ZonedDateTime getValuationTime() {
    return _valuationTime;
  }

  /**
   * Builder of {@link CalculationArguments}.
   */
  public static final class Builder {
    private ZonedDateTime _valuationTime;

    public Builder valuationTime(ZonedDateTime valuationTime) {
      _valuationTime = valuationTime;
      return this;
    }

    public CalculationArguments build() {
      return new CalculationArguments(_valuationTime);
    }
  }
}
