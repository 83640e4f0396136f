// Stand-in for the missing platform: converts an interest rate swap into its pricing form.
package com.melranex.sesame.irs;

import com.melranex.financial.convention.calendar.Calendar;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.financial.security.irs.InterestRateSwapLeg;
import com.melranex.financial.security.irs.InterestRateSwapSecurity;
import com.melranex.util.result.Result;

import java.util.List;

import org.threeten.bp.LocalDate;

/**
 * Converts an interest rate swap security into its pricing form: the adjusted schedule of each leg.
 */
public interface InterestRateSwapConverterFn {

  /**
   * @param security  the swap
   * @return its legs in pricing form, in the order of the security, or a failure
   */
  Result<List<Leg>> convert(InterestRateSwapSecurity security);

  /**
   * A leg in pricing form: the security leg (direction, rates, compounding, index) and its accrual periods in date
   * order. An overnight leg also has the calendar and day count of its index's daily fixings.
   */
  record Leg(InterestRateSwapLeg leg, List<Coupon> coupons, Calendar fixingCalendar, DayCount indexDayCount) {
  }

  /**
   * An accrual period of a leg, paid on the payment date together with the other periods of that date (compounded as
   * the leg says). A floating period projects its index over the fixing period, whose year fraction is in the index
   * day count; an ibor period fixes on the fixing date (null for fixed and overnight legs).
   */
  record Coupon(LocalDate accrualStart, LocalDate accrualEnd, LocalDate paymentDate, double yearFraction, double notional,
      LocalDate fixingDate, LocalDate fixingStart, LocalDate fixingEnd, double fixingYearFraction) {
  }
}
