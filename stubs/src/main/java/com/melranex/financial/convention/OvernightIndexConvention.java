// Stand-in for the missing platform: the convention of an overnight index.
package com.melranex.financial.convention;

import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;
import com.melranex.master.convention.ManageableConvention;
import com.melranex.util.money.Currency;

/**
 * The convention of an overnight index: day count, publication lag (days) and currency.
 */
public class OvernightIndexConvention extends ManageableConvention {

  private final DayCount _dayCount;
  private final int _publicationLag;
  private final Currency _currency;

  public OvernightIndexConvention(String name, ExternalIdBundle externalIdBundle, DayCount dayCount, int publicationLag,
      Currency currency, ExternalId regionCalendar) {
    super(name, externalIdBundle);
    _dayCount = dayCount;
    _publicationLag = publicationLag;
    _currency = currency;
  }

  public DayCount getDayCount() {
    return _dayCount;
  }

  public int getPublicationLag() {
    return _publicationLag;
  }

  public Currency getCurrency() {
    return _currency;
  }
}
