// Stand-in for the missing platform: an inflation provider with its curve building blocks.
package com.melranex.sesame;

import com.melranex.analytics.financial.provider.curve.CurveBuildingBlockBundle;
import com.melranex.analytics.financial.provider.description.inflation.InflationProviderDiscount;
import com.melranex.util.ArgumentChecker;

/**
 * An inflation provider (price index and discounting curves) and the building blocks of its curves.
 */
public final class InflationProviderBundle {

  private final InflationProviderDiscount _parameterInflationProvider;
  private final CurveBuildingBlockBundle _curveBuildingBlockBundle;

  private InflationProviderBundle(Builder builder) {
    _parameterInflationProvider = ArgumentChecker.notNull(builder._parameterInflationProvider, "parameterInflationProvider");
    _curveBuildingBlockBundle = ArgumentChecker.notNull(builder._curveBuildingBlockBundle, "curveBuildingBlockBundle");
  }

  public static Builder builder() {
    return new Builder();
  }

  public InflationProviderDiscount getParameterInflationProvider() {
    return _parameterInflationProvider;
  }

  /**
   * Builder of {@link InflationProviderBundle}.
   */
  public static final class Builder {
    private InflationProviderDiscount _parameterInflationProvider;
    private CurveBuildingBlockBundle _curveBuildingBlockBundle;

    public Builder parameterInflationProvider(InflationProviderDiscount parameterInflationProvider) {
      _parameterInflationProvider = parameterInflationProvider;
      return this;
    }

    public Builder curveBuildingBlockBundle(CurveBuildingBlockBundle curveBuildingBlockBundle) {
      _curveBuildingBlockBundle = curveBuildingBlockBundle;
      return this;
    }

    public InflationProviderBundle build() {
      return new InflationProviderBundle(this);
    }
  }
}
