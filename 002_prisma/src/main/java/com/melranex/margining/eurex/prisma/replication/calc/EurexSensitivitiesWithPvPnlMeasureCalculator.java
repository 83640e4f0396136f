package com.melranex.margining.eurex.prisma.replication.calc;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.melranex.analytics.financial.forex.method.FXMatrix;
import com.melranex.analytics.math.matrix.DoubleMatrix1D;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.measure.AggregationResultBucket;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An intermediate Eurex Risk Measure calculator that uses delta sensitivities together with
 * the base present value to calculate the expected PnL of the scenarios.
 */
public class EurexSensitivitiesWithPvPnlMeasureCalculator extends EurexSensitivitiesPnlMeasureCalculator {
  
  /**
   * The present value measure used for the PnL calculation.
   */
  private final TradeMeasure _basePresentValueMeasure;
  
  /**
   * Creates a PnL request measure calculator for the supplied market data and base currency which only require Delta (Tier 1) measures.
   * @param deltaMeasure the corresponding delta (Tier 1) measure included in the parent Measure calculator
   * @param baseCurrency the base currency for selecting FX Matrices and returning scalar PnLs
   * @param marketData the market data used to perform the valuation
   * @return a requests calculator for creating PnL measures
   */
  public static EurexSensitivitiesWithPvPnlMeasureCalculator deltaOnly(TradeMeasure deltaMeasure,
                                                                       Currency baseCurrency,
                                                                       MarginMarketData marketData) {
    // This factory is the only way to build an instance, because the constructor is private. The
    // delta measure given here is the only sensitivity this calculator requests.
    return new EurexSensitivitiesWithPvPnlMeasureCalculator(marketData, baseCurrency, deltaMeasure);
  }
  
  /**
   * Private as the deltaOnly build is enforced.
   * @param marketData the market data used to perform the valuation
   * @param deltaMeasure the corresponding delta (Tier 1) measure included in the parent Measure calculator
   * @param baseCurrency the base currency for selecting FX Matrices and returning scalar PnLs
   */
  private EurexSensitivitiesWithPvPnlMeasureCalculator(MarginMarketData marketData,
                                                       Currency baseCurrency,
                                                       TradeMeasure deltaMeasure) {
    // Scenario PnLs are measured against IM_BASE_SCENARIO. The base PV, however, is requested
    // under IM_BASE_DELTA_APPROX_SCENARIO, so that scenario's PV must be available in the results.
    super(marketData, baseCurrency, deltaMeasure, EurexPrismaReplicationRequests.IM_BASE_SCENARIO);
    _basePresentValueMeasure = EurexPrismaReplicationRequests.tradeMeasures().pv()
                              .scenario(EurexPrismaReplicationRequests.IM_BASE_DELTA_APPROX_SCENARIO).build();
  }

  /**
   * The scenario ids are ignored. The same two measures are returned whatever set is passed,
   * including an empty one.
   */
  @Override
  public Set<TradeMeasure> getRequiredTradeMeasures(Set<MarginScenarioId> scenarioIds) {
    // Only the delta and base PV measures are required
    return ImmutableSet.of(getDeltaMeasure(), _basePresentValueMeasure);
  }
  
  /**
   * Computes the scenario PnLs from the base PV measure held in the results.
   */
  protected DoubleMatrix1D initScenarioPnls(Map<MarginScenarioId, FXMatrix> fxMatrices,
                                            List<MarginScenarioId> pnlScenarioIds,
                                            Map<TradeMeasure, Result<?>> results) {
    // The base PV measure must be present in the results. These checks run before the cast below,
    // so a null or non-MultipleCurrencyAmount value fails with IllegalArgumentException rather
    // than ClassCastException.
    Preconditions.checkArgument(results.get(_basePresentValueMeasure).getValue() != null);
    Preconditions.checkArgument(results.get(_basePresentValueMeasure).getValue() instanceof MultipleCurrencyAmount);
    
    return initScenarioPnlsImpl(fxMatrices, pnlScenarioIds, (MultipleCurrencyAmount) results.get(_basePresentValueMeasure).getValue());
  }
  
  /**
   * This aggregated variant performs no checks and casts the stored amount directly.
   */
  protected DoubleMatrix1D initScenarioPnls(Map<MarginScenarioId, FXMatrix> fxMatrices,
                                            List<MarginScenarioId> pnlScenarioIds,
                                            AggregationResultBucket aggregatedResults) {
    return initScenarioPnlsImpl(fxMatrices,
                                pnlScenarioIds,
                                (MultipleCurrencyAmount) aggregatedResults.getSingleAmounts().get(_basePresentValueMeasure));
  }
  
  // Calculates, for each pnl scenario id, the change in the base PV when converted with the scenario FX rates instead of the base scenario FX rates
  private DoubleMatrix1D initScenarioPnlsImpl(Map<MarginScenarioId, FXMatrix> fxMatrices,
                                              List<MarginScenarioId> pnlScenarioIds,
                                              MultipleCurrencyAmount basePresentValueResult) {
    // The map must hold an FX matrix for IM_BASE_SCENARIO and for every id in pnlScenarioIds.
    FXMatrix baseScenarioFxMatrix = fxMatrices.get(EurexPrismaReplicationRequests.IM_BASE_SCENARIO);
    // The baseline conversion does not depend on the scenario, so it is computed once, outside the
    // loop.
    double baseFxBasePresentValue = baseScenarioFxMatrix.convert(basePresentValueResult, getBaseCurrency()).getAmount();
    // Entry i belongs to pnlScenarioIds.get(i). An empty id list yields an empty vector.
    double[] scenarioFxPnls = new double[pnlScenarioIds.size()];
    for (int i = 0; i < pnlScenarioIds.size(); ++i) {
      MarginScenarioId scenarioId = pnlScenarioIds.get(i);
      FXMatrix scenarioFxMatrix = fxMatrices.get(scenarioId);
      double scenarioFxBasePresentValue = scenarioFxMatrix.convert(basePresentValueResult,
                                                                   getBaseCurrency()).getAmount();
      // Only the FX effect on the fixed base PV is captured, because the PV itself is not
      // revalued. For example, if the base matrix converts the PV to 90 and the scenario matrix
      // converts it to 92, the entry is +2.
      scenarioFxPnls[i] = scenarioFxBasePresentValue - baseFxBasePresentValue;
    }
    
    return new DoubleMatrix1D(scenarioFxPnls);
  }
}
