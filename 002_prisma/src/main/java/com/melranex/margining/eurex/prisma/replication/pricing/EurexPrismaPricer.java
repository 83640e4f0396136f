/*
 * Computes Eurex PRISMA initial margin for one risk subgroup over a margin portfolio by pricing
 * exchange-traded (ETD) trades and OTC trades separately and then combining their per-group
 * results. The private price method splits trades into OTC and ETD, drops OTC trades that have
 * matured or run past the supported curve horizon, and collects the trade measures the subgroup's
 * calculators need. ETD results come first and, for an OTC-only subgroup, can be merged with
 * earlier results. They are then handed to the engine invoker with the OTC portfolio. The engine's
 * table is post-processed: liquidity add-ons are summed, group IM is set to VaR plus add-on, and
 * rejected trades get failure entries.
 */
package com.melranex.margining.eurex.prisma.replication.pricing;

import com.beust.jcommander.internal.Lists;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.google.inject.Inject;
import com.melranex.core.security.Security;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.irs.InterestRateSwapLeg;
import com.melranex.financial.security.irs.InterestRateSwapSecurity;
import com.melranex.financial.security.swap.InflationIndexSwapLeg;
import com.melranex.financial.security.swap.SwapLeg;
import com.melranex.financial.security.swap.ZeroCouponInflationSwapSecurity;
import com.melranex.margining.core.aggregation.AggregationResults;
import com.melranex.margining.core.aggregation.TradeResultAggregator;
import com.melranex.margining.core.calculation.PnlMeasureCalculator;
import com.melranex.margining.core.engine.EngineInvoker;
import com.melranex.margining.core.engine.EngineInvokerResult;
import com.melranex.margining.core.engine.ViewExecutionRequest;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.measure.PortfolioMeasureCalculator;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.request.filter.PortfolioGroup;
import com.melranex.margining.core.result.ImmutableMarginPortfolioResults;
import com.melranex.margining.core.result.MarginPortfolioResults;
import com.melranex.margining.core.result.PartialMarginResults;
import com.melranex.margining.core.risk.RiskAggregation;
import com.melranex.margining.core.risk.RiskSubGroup;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.core.trade.ImmutableMarginPortfolio;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.eurex.prisma.replication.EurexPrismaReplicationDefaults;
import com.melranex.margining.eurex.prisma.replication.calc.EurexPrismaCalculatorBuilder;
import com.melranex.margining.eurex.prisma.replication.im.DefaultEurexImRunner;
import com.melranex.margining.eurex.prisma.replication.im.EurexPricerResults;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequest;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaViewExecutionRequestResolver;
import com.melranex.margining.eurex.prisma.replication.util.MaturityDateSecurityVisitor;
import com.melranex.margining.eurex.prisma.replication.util.RiskGroupUtils;
import com.melranex.margining.eurex.prisma.replication.util.TradeIdentifierHelper;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Triple;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;

/**
 * A pricer wrapper to calculate the IM required for a given subgroup. The measures {@link MeasureType#BUCKETED_DELTA}
 * and {@link MeasureType#BUCKETED_GAMMA} are not calculated for ETD trades.
 * If only non-ETD (over the counter) trades (OTC) are required, a previous set of results must also be given
 * containing the ETD results.
 */
public class EurexPrismaPricer {
  private static final Logger s_logger = LoggerFactory.getLogger(EurexPrismaPricer.class);

  /**
   * Bucketed delta and gamma; EtdMeasurePredicate uses this set to strip these types from the
   * measures requested for ETD trades.
   */
  private static final ImmutableSet<MeasureType> NON_ETD_MEASURES =
      Sets.immutableEnumSet(MeasureType.BUCKETED_DELTA, MeasureType.BUCKETED_GAMMA);

  /**
   * Row key of the extra ETD-only group added in OTC mode; it is read back when combining the
   * "Total" row and removed before results are returned.
   */
  private static final String SPECIAL_ETD_GROUPNAME = "Etd";

  private final EurexPrismaReplicationRequest _request;
  private final EurexPrismaCalculatorBuilder _calculatorBuilder;

