// Stand-in for the missing platform: the overnight forward role of a curve.
package com.melranex.financial.analytics.curve;

import com.melranex.id.ExternalId;
import com.melranex.util.ArgumentChecker;

/**
 * A curve used to project an overnight index, given by the id of the index (security). Equal when the ids are equal.
 */
public class OvernightCurveTypeConfiguration extends CurveTypeConfiguration {

  private static final long serialVersionUID = 1L;

  private final ExternalId _convention;

  public OvernightCurveTypeConfiguration(ExternalId convention) {
    _convention = ArgumentChecker.notNull(convention, "convention");
  }

  public ExternalId getConvention() {
    return _convention;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof OvernightCurveTypeConfiguration && _convention.equals(((OvernightCurveTypeConfiguration) obj)._convention);
  }

  @Override
  public int hashCode() {
    return _convention.hashCode();
  }

  @Override
  public String toString() {
    return "OvernightCurveTypeConfiguration[" + _convention + "]";
  }
}
