// Stand-in for the missing platform: the discounting role of a curve.
package com.melranex.financial.analytics.curve;

import com.melranex.util.ArgumentChecker;

/**
 * A curve used for discounting; the reference is a currency code, e.g. "USD". Equal when the references are equal.
 */
public class DiscountingCurveTypeConfiguration extends CurveTypeConfiguration {

  private static final long serialVersionUID = 1L;

  private final String _reference;

  public DiscountingCurveTypeConfiguration(String reference) {
    _reference = ArgumentChecker.notNull(reference, "reference");
  }

  public String getReference() {
    return _reference;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof DiscountingCurveTypeConfiguration && _reference.equals(((DiscountingCurveTypeConfiguration) obj)._reference);
  }

  @Override
  public int hashCode() {
    return _reference.hashCode();
  }

  @Override
  public String toString() {
    return "DiscountingCurveTypeConfiguration[" + _reference + "]";
  }
}