  private final EurexPrismaViewExecutionRequestResolver _viewRequestResolver;
  private final EngineInvoker _engineInvoker;
  private final ImmutableMap<String, PortfolioGroup> _portfolioGroups;
  private final RiskSubGroup _riskSubGroup;
  private final MarginMarketData _marginMarketData;
  private final MarginPortfolio _marginPortfolio;
  private final PnlMeasureCalculator _otcPnlCalculator;

  /**
   * Every dependency is passed to ArgumentChecker.notNull before being stored, so a missing one is
   * rejected at construction rather than during pricing.
   */
  @Inject
  public EurexPrismaPricer(
      EurexPrismaReplicationRequest request,
      EurexPrismaCalculatorBuilder calculatorBuilder,
      EurexPrismaViewExecutionRequestResolver viewRequestResolver,
      EngineInvoker engineInvoker,
      ImmutableMap<String, PortfolioGroup> portfolioGroups,
      RiskSubGroup riskSubGroup,
      MarginMarketData marketData,
      MarginPortfolio marginPortfolio,
      PnlMeasureCalculator otcPnlCalculator) {
    _request = ArgumentChecker.notNull(request, "request");
    _calculatorBuilder = ArgumentChecker.notNull(calculatorBuilder, "calculatorBuilder");
    _viewRequestResolver = ArgumentChecker.notNull(viewRequestResolver, "viewRequestResolver");
    _engineInvoker = ArgumentChecker.notNull(engineInvoker, "engineInvoker");
    _portfolioGroups = ArgumentChecker.notNull(portfolioGroups, "_portfolioGroups");
    _riskSubGroup = ArgumentChecker.notNull(riskSubGroup, "riskSubGroup");
    _marginMarketData = ArgumentChecker.notNull(marketData, "marketData");
    _marginPortfolio = ArgumentChecker.notNull(marginPortfolio, "marginPortfolio");
    _otcPnlCalculator = ArgumentChecker.notNull(otcPnlCalculator, "otcPnlCalculator");
  }

  /**
   * Calculates the IM for all trades.
   * 
   * @param cacheUnitPnls should unit change PnL scenario result be cached
   * @return the results, not null
   */
  public EurexPricerResults price(boolean cacheUnitPnls) {
    // A null previous-results argument selects the full run, in which valid OTC trades are priced
    // by the engine alongside the ETD trades.
    return price(null, cacheUnitPnls);
  }

  /**
   * Calculates the IM for the OTC trades, using a previous set of results including the ETD trades.
   * 
   * @param previousResults the previous results including the ETD trades
   * @return the results, not null
   */
  public EurexPricerResults price(EurexPricerResults previousResults) {
    // Unit PnLs are never returned on this path; the previous results feed the ETD calculation
    // and, for an OTC subgroup, the merge step.
    return price(previousResults, false);
  }

