// Stand-in for the missing platform: a perturbation of an FX rate.
package com.melranex.sesame.marketdata.scenarios;

import com.melranex.analytics.ShiftType;
import com.melranex.util.ArgumentChecker;

/**
 * A shift of an FX rate, relative or absolute.
 */
public final class FxRateShift {

  private final double _shiftAmount;
  private final ShiftType _shiftType;

  private FxRateShift(double shiftAmount, ShiftType shiftType) {
    _shiftAmount = shiftAmount;
    _shiftType = ArgumentChecker.notNull(shiftType, "shiftType");
  }

  public static Builder builder() {
    return new Builder();
  }

  public double getShiftAmount() {
    return _shiftAmount;
  }

  public ShiftType getShiftType() {
    return _shiftType;
  }

  @Override
  public String toString() {
    return "FxRateShift[" + _shiftType + " " + _shiftAmount + "]";
  }

  /**
   * Builder of {@link FxRateShift}.
   */
  public static final class Builder {
    private double _shiftAmount;
    private ShiftType _shiftType;

    public Builder shiftAmount(double shiftAmount) {
      _shiftAmount = shiftAmount;
      return this;
    }

    public Builder shiftType(ShiftType shiftType) {
      _shiftType = shiftType;
      return this;
    }

    public FxRateShift build() {
      return new FxRateShift(_shiftAmount, _shiftType);
    }
  }
}
