// Stand-in for the missing platform: the convention of an ibor swap leg.
package com.melranex.financial.convention;

import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;
import com.melranex.master.convention.ManageableConvention;
import com.melranex.util.time.Tenor;

/**
 * The convention of a floating swap leg on an ibor index: the id of the index convention and the reset tenor.
 */
public class VanillaIborLegConvention extends ManageableConvention {

  private final ExternalId _iborIndexConvention;
  private final Tenor _resetTenor;

  public VanillaIborLegConvention(String name, ExternalIdBundle externalIdBundle, ExternalId iborIndexConvention,
      boolean isAdvanceFixing, String interpolationMethod, Tenor resetTenor, int settlementDays, boolean isEOM,
      StubType stubType, boolean isExchangeNotional, int paymentLag) {
    super(name, externalIdBundle);
    _iborIndexConvention = iborIndexConvention;
    _resetTenor = resetTenor;
  }

  public ExternalId getIborIndexConvention() {
    return _iborIndexConvention;
  }

  public Tenor getResetTenor() {
    return _resetTenor;
  }
}