  /**
   * Calculates the IM, using a previous set of results including the ETD trades if given.
   * Also can create a cache of unit change PnL scenario results and return them in the output.
   * 
   * @param previousResults the previous results including the ETD trades, may be null
   * @param returnUnitPnls should unit change PnL scenario result be cached
   * @return the results, not null
   */
  private EurexPricerResults price(EurexPricerResults previousResults, boolean returnUnitPnls) {
    List<TradeWrapper<?>> trades = _marginPortfolio.getTrades();

    // Partition the trades on whether or not they are OTC or ETD
    Pair<List<TradeWrapper<?>>, List<TradeWrapper<?>>> partitionedTrades = EurexEtdCalculator.partition(trades);
    List<TradeWrapper<?>> otcTrades = partitionedTrades.getFirst();
    List<TradeWrapper<?>> etdTrades = partitionedTrades.getSecond();

    Triple<List<TradeWrapper<?>>, List<TradeWrapper<?>>, List<TradeWrapper<?>>> otcTradesByMaturity =
        filterByOtcMaturityDates(otcTrades);
    List<TradeWrapper<?>> validOtcTrades = otcTradesByMaturity.getFirst();
    List<TradeWrapper<?>> otcTradesThatAreMatured = otcTradesByMaturity.getSecond();
    List<TradeWrapper<?>> otcTradesThatAreLongDated = otcTradesByMaturity.getThird();

    // Warns only when OTC trades existed and every one was rejected; an empty OTC list to begin
    // with stays silent.
    if (!otcTrades.isEmpty() && validOtcTrades.size() == 0) {
      s_logger.warn("There are no valid OTC trades. " +
          "All of the trades have been filtered out due to being expired or too long dated");
    }

    // Get all the trades, but with the matured and long dated OTC trades removed
    Predicate<TradeWrapper<?>> invalidPredicate =
        Predicates.in(Sets.union(
            Sets.newHashSet(otcTradesThatAreMatured),
            Sets.newHashSet(otcTradesThatAreLongDated)));
    MarginPortfolio allTradesExceptInvalidOtcTrades = ImmutableMarginPortfolio.ofTrades(
        Iterables.filter(trades, Predicates.not(invalidPredicate)));

    // Get the base measures required, splitting out the PNL measures
    Set<TradeMeasure> requiredTradeMeasures = Sets.newHashSet(_request.getTradeMeasures());
    Set<TradeMeasure> pnlTradeMeasures = Sets.newHashSet();
    Set<PortfolioMeasureCalculator> calculators = _calculatorBuilder.createCalculators(_riskSubGroup);
    for (PortfolioMeasureCalculator calculator : calculators) {
      for (TradeMeasure measure : calculator.getRequiredTradeMeasures()) {
        if (measure.getType() == MeasureType.PNL) {
          pnlTradeMeasures.add(measure);
        } else {
          requiredTradeMeasures.add(measure);
        }
      }
    }
    // With include-all set, reported trade measures are request measures plus every calculator
    // measure, PnL ones included; otherwise only the request's measures are reported, although
    // more may be computed.
    Set<TradeMeasure> tradeResultMeasures = _request.isIncludeAllTradeMeasures() ?
        Sets.union(requiredTradeMeasures, pnlTradeMeasures) :
        Sets.newHashSet(_request.getTradeMeasures());

    ImmutableMap<String, PortfolioGroup> portfolioGroups = _portfolioGroups;
    boolean otcMode = RiskGroupUtils.isOtcSubGroup(_riskSubGroup);
    // The extra group exists only when a "Total" group is present and the subgroup is OTC;
    // ImmutableMap's builder throws on build if the injected map already holds an "Etd" key.
    if (portfolioGroups.containsKey("Total") && otcMode) {
      // Add a special group containing only the ETD trades
      ImmutableMap.Builder<String, PortfolioGroup> builder = ImmutableMap.builder();
      builder.putAll(_portfolioGroups);
      builder.put(SPECIAL_ETD_GROUPNAME, new EtdPortfolioGroup());
      portfolioGroups = builder.build();
    }
    s_logger.debug("Calculating ETD PVs");
    // ETD trades get the required measures minus bucketed delta and gamma, while the full PnL
    // measure set is passed alongside.
    EtdResults etdResults = EurexEtdCalculator.calculate(
        etdTrades,
        tradeResultMeasures,
        Sets.filter(requiredTradeMeasures, new EtdMeasurePredicate()),
        pnlTradeMeasures,
        _marginMarketData,
        portfolioGroups,
        _request,
        _riskSubGroup,
        previousResults,
        returnUnitPnls);

    PartialMarginResults partialResults = etdResults.getPartialMarginResults();

    s_logger.debug("Finished calculating ETD PVs");
    // If our sub group is OTC only and previous results were given, merge them in
    if (RiskGroupUtils.isOtcSubGroup(_riskSubGroup) && previousResults != null) {
      partialResults = mergeOtcResult(partialResults, previousResults, portfolioGroups);
    }

    // Only the distinct scenarios of the PnL measures matter; the OTC PnL calculator turns them
    // into the engine-side trade measures it needs.
    Set<MarginScenarioId> pnlScenarioIds = getScenarioIds(pnlTradeMeasures);
    Set<TradeMeasure> pnlMeasures = _otcPnlCalculator.getRequiredTradeMeasures(pnlScenarioIds);
    // In include-all mode the reported set is widened again, now also covering every measure
    // column already present in the ETD partial results.
    if (_request.isIncludeAllTradeMeasures()) {
      Set<TradeMeasure> etdTradeMeasures = partialResults.getTradeResults().getResults().columnKeySet();
      tradeResultMeasures = Sets.newHashSet(Iterables.concat(etdTradeMeasures, pnlMeasures, pnlTradeMeasures, requiredTradeMeasures));
    }

    // The engine is asked for the union of OTC PnL inputs and required non-PnL measures; order
    // comes from set iteration and is not fixed.
    List<TradeMeasure> engineTradeMeasures = Lists.newArrayList(Sets.union(pnlMeasures, requiredTradeMeasures));

    List<ViewExecutionRequest> executionRequests = _viewRequestResolver.resolveExecutionRequests(engineTradeMeasures);
    // No resolvable execution requests, or empty market data, short-circuits to empty results, so
    // in that case no error rows are produced for rejected trades.
    if (executionRequests.isEmpty() || _marginMarketData.isEmpty()) {
      // Nothing to do
      return EurexPricerResults.empty();
    } else {
      // If we're in net-new mode we shouldn't execute the OTC trades
      // If we're in global mode we should be building up our summary results in here
      ImmutableMarginPortfolio otcPortfolio;
      // With previous results the OTC portfolio passed to the engine is empty and only the
      // combined portfolio of all remaining trades is supplied; without them the valid OTC trades
      // are priced here.
      if (previousResults == null) {
        otcPortfolio = ImmutableMarginPortfolio.ofTrades(validOtcTrades);
      } else {
        otcPortfolio = ImmutableMarginPortfolio.empty();
      }

      EngineInvokerResult engineInvokerResult = _engineInvoker.executeRequests(
          otcPortfolio,
          allTradesExceptInvalidOtcTrades,
          executionRequests,
          Lists.newArrayList(tradeResultMeasures),
          calculators,
          _request.getBaseCurrency(),
          portfolioGroups,
          partialResults,
          _otcPnlCalculator,
          pnlScenarioIds);

      // A mutable copy is written to while the engine's table is still read for the original ETD
      // and OTC values, so earlier writes never feed later reads.
      Table<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> updatedPortfolioResult = HashBasedTable.create();
      Table<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> measureResultTable =
          engineInvokerResult.getPortfolioResults().getValues();
      updatedPortfolioResult.putAll(measureResultTable);

      // Combine the liquidity add-ons and IMs for each group, including the ETD portions
      DefaultEurexImRunner.ResultMCACombiner sum = new DefaultEurexImRunner.ResultMCACombiner(RiskAggregation.SUM);
      String subGroupName = _riskSubGroup.getName();

      // Add the error results for our matured and long dated trades
      Map<TradeWrapper<?>, Result<?>> errorsByTrade = Maps.newHashMap();

      // A trade lands in at most one of the matured and long-dated lists, so each error key is
      // written once with its own message.
      for (TradeWrapper<?> trade : otcTradesThatAreMatured) {
        Result<TradeWrapper<?>> failure = Result.failure(FailureStatus.INVALID_INPUT,
            "OTC trade has expired: {}",
            TradeIdentifierHelper.extractIds(trade));
        errorsByTrade.put(trade, failure);
      }

      for (TradeWrapper<?> trade : otcTradesThatAreLongDated) {
        Result<TradeWrapper<?>> failure = Result.failure(FailureStatus.INVALID_INPUT,
            "OTC trade extends past final curve point: {}",
            TradeIdentifierHelper.extractIds(trade));
        errorsByTrade.put(trade, failure);
      }

      // Each rejected trade gets the same failure under every reported measure; engine trade
      // errors are added afterwards and replace these on any shared trade and measure cell.
      Table<TradeWrapper<?>, TradeMeasure, Result<?>> errors = HashBasedTable.create();
      for (Map.Entry<TradeWrapper<?>, Result<?>> errorEntry : errorsByTrade.entrySet()) {
        TradeWrapper<?> trade = errorEntry.getKey();
        for (TradeMeasure measure : tradeResultMeasures) {
          errors.put(trade, measure, errorEntry.getValue());
        }
      }
      errors.putAll(engineInvokerResult.getPortfolioResults().getTradeErrors());

      // Walks the injected groups, not the widened map, so the added ETD group never gets its own
      // add-on or IM rows here.
      for (Map.Entry<String, PortfolioGroup> group : _portfolioGroups.entrySet()) {
        String groupName = group.getKey();
        if (SPECIAL_ETD_GROUPNAME.equals(groupName)) {
          // Skip our special ETD group as we don't want to output these values
          continue;
        }
        // In OTC mode the "Total" row takes its ETD add-on from the ETD-only row, while its OTC
        // add-on and VaR still come from the "Total" row; every other group reads both add-ons
        // from its own row.
        String etdGroupName = groupName;
        if ("Total".equals(groupName) && otcMode) {
          etdGroupName = SPECIAL_ETD_GROUPNAME;
        }
        Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> resultMap = measureResultTable.row(groupName);
        Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> etdResultMap = measureResultTable.row(etdGroupName);

        // Compute the liquidity add-on first
        PortfolioMeasure etdAddonMeasure = EurexPrismaReplicationRequests.portfolioMeasures()
            .liquidityAddonEtd(subGroupName);
        // Have to work around missing values in tables
        Result<MultipleCurrencyAmount> etdAddon = getOrZero(etdResultMap, etdAddonMeasure);
        Result<MultipleCurrencyAmount> otcAddon = getOrZero(resultMap,
            EurexPrismaReplicationRequests.portfolioMeasures().liquidityAddonOtc(subGroupName));
        // Summed through the SUM combiner; for example an ETD add-on of 10 and an OTC add-on of 5
        // in the base currency give a liquidity add-on of 15.
        Result<MultipleCurrencyAmount> liq = etdAddon.combineWith(otcAddon, sum);
        // Preserve the ETD add-on in the original table
        if (updatedPortfolioResult.contains(groupName, etdAddonMeasure)) {
          updatedPortfolioResult.put(groupName, etdAddonMeasure, etdAddon);
        }
        updatedPortfolioResult.put(groupName,
            EurexPrismaReplicationRequests.portfolioMeasures().liquidityAddon(subGroupName),
            liq);

        // Compute the group IM
        Result<MultipleCurrencyAmount> var = getOrZero(resultMap,
            EurexPrismaReplicationRequests.portfolioMeasures().var(subGroupName));
        Result<MultipleCurrencyAmount> subGroupIm = var.combineWith(liq, sum);
        PortfolioMeasure groupIm = EurexPrismaReplicationRequests.portfolioMeasures().groupIm(subGroupName);
        updatedPortfolioResult.put(groupName, groupIm, subGroupIm);
      }

      // Remove our special group from the output
      updatedPortfolioResult.rowMap().remove(SPECIAL_ETD_GROUPNAME);
      // The aggregated trade results carry the same group and have it removed too, keeping
      // portfolio and aggregation outputs over the same groups.
      AggregationResults updatedAggregationResults = engineInvokerResult
          .getAggregatedTradeResults()
            .removeGroup(SPECIAL_ETD_GROUPNAME);

      MarginPortfolioResults updatedPortfolioResults = ImmutableMarginPortfolioResults.create(
          updatedPortfolioResult, errors);
      // Unit PnLs and unit measures come only from the ETD calculation; the engine result
      // contributes trade results and the portfolio figures.
      return EurexPricerResults.of(
          engineInvokerResult.getTradeResults(),
          updatedPortfolioResults,
          updatedAggregationResults,
          etdResults.getUnitPnls(),
          etdResults.getUnitMeasures());
    }
  }

