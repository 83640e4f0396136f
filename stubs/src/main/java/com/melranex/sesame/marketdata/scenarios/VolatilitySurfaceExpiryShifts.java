// Stand-in for the missing platform: a perturbation of a volatility surface by expiry.
package com.melranex.sesame.marketdata.scenarios;

import com.google.common.collect.ImmutableMap;
import com.melranex.analytics.ShiftType;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.time.Tenor;

import java.util.Map;

/**
 * Shifts of a volatility surface, relative or absolute, keyed by expiry tenor.
 */
public final class VolatilitySurfaceExpiryShifts {

  private final ImmutableMap<Tenor, Double> _shifts;
  private final ShiftType _shiftType;

  private VolatilitySurfaceExpiryShifts(Map<Tenor, Double> shifts, ShiftType shiftType) {
    _shifts = ImmutableMap.copyOf(ArgumentChecker.notNull(shifts, "shifts"));
    _shiftType = ArgumentChecker.notNull(shiftType, "shiftType");
  }

  public static Builder builder() {
    return new Builder();
  }

  public ImmutableMap<Tenor, Double> getShifts() {
    return _shifts;
  }

  public ShiftType getShiftType() {
    return _shiftType;
  }

  @Override
  public String toString() {
    return "VolatilitySurfaceExpiryShifts[" + _shiftType + " " + _shifts + "]";
  }

  /**
   * Builder of {@link VolatilitySurfaceExpiryShifts}.
   */
  public static final class Builder {
    private Map<Tenor, Double> _shifts;
    private ShiftType _shiftType;

    public Builder shifts(Map<Tenor, Double> shifts) {
      _shifts = shifts;
      return this;
    }

    public Builder shiftType(ShiftType shiftType) {
      _shiftType = shiftType;
      return this;
    }

    public VolatilitySurfaceExpiryShifts build() {
      return new VolatilitySurfaceExpiryShifts(_shifts, _shiftType);
    }
  }
}
