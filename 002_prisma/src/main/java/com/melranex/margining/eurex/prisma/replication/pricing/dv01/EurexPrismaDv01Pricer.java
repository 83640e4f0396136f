package com.melranex.margining.eurex.prisma.replication.pricing.dv01;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;
import com.melranex.margining.core.engine.EngineInvoker;
import com.melranex.margining.core.engine.EngineInvokerResult;
import com.melranex.margining.core.engine.ViewExecutionRequest;
import com.melranex.margining.core.measure.MultipleCurrencyAmountCalculator;
import com.melranex.margining.core.request.DefaultPortfolioMeasure;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.request.filter.PortfolioGroup;
import com.melranex.margining.core.request.filter.PortfolioGroups;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaViewExecutionRequestResolver;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

/**
 * EUREX PRISMA extension to handle the calculation of aggregated DV01 for a portfolio
 */
public class EurexPrismaDv01Pricer {

  /**
   * This is DV01 per trade in trade currency. The scenario is set on this shared builder for each
   * call before building.
   */
  private static final DefaultTradeMeasure.Builder s_dv01MeasureBuilder =
      DefaultTradeMeasure.builder()
          .currency(MarginCurrency.TRADE)
          .type(MeasureType.DV01)
          .valuationDate(MarginValuationDate.CURRENT);

  private final EngineInvoker _engineInvoker;
  private final EurexPrismaViewExecutionRequestResolver _viewRequestResolver;

  /**
   * Creates an instance
   * @param engineInvoker the invoker of the PRISMA pricing engine
   * @param viewRequestResolver used to resolve the pricing request
   */
  @Inject
  EurexPrismaDv01Pricer(final EngineInvoker engineInvoker,
                        final EurexPrismaViewExecutionRequestResolver viewRequestResolver) {
    _engineInvoker = engineInvoker;
    _viewRequestResolver = viewRequestResolver;
  }

  /**
   * Calculates the DV01 of a portfolio in a scenario, aggregated over all trades of the portfolio.
   * @param portfolio the portfolio for which the DV01 is to be calculated
   * @param scenarioId the id of the scenario in which to calculate the DV01
   * @param baseCurrency the base currency of the portfolio
   * @return a result containing the result of the calculation.
   */
  public Result<MultipleCurrencyAmount> calculate(final MarginPortfolio portfolio,
                                                  final MarginScenarioId scenarioId,
                                                  final Currency baseCurrency) {
    TradeMeasure dv01Measure;
    synchronized (s_dv01MeasureBuilder) {
      dv01Measure = s_dv01MeasureBuilder.scenario(scenarioId).build();
    }
    Iterable<ViewExecutionRequest> viewExecutionRequests =
        _viewRequestResolver.resolveExecutionRequests(ImmutableList.of(dv01Measure));

    // A single group named "Total" accepts every trade, so the figure covers the whole portfolio.
    // The key must match the row looked up in the return statement.
    ImmutableMap<String, PortfolioGroup> portfolioGroups = ImmutableMap.of("Total", PortfolioGroups.alwaysTrue());
    // This portfolio measure is the column key read back in the return statement, so it must be
    // the same instance passed to the calculator.
    PortfolioMeasure dv01PortfolioMeasure = DefaultPortfolioMeasure.builder().name("DV01").type(MeasureType.DV01).build();
    // The calculator ties the trade-level DV01 measure to the portfolio-level measure whose value
    // is returned.
    MultipleCurrencyAmountCalculator calculator =
        new MultipleCurrencyAmountCalculator(dv01Measure, dv01PortfolioMeasure);

    EngineInvokerResult result = _engineInvoker.executeRequests(portfolio,
                                                                viewExecutionRequests,
                                                                ImmutableList.of(),
                                                                ImmutableSet.of(calculator),
                                                                baseCurrency,
                                                                portfolioGroups);

    // Table.get returns null when no cell exists for "Total" and this measure, so the caller may
    // receive null. The raw cast assumes the stored result holds a MultipleCurrencyAmount.
    return (Result) result.getPortfolioResults().getValues().get("Total", dv01PortfolioMeasure);
  }
}
