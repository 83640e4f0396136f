package com.melranex.margining.eurex.prisma.replication.pricing.dv01;

import com.google.common.collect.Iterables;
import com.google.common.collect.Table;
import com.google.inject.Inject;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.eurex.prisma.replication.pricing.EurexPrismaTradeMeasurePricer;
import com.melranex.margining.eurex.prisma.replication.pricing.EurexPrismaTradeMeasurePricerInitializer;
import com.melranex.margining.extension.MarginExtensionEnvironment;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import java.util.Collections;

import org.threeten.bp.LocalDate;

/**
 * Optional margin engine extension to price a single trade for the bucketed DV01
 */
public class EurexBucketedDv01Pricer implements MarginExtensionEnvironment {
  /**
   * The currency, type and valuation date are fixed here. Only the scenario changes, and it is set
   * on this shared builder just before each build.
   */
  private static final DefaultTradeMeasure.Builder s_dv01MeasureBuilder =
      DefaultTradeMeasure.builder()
          .currency(MarginCurrency.BASE)
          .type(MeasureType.BUCKETED_DELTA)
          .valuationDate(MarginValuationDate.CURRENT);

  private final EurexPrismaTradeMeasurePricerInitializer _pricingInitializer;

  /**
   * Creates an instance
   * @param pricingInitializer the initializer used to setup the pricer.
   */
  @Inject
  public EurexBucketedDv01Pricer(final EurexPrismaTradeMeasurePricerInitializer pricingInitializer) {
    _pricingInitializer = pricingInitializer;
  }

  /**
   * Calculates the bucketed DV01 of a trade in the engine
   * @param valuationDate the date to value it as of
   * @param scenarioId the id for the market scenario in which to value
   * @param trade the trade to calculate bucketed delta for.
   * @return a result containing the bucketed delta or a result wrapping a failure or an error
   */
  public Result<BucketedCurveSensitivities> calculate(final LocalDate valuationDate,
                                                      final MarginScenarioId scenarioId,
                                                      final TradeWrapper<?> trade) {
    // A new pricer is created on every call, bound to the requested valuation date.
    EurexPrismaTradeMeasurePricer pricer = _pricingInitializer.create(valuationDate);
    TradeMeasure measure;
    synchronized (s_dv01MeasureBuilder) {
      measure = s_dv01MeasureBuilder.scenario(scenarioId).build();
    }
    // With one trade and one measure, the result table is expected to hold exactly one cell.
    Table<TradeWrapper<?>, TradeMeasure, Result<?>> result = pricer.calculate(Collections.singleton(trade),
                                                                              Collections.singleton(measure),
                                                                              Currency.EUR);

    // Iterables.getOnlyElement throws if the table is empty or holds more than one cell, instead
    // of returning a failure.
    Result<?> bucketedDv01 = Iterables.getOnlyElement(result.cellSet()).getValue();
    // A cell holding null becomes an error result rather than a NullPointerException.
    if (bucketedDv01 == null) {
      return Result.failure(FailureStatus.ERROR, "No Bucketed DV01 result returned by engine");
    } else if (!bucketedDv01.isSuccess()) {
      // Keeps the engine's failure status and message, retyped to the declared result type.
      return Result.failure(bucketedDv01);
    } else {
      Object bucketedDv01Obj = bucketedDv01.getValue();
      // The engine's value is untyped, so its type is checked before the cast. A null value or any
      // other type is reported as an error.
      if (bucketedDv01Obj instanceof BucketedCurveSensitivities) {
        return Result.success((((BucketedCurveSensitivities) bucketedDv01Obj)));
      } else {
        return Result.failure(FailureStatus.ERROR, "Result of unexpected type: {}", bucketedDv01Obj);
      }
    }
  }
}
