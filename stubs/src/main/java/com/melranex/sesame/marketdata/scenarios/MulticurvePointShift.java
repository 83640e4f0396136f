// Stand-in for the missing platform: a perturbation of curve nodes.
package com.melranex.sesame.marketdata.scenarios;

import com.google.common.collect.ImmutableMap;
import com.melranex.analytics.ShiftType;
import com.melranex.sesame.CurveNodeId;
import com.melranex.util.ArgumentChecker;

import java.util.Map;

/**
 * Shifts of curve nodes, relative or absolute, keyed by node.
 */
public final class MulticurvePointShift {

  private final ImmutableMap<CurveNodeId, Double> _shifts;
  private final ShiftType _shiftType;

  private MulticurvePointShift(Map<CurveNodeId, Double> shifts, ShiftType shiftType) {
    _shifts = ImmutableMap.copyOf(ArgumentChecker.notNull(shifts, "shifts"));
    _shiftType = ArgumentChecker.notNull(shiftType, "shiftType");
  }

  public static Builder builder() {
    return new Builder();
  }

  public ImmutableMap<CurveNodeId, Double> getShifts() {
    return _shifts;
  }

  public ShiftType getShiftType() {
    return _shiftType;
  }

  @Override
  public String toString() {
    return "MulticurvePointShift[" + _shiftType + " " + _shifts + "]";
  }

  /**
   * Builder of {@link MulticurvePointShift}.
   */
  public static final class Builder {
    private Map<CurveNodeId, Double> _shifts;
    private ShiftType _shiftType;

    public Builder shifts(Map<CurveNodeId, Double> shifts) {
      _shifts = shifts;
      return this;
    }

    public Builder shiftType(ShiftType shiftType) {
      _shiftType = shiftType;
      return this;
    }

    public MulticurvePointShift build() {
      return new MulticurvePointShift(_shifts, _shiftType);
    }
  }
}
