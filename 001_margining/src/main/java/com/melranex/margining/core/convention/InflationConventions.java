/*
 * Stores one price index security in the given security master for each name returned by
 * InflationDataUtils.getIndexNames, keyed by an ISDA-scheme id with that same name. Nothing is
 * added when the security master is null.
 */
package com.melranex.margining.core.convention;

import com.melranex.core.id.ExternalSchemes;
import com.melranex.financial.convention.initializer.ConventionMasterInitializer;
import com.melranex.financial.security.index.PriceIndex;
import com.melranex.id.ExternalId;
import com.melranex.master.convention.ConventionMaster;
import com.melranex.master.security.SecurityDocument;
import com.melranex.master.security.SecurityMaster;

/**
 * Conventions for Inflation curves.
 */
public final class InflationConventions extends ConventionMasterInitializer {

  /**
   * Instance.
   */
  public static final InflationConventions INSTANCE = new InflationConventions();

  /**
   * Only INSTANCE is ever created; the class holds no state.
   */
  private InflationConventions() {
  }

  //-------------------------------------------------------------------------
  @Override
  public void init(final ConventionMaster master, final SecurityMaster securityMaster) {
    // price index securities can only be stored when a security master is given
    if (securityMaster == null) {
      return;
    }
    for (final String index : InflationDataUtils.getIndexNames()) {
      // For a name N, the index gets N as its name and the CONVENTION-scheme id with value N; the
      // next line replaces its bundle with one that holds only the ISDA-scheme id with value N.
      PriceIndex priceIndex = new PriceIndex(index, ExternalId.of("CONVENTION", index));
      priceIndex.setExternalIdBundle(ExternalId.of(ExternalSchemes.ISDA, index).toBundle());

      // One document per name; the loop does no duplicate check, so a repeated name is passed to
      // add again.
      securityMaster.add(new SecurityDocument(priceIndex));
    }
  }

  @Override
  public void init(final ConventionMaster master) {
    // With a null security master the guard in the two-argument init returns at once, so this
    // overload adds nothing.
    init(master, null);
  }

}