  /**
   * Trade results are copied from the ETD partial results first and the previous results second,
   * so on any shared trade and measure cell the previous result replaces the new one. Aggregations
   * from both are combined by a TradeResultAggregator built over the given groups, including the
   * ETD group if one was added.
   */
  private PartialMarginResults mergeOtcResult(PartialMarginResults partialResults,
                                              EurexPricerResults baseOtcResult,
                                              ImmutableMap<String, PortfolioGroup> portfolioGroups) {
    Table<TradeWrapper<?>, TradeMeasure, Result<?>> mergedTradeResult = HashBasedTable.create();
    mergedTradeResult.putAll(partialResults.getTradeResults().getResults());
    mergedTradeResult.putAll(baseOtcResult.getTradeResults().getResults());

    TradeResultAggregator aggregator = new TradeResultAggregator(portfolioGroups);

    AggregationResults aggregationResults = aggregator.aggregate(partialResults.getAggregationResults(),
        baseOtcResult.getAggregatedTradeResults());

    return PartialMarginResults.of(mergedTradeResult, aggregationResults);
  }

  /**
   * Collects the scenario of each measure into a set, so measures sharing a scenario yield one id.
   */
  private static Set<MarginScenarioId> getScenarioIds(Set<TradeMeasure> tradeMeasures) {
    Set<MarginScenarioId> scenarioIds = Sets.newHashSet();
    for (TradeMeasure tradeMeasure : tradeMeasures) {
      MarginScenarioId scenarioId = tradeMeasure.getScenario();
      scenarioIds.add(scenarioId);
    }

    return scenarioIds;
  }

