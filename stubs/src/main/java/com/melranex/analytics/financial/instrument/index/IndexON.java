// Stand-in for the missing platform: an overnight index.
package com.melranex.analytics.financial.instrument.index;

import java.util.Objects;

import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.util.money.Currency;

/**
 * An overnight index; a value object (used as a curve key).
 */
public final class IndexON {

  private final String _name;
  private final Currency _currency;
  private final DayCount _dayCount;
  private final int _publicationLag;

  public IndexON(String name, Currency currency, DayCount dayCount, int publicationLag) {
    _name = Objects.requireNonNull(name, "name");
    _currency = Objects.requireNonNull(currency, "currency");
    _dayCount = dayCount;
    _publicationLag = publicationLag;
  }

  public String getName() {
    return _name;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof IndexON)) {
      return false;
    }
    IndexON other = (IndexON) obj;
    return _name.equals(other._name) && _currency.equals(other._currency)
        && Objects.equals(_dayCount, other._dayCount) && _publicationLag == other._publicationLag;
  }

  @Override
  public int hashCode() {
    return Objects.hash(_name, _currency, _dayCount, _publicationLag);
  }

  @Override
  public String toString() {
    return "IndexON[" + _name + ", " + _currency + "]";
  }
}
