package com.melranex.margining.eurex.prisma.replication.calc;

import com.melranex.margining.core.calculation.SensitivitiesPnlMeasureCalculator;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.util.money.Currency;

/**
 * Calculator for Eurex Prisma PV01 measure based on projection.
 */
public class EurexSensitivitiesPnlMeasureCalculator extends SensitivitiesPnlMeasureCalculator {

  /**
   * Builds calculator that calculates Eurex Prisma PV01 measure based only on sensitivity.
   *
   * @param deltaMeasure  the trade measure required to calculate delta exposure
   * @param baseCurrency  the base currency used in FX conversion
   * @param marketData  the market data
   * @return  calculator that calculates delta exposure
   */
  public static EurexSensitivitiesPnlMeasureCalculator deltaOnly(TradeMeasure deltaMeasure,
                                                                 Currency baseCurrency,
                                                                 MarginMarketData marketData) {
    // No FX scenario ID is given, so no FX scenario is applied.
    return new EurexSensitivitiesPnlMeasureCalculator(marketData, baseCurrency, deltaMeasure, null);
  }

  /**
   * Creates an instance.
   *
   * @param marketData  the market data
   * @param baseCurrency  the base currency used in FX conversion
   * @param deltaMeasure  delta measure to load
   * @param fxScenarioId  the ID of the FX scenario to apply, may be null
   */
  public EurexSensitivitiesPnlMeasureCalculator(final MarginMarketData marketData,
                                                final Currency baseCurrency,
                                                final TradeMeasure deltaMeasure,
                                                final MarginScenarioId fxScenarioId) {
    super(marketData, baseCurrency, deltaMeasure, null, fxScenarioId);
  }

  /**
   * Precondition: curveName ends with "-Delta-Approx". The suffix is not checked, and its length
   * is always removed from the end. A name shorter than the suffix gives a negative index.
   */
  @Override
  protected String getShocksCurveName(String curveName) {
    // remove the suffix added by Eurex Prisma function fns. E.g., 'USD-OIS-Delta-Approx'
    int endIndex = curveName.length() - "-Delta-Approx".length();
    return curveName.substring(0, endIndex);
  }
}
