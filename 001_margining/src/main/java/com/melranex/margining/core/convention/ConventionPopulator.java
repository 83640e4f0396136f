/*
 * Startup hook that fills one convention master and one security master with every regional
 * rate-convention set and the inflation set. It does this by calling each singleton initializer in
 * turn with the same pair of masters.
 */
package com.melranex.margining.core.convention;

import com.melranex.margining.core.init.Initializer;
import com.melranex.master.convention.ConventionMaster;
import com.melranex.master.security.SecurityMaster;
import com.melranex.util.ArgumentChecker;

import javax.inject.Inject;

public class ConventionPopulator implements Initializer {

  private final ConventionMaster _conventionMaster;
  private final SecurityMaster _securityMaster;

  @Inject
  public ConventionPopulator(final ConventionMaster conventionMaster, final SecurityMaster securityMaster) {
    // Both masters pass through ArgumentChecker.notNull, and the returned values are stored for
    // the life of the object; init later hands this same pair to every initializer.
    _conventionMaster = ArgumentChecker.notNull(conventionMaster, "conventionMaster");
    _securityMaster = ArgumentChecker.notNull(securityMaster, "securityMaster");
  }

  @Override
  public void init() {
    // Nineteen initializers run one after another in this fixed order against the same masters. If
    // one throws, none of the ones after it run.
    USConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    AUConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    CAConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    CHConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    CZConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    DKConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    EUConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    GBConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    HKConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    HUConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    JPConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    MXConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    NOConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    NZConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    PLConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    SEConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    SGConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    ZAConventions.INSTANCE.init(_conventionMaster, _securityMaster);
    InflationConventions.INSTANCE.init(_conventionMaster, _securityMaster);

  }

  @Override
  public int getStartupPhase() {
    // Returns a constant 1 as this initializer's startup phase; nothing here varies it.
    return 1;
  }
}
