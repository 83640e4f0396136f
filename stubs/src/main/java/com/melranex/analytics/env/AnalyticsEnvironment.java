// Stand-in for the missing platform: process-wide settings of the analytics library.
package com.melranex.analytics.env;

import java.util.Objects;

import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.financial.convention.daycount.DayCounts;

/**
 * Immutable analytics settings; one instance is current for the whole process.
 */
public final class AnalyticsEnvironment {

  private static volatile AnalyticsEnvironment s_instance = new AnalyticsEnvironment(DayCounts.ACT_365);

  private final DayCount _modelDayCount;

  private AnalyticsEnvironment(DayCount modelDayCount) {
    _modelDayCount = Objects.requireNonNull(modelDayCount, "modelDayCount");
  }

  /** @return the current environment of the process */
  public static AnalyticsEnvironment getInstance() {
    return s_instance;
  }

  /** Makes the given environment current for the whole process. */
  public static void setInstance(AnalyticsEnvironment environment) {
    s_instance = Objects.requireNonNull(environment, "environment");
  }

  /** @return the day count that turns dates into model times */
  public DayCount getModelDayCount() {
    return _modelDayCount;
  }

  /** @return a builder holding this environment's settings */
  public Builder toBuilder() {
    return new Builder(this);
  }

  /** Builds an environment. */
  public static final class Builder {
    private DayCount _modelDayCount;

    private Builder(AnalyticsEnvironment base) {
      _modelDayCount = base._modelDayCount;
    }

    public Builder modelDayCount(DayCount modelDayCount) {
      _modelDayCount = modelDayCount;
      return this;
    }

    public AnalyticsEnvironment build() {
      return new AnalyticsEnvironment(_modelDayCount);
    }
  }
}