  /**
   * Returns a triple of valid, matured and long-dated OTC trades, with each trade in exactly one
   * list and input order kept within each list. The maturity check runs first: a maturity on or
   * before the valuation date counts as matured even if it is also past the curve threshold.
   * Example: with valuation date D, a maturity of D is matured and D plus one day is valid unless
   * it exceeds the threshold. A null maturity from the visitor, or a security that is not a
   * FinancialSecurity, keeps the trade as valid.
   */
  private Triple<List<TradeWrapper<?>>, List<TradeWrapper<?>>, List<TradeWrapper<?>>> filterByOtcMaturityDates(
      List<TradeWrapper<?>> otcTrades) {
    LocalDate valuationDate = _request.getBaseValuationDate();
    List<TradeWrapper<?>> otcTradesThatAreMatured = Lists.newArrayList();
    List<TradeWrapper<?>> otcTradesThatAreLongDated = Lists.newArrayList();
    List<TradeWrapper<?>> otcTradesThatAreNotMaturedOrLongDated = Lists.newArrayList();
    MaturityDateSecurityVisitor maturityDateSecurityVisitor = new MaturityDateSecurityVisitor();
    for (TradeWrapper<?> tradeWrapper : otcTrades) {
      Security security = tradeWrapper.getSecurity();
      if (security instanceof FinancialSecurity) {
        FinancialSecurity financialSecurity = (FinancialSecurity) security;
        // The visitor result is cast to LocalDate; the branches below treat a null maturity as
        // valid.
        LocalDate maturityDate = (LocalDate) financialSecurity.accept(maturityDateSecurityVisitor);
        // The threshold is derived per trade because swap legs and inflation indices can lower it
        // below the default horizon.
        LocalDate thresholdDate = getCurveThresholdForTrade(financialSecurity, valuationDate);
        if (maturityDate != null && !maturityDate.isAfter(valuationDate)) {
          s_logger.warn("Expired trade will be skipped: " + maturityDate + " " +
                            TradeIdentifierHelper.extractIds(tradeWrapper));
          otcTradesThatAreMatured.add(tradeWrapper);
        } else if (maturityDate != null && maturityDate.isAfter(thresholdDate)) {
          s_logger.warn("Long dated trade will be skipped: " + maturityDate + " " +
                            TradeIdentifierHelper.extractIds(tradeWrapper));
          otcTradesThatAreLongDated.add(tradeWrapper);
        } else {
          otcTradesThatAreNotMaturedOrLongDated.add(tradeWrapper);
        }
      } else {
        s_logger.warn("Unknown security type, leaving in portfolio: " + security.getSecurityType() + " " + tradeWrapper);
        otcTradesThatAreNotMaturedOrLongDated.add(tradeWrapper);
      }
    }

    return Triple.of(otcTradesThatAreNotMaturedOrLongDated, otcTradesThatAreMatured, otcTradesThatAreLongDated);
  }

