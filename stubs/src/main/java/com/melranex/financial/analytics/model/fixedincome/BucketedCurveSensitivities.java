// Stand-in for the missing platform: bucketed sensitivities to curves.
package com.melranex.financial.analytics.model.fixedincome;

import java.io.Serializable;
import java.util.Map;

import com.google.common.collect.ImmutableMap;
import com.melranex.financial.analytics.DoubleLabelledMatrix1D;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.tuple.Pair;

/**
 * Sensitivities per curve node, keyed by (curve name, currency); each vector is labelled by the curve's node names.
 * Equal when the maps are equal.
 */
public final class BucketedCurveSensitivities implements Serializable {

  private static final long serialVersionUID = 1L;

  private final ImmutableMap<Pair<String, Currency>, DoubleLabelledMatrix1D> _sensitivities;

  private BucketedCurveSensitivities(Map<Pair<String, Currency>, DoubleLabelledMatrix1D> sensitivities) {
    _sensitivities = ImmutableMap.copyOf(ArgumentChecker.notNull(sensitivities, "sensitivities"));
  }

  public static BucketedCurveSensitivities of(Map<Pair<String, Currency>, DoubleLabelledMatrix1D> sensitivities) {
    return new BucketedCurveSensitivities(sensitivities);
  }

  public static Builder builder() {
    return new Builder();
  }

  public Map<Pair<String, Currency>, DoubleLabelledMatrix1D> getSensitivities() {
    return _sensitivities;
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this || (obj instanceof BucketedCurveSensitivities
        && _sensitivities.equals(((BucketedCurveSensitivities) obj)._sensitivities));
  }

  @Override
  public int hashCode() {
    return _sensitivities.hashCode();
  }

  @Override
  public String toString() {
    return "BucketedCurveSensitivities" + _sensitivities;
  }

  /**
   * Builder of {@link BucketedCurveSensitivities}.
   */
  public static final class Builder {
    private Map<Pair<String, Currency>, DoubleLabelledMatrix1D> _sensitivities = ImmutableMap.of();

    private Builder() {
    }

    public Builder sensitivities(Map<Pair<String, Currency>, DoubleLabelledMatrix1D> sensitivities) {
      _sensitivities = sensitivities;
      return this;
    }

    public BucketedCurveSensitivities build() {
      return new BucketedCurveSensitivities(_sensitivities);
    }
  }
}
