package com.melranex.margining.returns;

import com.google.common.collect.ImmutableMap;
import com.melranex.analytics.financial.model.interestrate.curve.YieldCurve;
import com.melranex.analytics.financial.model.volatility.surface.VolatilitySurface;
import com.melranex.sesame.CurveNodeId;
import com.melranex.sesame.marketdata.scenarios.FxRateShift;
import com.melranex.sesame.marketdata.scenarios.MulticurvePointShift;
import com.melranex.sesame.marketdata.scenarios.VolatilitySurfaceExpiryShifts;

import java.util.List;
import java.util.Map;

import org.threeten.bp.LocalDate;

/**
 * Turns dated historical market data into shift scenarios keyed by scenario date.
 */
public interface ScenarioGenerator {

  /**
   * Generates fx rate shift scenarios from historical fx rates.
   * @param historicalFxRates the historical fx rates by date
   * @return the map of scenario date and the corresponding {@link FxRateShift} object
   */
  ImmutableMap<LocalDate, FxRateShift> generateFxRateScenarios(Map<LocalDate,
                                                               Double> historicalFxRates);



  /**
   * Generates curve point shift scenarios. The node ids in termStructure pair with the curve nodes
   * by position.
   */
  ImmutableMap<LocalDate, MulticurvePointShift> generateCurveScenarios(List<CurveNodeId> termStructure,
                                                                        Map<LocalDate,
                                                                            YieldCurve> curve);

  /**
   * Generates expiry shift scenarios from historical volatility surfaces, keyed by scenario date.
   */
  ImmutableMap<LocalDate, VolatilitySurfaceExpiryShifts> generateVolatilityScenarios(Map<LocalDate,
                                                                                        VolatilitySurface> volatilitySurface);

}
