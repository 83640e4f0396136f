// Stand-in for the missing platform: the ibor forward role of a curve.
package com.melranex.financial.analytics.curve;

import com.melranex.id.ExternalId;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.time.Tenor;

/**
 * A curve used to project an ibor index: the id of the index (security) and its tenor. Equal when both are equal.
 */
public class IborCurveTypeConfiguration extends CurveTypeConfiguration {

  private static final long serialVersionUID = 1L;

  private final ExternalId _convention;
  private final Tenor _tenor;

  public IborCurveTypeConfiguration(ExternalId convention, Tenor tenor) {
    _convention = ArgumentChecker.notNull(convention, "convention");
    _tenor = ArgumentChecker.notNull(tenor, "tenor");
  }

  public ExternalId getConvention() {
    return _convention;
  }

  public Tenor getTenor() {
    return _tenor;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof IborCurveTypeConfiguration && _convention.equals(((IborCurveTypeConfiguration) obj)._convention)
        && _tenor.equals(((IborCurveTypeConfiguration) obj)._tenor);
  }

  @Override
  public int hashCode() {
    return _convention.hashCode() * 31 + _tenor.hashCode();
  }

  @Override
  public String toString() {
    return "IborCurveTypeConfiguration[" + _convention + ", " + _tenor + "]";
  }
}
