// Stand-in for the missing platform: the base of the convention loaders.
package com.melranex.financial.convention.initializer;

import com.melranex.financial.convention.IborIndexConvention;
import com.melranex.financial.convention.OvernightIndexConvention;
import com.melranex.financial.convention.VanillaIborLegConvention;
import com.melranex.financial.security.index.IborIndex;
import com.melranex.financial.security.index.OvernightIndex;
import com.melranex.id.ExternalId;
import com.melranex.master.convention.ConventionMaster;
import com.melranex.master.convention.ManageableConvention;
import com.melranex.master.security.ManageableSecurity;
import com.melranex.master.security.SecurityDocument;
import com.melranex.master.security.SecurityMaster;
import com.melranex.util.time.Tenor;

/**
 * Loads a set of conventions into a convention master, and the index securities built from them into a security
 * master. The index securities are skipped when no security master is given.
 */
public abstract class ConventionMasterInitializer {

  /**
   * @param master  the convention master to fill
   * @param securityMaster  the security master for the index securities, null for none
   */
  public abstract void init(ConventionMaster master, SecurityMaster securityMaster);

  /**
   * Loads the conventions only.
   *
   * @param master  the convention master to fill
   */
  public void init(ConventionMaster master) {
    init(master, null);
  }

  protected void addConvention(ConventionMaster master, ManageableConvention convention) {
    master.add(convention);
  }

  /**
   * Adds an ibor index security named and identified like the leg convention, on the leg's index convention and reset
   * tenor.
   */
  protected void addIborSecurity(SecurityMaster securityMaster, VanillaIborLegConvention convention) {
    IborIndex index = new IborIndex(convention.getName(), convention.getResetTenor(), convention.getIborIndexConvention());
    addSecurity(securityMaster, index, convention);
  }

  /**
   * Adds an ibor index security named and identified like the index convention, with the given tenor.
   */
  protected void addIborSecurity(SecurityMaster securityMaster, IborIndexConvention convention, Tenor tenor) {
    addSecurity(securityMaster, new IborIndex(convention.getName(), tenor, firstId(convention)), convention);
  }

  /**
   * Adds an overnight index security named and identified like the index convention.
   */
  protected void addOvernightSecurity(SecurityMaster securityMaster, OvernightIndexConvention convention) {
    addSecurity(securityMaster, new OvernightIndex(convention.getName(), firstId(convention)), convention);
  }

  private static ExternalId firstId(ManageableConvention convention) {
    return convention.getExternalIdBundle().getExternalIds().first();
  }

  private static void addSecurity(SecurityMaster securityMaster, ManageableSecurity security,
      ManageableConvention convention) {
    if (securityMaster != null) {
      security.setExternalIdBundle(convention.getExternalIdBundle());
      securityMaster.add(new SecurityDocument(security));
    }
  }
}
