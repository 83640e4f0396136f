// Stand-in for the missing platform: an Ibor index.
package com.melranex.analytics.financial.instrument.index;

import java.util.Objects;

import org.threeten.bp.Period;

import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.util.money.Currency;

/**
 * An Ibor index of one tenor; a value object (used as a curve key).
 */
public final class IborIndex {

  private final Currency _currency;
  private final Period _tenor;
  private final int _spotLag;
  private final DayCount _dayCount;
  private final BusinessDayConvention _businessDayConvention;
  private final boolean _endOfMonth;
  private final String _name;

  public IborIndex(Currency currency, Period tenor, int spotLag, DayCount dayCount,
                   BusinessDayConvention businessDayConvention, boolean endOfMonth, String name) {
    _currency = Objects.requireNonNull(currency, "currency");
    _tenor = Objects.requireNonNull(tenor, "tenor");
    _spotLag = spotLag;
    _dayCount = dayCount;
    _businessDayConvention = businessDayConvention;
    _endOfMonth = endOfMonth;
    _name = Objects.requireNonNull(name, "name");
  }

  public String getName() {
    return _name;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof IborIndex)) {
      return false;
    }
    IborIndex other = (IborIndex) obj;
    return _currency.equals(other._currency) && _tenor.equals(other._tenor) && _spotLag == other._spotLag
        && Objects.equals(_dayCount, other._dayCount)
        && Objects.equals(_businessDayConvention, other._businessDayConvention)
        && _endOfMonth == other._endOfMonth && _name.equals(other._name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(_currency, _tenor, _spotLag, _dayCount, _businessDayConvention, _endOfMonth, _name);
  }

  @Override
  public String toString() {
    return "IborIndex[" + _name + ", " + _currency + ", " + _tenor + "]";
  }
}
