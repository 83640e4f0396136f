package com.melranex.margining.eurex.prisma.replication.trade.parsers;

import com.melranex.analytics.financial.instrument.annuity.CompoundingMethod;
import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.financial.convention.businessday.BusinessDayConventions;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.financial.convention.daycount.DayCounts;

import java.util.Locale;

/**
 * Converts FpML codes (day count fractions, business day conventions, compounding methods).
 */
public final class FpmlConversions {

  private FpmlConversions() {
  }

  /**
   * Converts an FpML day count fraction code, ignoring case.
   * @param code  the code, such as ACT/360, ACT/365.FIXED, ACT/ACT.ISDA, 30/360, 30E/360 or 1/1
   * @return the day count
   * @throws IllegalArgumentException if the code is not supported
   */
  public static DayCount dayCount(String code) {
    switch (code.trim().toUpperCase(Locale.ROOT)) {
      case "ACT/360":
        return DayCounts.ACT_360;
      case "ACT/365.FIXED":
        return DayCounts.ACT_365;
      case "ACT/ACT.ISDA":
        return DayCounts.ACT_ACT_ISDA;
      case "30/360":
        return DayCounts.THIRTY_360;
      case "30E/360":
        return DayCounts.THIRTY_E_360;
      case "1/1":
        return DayCounts.ONE_ONE;
      default:
        throw new IllegalArgumentException("Unknown day count fraction: " + code);
    }
  }

  /**
   * Converts an FpML business day convention code.
   * @param code  the code: NONE, FOLLOWING, MODFOLLOWING, PRECEDING or MODPRECEDING
   * @return the convention
   * @throws IllegalArgumentException if the code is not supported
   */
  public static BusinessDayConvention businessDayConvention(String code) {
    switch (code.trim().toUpperCase(Locale.ROOT)) {
      case "NONE":
        return BusinessDayConventions.NONE;
      case "FOLLOWING":
        return BusinessDayConventions.FOLLOWING;
      case "MODFOLLOWING":
        return BusinessDayConventions.MODIFIED_FOLLOWING;
      case "PRECEDING":
        return BusinessDayConventions.PRECEDING;
      case "MODPRECEDING":
        return BusinessDayConventions.MODIFIED_PRECEDING;
      default:
        throw new IllegalArgumentException("Unknown business day convention: " + code);
    }
  }

  /**
   * Converts an FpML compounding method code.
   * @param code  the code: None, Flat, Straight or SpreadExclusive
   * @return the compounding method
   * @throws IllegalArgumentException if the code is not supported
   */
  public static CompoundingMethod compoundingMethod(String code) {
    switch (code.trim().toUpperCase(Locale.ROOT)) {
      case "NONE":
        return CompoundingMethod.NONE;
      case "FLAT":
        return CompoundingMethod.FLAT;
      case "STRAIGHT":
        return CompoundingMethod.STRAIGHT;
      case "SPREADEXCLUSIVE":
        return CompoundingMethod.SPREAD_EXCLUSIVE;
      default:
        throw new IllegalArgumentException("Unknown compounding method: " + code);
    }
  }

}