  /**
   * Starts from the valuation date plus the default curve horizon and only ever moves earlier,
   * never later. A security whose upper-cased name contains "HEDGE" keeps the default. An interest
   * rate swap takes the tightest limit over its legs' notional currencies. A zero-coupon inflation
   * swap does the same over its inflation-index legs, keyed by the upper-cased index id. Legs with
   * no configured limit are ignored. Example: if the default were 50 years and one leg's currency
   * had 30 years, the threshold would be valuation date plus 30 years.
   */
  private LocalDate getCurveThresholdForTrade(FinancialSecurity financialSecurity, LocalDate valuationDate) {
    LocalDate result = valuationDate.plus(EurexPrismaReplicationDefaults.MAX_TRADE_MATURITY_SUPPORTED_BY_CURVES);

    if (financialSecurity.getName().toUpperCase().contains("HEDGE")) {
      // Hedge trades keep the max maturity
    } else if (financialSecurity instanceof InterestRateSwapSecurity) {
      InterestRateSwapSecurity interestRateSwapSecurity = (InterestRateSwapSecurity) financialSecurity;

      for (InterestRateSwapLeg leg : interestRateSwapSecurity.getLegs()) {
        Currency legCurrency = leg.getNotional().getCurrency();
        Period maxMaturityForThisLeg =
            EurexPrismaReplicationDefaults.MAX_TRADE_MATURITY_SUPPORTED_BY_CURVES_BY_CURRENCY.get(legCurrency);
        if (maxMaturityForThisLeg != null) {
          // A per-currency limit longer than the current threshold is ignored, so configuration
          // can only shorten the horizon.
          if (valuationDate.plus(maxMaturityForThisLeg).isBefore(result)) {
            result = valuationDate.plus(maxMaturityForThisLeg);
          }
        }
      }
    } else if (financialSecurity instanceof ZeroCouponInflationSwapSecurity) {
      ZeroCouponInflationSwapSecurity zeroCouponInflationSwapSecurity = (ZeroCouponInflationSwapSecurity) financialSecurity;
      // Pay and receive legs go into a set so a leg appearing on both sides is checked once; only
      // legs that are InflationIndexSwapLeg are looked up.
      Set<SwapLeg> legs = ImmutableSet.of(zeroCouponInflationSwapSecurity.getPayLeg(), zeroCouponInflationSwapSecurity.getReceiveLeg());

      for (SwapLeg leg : legs) {
        if (leg instanceof InflationIndexSwapLeg) {
          InflationIndexSwapLeg inflationIndexSwapLeg = (InflationIndexSwapLeg) leg;
          String inflationIndexName = inflationIndexSwapLeg.getIndexId().getValue().toUpperCase();
          Period maxMaturityForThisLeg =
              EurexPrismaReplicationDefaults.MAX_TRADE_MATURITY_SUPPORTED_BY_CURVES_BY_INFLATION_INDEX.get(inflationIndexName);
          if (maxMaturityForThisLeg != null) {
            if (valuationDate.plus(maxMaturityForThisLeg).isBefore(result)) {
              result = valuationDate.plus(maxMaturityForThisLeg);
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * A present entry is returned as is, failures included; only an absent key becomes a successful
   * zero in the request's base currency.
   */
  private Result<MultipleCurrencyAmount> getOrZero(Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> resultMap,
                                              PortfolioMeasure measure) {
    if (resultMap.containsKey(measure)) {
      return resultMap.get(measure);
    } else {
      return Result.success(MultipleCurrencyAmount.of(_request.getBaseCurrency(), 0d));
    }
  }

  /**
   * Membership is purely by type: a trade belongs to the group exactly when it is a
   * ClearedEtdTrade, which makes this row the ETD-only portion used for "Total" in OTC mode.
   */
  private static class EtdPortfolioGroup implements PortfolioGroup {
    @Override
    public boolean contains(TradeWrapper<?> trade) {
      return trade instanceof ClearedEtdTrade;
    }
  }

  /**
   * Accepts any measure whose type is not in NON_ETD_MEASURES, so every measure type other than
   * bucketed delta and gamma is passed to the ETD calculation.
   */
  private static class EtdMeasurePredicate implements Predicate<TradeMeasure> {
    @Override
    public boolean apply(TradeMeasure input) {
      return !NON_ETD_MEASURES.contains(input.getType());
    }
  }
}
