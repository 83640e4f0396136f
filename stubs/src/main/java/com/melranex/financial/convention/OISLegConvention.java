// Stand-in for the missing platform: the convention of an OIS floating leg.
package com.melranex.financial.convention;

import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;
import com.melranex.master.convention.ManageableConvention;
import com.melranex.util.time.Tenor;

/**
 * The convention of the floating leg of an overnight index swap. Only registered, never read.
 */
public class OISLegConvention extends ManageableConvention {

  public OISLegConvention(String name, ExternalIdBundle externalIdBundle, ExternalId overnightIndexConvention,
      Tenor paymentTenor, BusinessDayConvention businessDayConvention, int settlementDays, boolean isEOM,
      StubType stubType, boolean isExchangeNotional, int paymentLag) {
    super(name, externalIdBundle);
  }
}
