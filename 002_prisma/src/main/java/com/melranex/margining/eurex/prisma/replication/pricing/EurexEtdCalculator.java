/*
 * Splits trades into exchange-traded and other trades, then prices the exchange-traded ones and
 * aggregates their PnLs by portfolio group. It runs one of two paths. When earlier pricer results
 * are given, stored per-unit values are scaled by each trade's quantity and reused. Otherwise each
 * trade is priced per scenario from market tickers and FX matrices, in batches, and its PnL is
 * derived from those PVs. Per-unit tables can be filled along the way so that a later call can
 * reuse them.
 */
package com.melranex.margining.eurex.prisma.replication.pricing;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ArrayTable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Iterables;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.melranex.analytics.financial.forex.method.FXMatrix;
import com.melranex.id.ExternalId;
import com.melranex.id.UniqueId;
import com.melranex.margining.core.aggregation.AggregationResults;
import com.melranex.margining.core.aggregation.TradeResultAggregator;
import com.melranex.margining.core.calculation.PvPnlMeasureCalculator;
import com.melranex.margining.core.engine.EngineResultProcessor;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.market.MarginMarketDataBundle;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.request.filter.PortfolioGroup;
import com.melranex.margining.core.result.PartialMarginResults;
import com.melranex.margining.core.risk.RiskSubGroup;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.eurex.prisma.replication.im.EurexPricerResults;
import com.melranex.margining.eurex.prisma.replication.market.EurexIdUtils;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequest;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.margining.eurex.prisma.replication.util.EtdUtils;
import com.melranex.margining.eurex.prisma.replication.util.RiskGroupUtils;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.margining.pnl.PnlFxHandler;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*package*/ class EurexEtdCalculator {

  private static final Logger s_logger = LoggerFactory.getLogger(EurexEtdCalculator.class);
  private EurexEtdCalculator() {  }


  /**
   * Keys the index in partition: true for a ClearedEtdSecurity, false for any other security.
   */
  private static final Function<TradeWrapper<?>, Boolean> PARTITION_FUNCTION = new Function<TradeWrapper<?>, Boolean>() {
    @Override
    public Boolean apply(TradeWrapper<?> trade) {
      return trade.getSecurity() instanceof ClearedEtdSecurity;
    }
  };

  /**
   * Number of trades priced per batch in calculate; with 450 trades the batches hold 200, 200 and
   * 50.
   */
  private static final int PARTITION_SIZE = 200;

  /**
   * Multimaps.index keeps the input order within each group, and a group with no trades comes back
   * as an empty list. The returned pair holds the non-ETD trades first and the ETD trades second.
   */
  static Pair<List<TradeWrapper<?>>, List<TradeWrapper<?>>> partition(final List<TradeWrapper<?>> trades) {
    final ListMultimap<Boolean, TradeWrapper<?>> partitionedTrades = Multimaps.index(trades, PARTITION_FUNCTION);

    final List<TradeWrapper<?>> etdTrades = partitionedTrades.get(true);
    final List<TradeWrapper<?>> otcTrades = partitionedTrades.get(false);

    return Pairs.of(otcTrades, etdTrades);
  }

  /**
   * Returns the trade-level result table, the aggregation by portfolio group and, on the full
   * pricing path when returnUnitPnls is set, tables of values per one unit of quantity.
   * tradeResultMeasures is reassigned when the request asks for all trade measures.
   */
  static EtdResults calculate(final List<TradeWrapper<?>> trades,
                              Set<TradeMeasure> tradeResultMeasures,
                              final Set<TradeMeasure> requiredTradeMeasures,
                              final Set<TradeMeasure> pnlTradeMeasures,
                              final MarginMarketData marketData,
                              final ImmutableMap<String, PortfolioGroup> portfolioGroups,
                              final EurexPrismaReplicationRequest request,
                              final RiskSubGroup riskSubGroup,
                              final EurexPricerResults previousResults,
                              final boolean returnUnitPnls) {

    s_logger.debug("Calculating values for {} ETD trades", trades.size());
    // With no trades there is nothing to index, and ArrayTable.create would receive no row keys.
    if (trades.isEmpty()) {
      return EtdResults.empty();
    }

    // Stored unit PnLs are later matched to these measures by scenario name, not by measure
    // equality.
    final Set<String> etdPnLMeasureNames = Sets.newHashSet();
    for (final TradeMeasure measure : pnlTradeMeasures) {
      etdPnLMeasureNames.add(measure.getScenario().getName());
    }

    final TradeResultAggregator aggregator = new TradeResultAggregator(portfolioGroups);

    // Reuse path: nothing is priced, and stored per-unit values are scaled back up by each trade's
    // quantity.
    if (previousResults != null) {
      AggregationResults aggregationResults = AggregationResults.emptyResult(portfolioGroups.keySet());

      // Ensure that any XM trades are counted if we're doing a non-XM sub-group
      if (previousResults != null && !RiskGroupUtils.isOtcSubGroup(riskSubGroup)) {
        // The earlier aggregated results are merged first, then the rescaled PnLs below are added
        // on top of them.
        aggregationResults = aggregator.aggregate(aggregationResults, previousResults.getAggregatedTradeResults());
      }

      // Only trades whose id has a row in the stored unit PnLs contribute here; any other trade
      // adds nothing to the aggregation.
      final Table<TradeWrapper<?>, TradeMeasure, Result<?>> tradeLevelPnls = extractPnLResults(previousResults, trades, pnlTradeMeasures, etdPnLMeasureNames);
      final AggregationResults finalAggregationResults = aggregator.aggregate(aggregationResults, tradeLevelPnls);

      final Table<UniqueId, TradeMeasure, Result<?>> unitMeasures = previousResults.getUnitMeasures();
      final Table<TradeWrapper<?>, TradeMeasure, Result<?>> previousTradeResults = previousResults.getTradeResults().getResults();

      final Table<TradeWrapper<?>, TradeMeasure, Result<?>> resultTable;

      // Columns come from the stored unit measures, so the output has exactly those measures. With
      // no such columns, the earlier trade result table is used as it stands.
      if (!trades.isEmpty() && !unitMeasures.columnKeySet().isEmpty()) {
        resultTable = ArrayTable.create(trades, unitMeasures.columnKeySet());
      } else {
        resultTable = previousResults.getTradeResults().getResults();
      }

      // With no unit measures, resultTable is the earlier table and needs no rewriting.
      if (!unitMeasures.isEmpty()) {
        for (Table.Cell<TradeWrapper<?>, TradeMeasure, Result<?>> cell : resultTable.cellSet()) {
          final TradeWrapper<?> trade = cell.getRowKey();
          final UniqueId id = EtdUtils.getUniqueId(trade);

          // Trades without a stored unit row keep whatever the earlier run produced for them, or
          // null when that table lacks the cell.
          if (!unitMeasures.containsRow(id)) {
            // Not a cleared XM trade, copy any results that are present
            resultTable.put(trade, cell.getColumnKey(), previousTradeResults.get(trade, cell.getColumnKey()));
            continue;
          }

          final Result<?> unitResult = unitMeasures.get(id, cell.getColumnKey());

          // Example: a stored unit value of 12.5 EUR and a bundle quantity of 4 give 50 EUR.
          resultTable.put(trade, cell.getColumnKey(), scaleResult(unitResult, trade.getTradeBundle().getQuantity().doubleValue()));
        }
      }

      final PartialMarginResults etdPartialResult = PartialMarginResults.of(resultTable, finalAggregationResults);
      // The reuse path returns no unit tables of its own.
      return EtdResults.of(etdPartialResult, ImmutableTable.<UniqueId, TradeMeasure, Result<?>>of(), ImmutableTable.<UniqueId, TradeMeasure, Result<?>>of());
    }

    // Calculate
    final Currency baseCurrency = request.getBaseCurrency();
    // Full pricing path; the aggregation starts empty and gathers each batch's PnLs.
    AggregationResults aggregationResults = AggregationResults.emptyResult(portfolioGroups.keySet());

    // Sets.union returns a live view; no set is copied here.
    final Set<TradeMeasure> allMeasures = Sets.union(pnlTradeMeasures, Sets.union(tradeResultMeasures, requiredTradeMeasures));

    // The base-scenario PV in trade currency, valued at the current date, is what the PnL
    // calculator measures each scenario against.
    final DefaultTradeMeasure basePvMeasure = getMeasure(riskSubGroup.getBaseScenario(), MeasureType.PV);

    final PnlFxHandler fxHandler = createFxHandler(marketData, baseCurrency, riskSubGroup.getBaseScenario());

    final PvPnlMeasureCalculator pnlCalculator = new PvPnlMeasureCalculator(baseCurrency, basePvMeasure, fxHandler);
    // The PnL measures only name scenarios; the calculator turns them into the PV measures it
    // needs as inputs.
    final Set<TradeMeasure> pnlRequiredMeasures = pnlCalculator.getRequiredTradeMeasures(getScenarioIds(pnlTradeMeasures));

    final Iterable<List<TradeWrapper<?>>> partitionedTrades = Iterables.partition(trades, PARTITION_SIZE);

    // When set, every measure computed or requested is kept in the output, including the PV inputs
    // the PnL needs.
    if (request.isIncludeAllTradeMeasures()) {
      tradeResultMeasures = Sets.union(allMeasures, pnlRequiredMeasures);
    }
    final Table<TradeWrapper<?>, TradeMeasure, Result<?>> resultTable;
    // ArrayTable needs at least one column key, so an empty measure set gets an empty immutable
    // table.
    if (tradeResultMeasures.isEmpty()) {
      resultTable = ImmutableTable.of();
    } else {
      resultTable = ArrayTable.create(trades, tradeResultMeasures);
    }

    // Only these measures are priced directly; the PnL measures are derived from them afterwards.
    final Set<TradeMeasure> calculationMeasures = Sets.union(pnlRequiredMeasures, requiredTradeMeasures);
    // One FX matrix is built for each scenario used by a priced measure, so that calculate can
    // convert PVs to the base currency.
    final Map<MarginScenarioId, FXMatrix> fxMatrices = buildFxMatrices(getScenarioIds(calculationMeasures), marketData);

    // Columns of each batch's working table: both priced and derived measures.
    final Set<TradeMeasure> measures = Sets.union(calculationMeasures, pnlTradeMeasures);
    final Table<UniqueId, TradeMeasure, Result<?>> unitPnlTable;
    final Table<UniqueId, TradeMeasure, Result<?>> unitMeasureTable;
    // Rows are unique ids, kept in trade order; trades that share an id share one row, and the
    // last batch written wins.
    if (returnUnitPnls) {
      Set<UniqueId> unitTradeIds = Sets.newLinkedHashSet();
      for (final TradeWrapper<?> trade : trades) {
        //noinspection unchecked
        unitTradeIds.add(EtdUtils.getUniqueId(trade));
      }
      if (pnlTradeMeasures.isEmpty()) {
        unitPnlTable = ImmutableTable.of();
      } else {
        unitPnlTable = ArrayTable.create(unitTradeIds, pnlTradeMeasures);
      }
      if (requiredTradeMeasures.isEmpty()) {
        unitMeasureTable = ImmutableTable.of();
      } else {
        unitMeasureTable = ArrayTable.create(unitTradeIds, requiredTradeMeasures);
      }
    } else {
      unitPnlTable = ImmutableTable.of();
      unitMeasureTable = ImmutableTable.of();
    }

    // Each batch is priced, turned into PnL, folded into the aggregation and copied into the
    // output before the next one starts.
    for (final List<TradeWrapper<?>> partition : partitionedTrades) {

      // A fresh working table per batch keeps only 200 rows of every measure at a time.
      final ArrayTable<TradeWrapper<?>, TradeMeasure, Result<?>> table = ArrayTable.create(partition, measures);

      final Table<TradeWrapper<?>, TradeMeasure, Result<?>> partitionResults =
          calculatePartition(partition, calculationMeasures, marketData, fxMatrices, baseCurrency);
      final Table<TradeWrapper<?>, TradeMeasure, Result<?>> pnlResults = pnlCalculator.calculatePnl(partitionResults, riskSubGroup.getAllScenarioIds());

      // Unit values are taken before the batch tables are merged, from the separate price and PnL
      // tables.
      if (returnUnitPnls) {
        addUnitPnls(unitPnlTable, pnlResults);
        addUnitMeasures(unitMeasureTable, partitionResults);
      }

      table.putAll(partitionResults);
      table.putAll(pnlResults);

      // Only PnL results are aggregated; priced measures are not.
      aggregationResults = aggregator.aggregate(aggregationResults, pnlResults);

      // Only the columns in tradeResultMeasures go into the final table.
      EngineResultProcessor.copyMeasures(tradeResultMeasures, table, resultTable);
    }


    s_logger.debug("Finished aggregating results for ETD trades");
    // Runs once after all batches, when every row of the output has been visited.
    EngineResultProcessor.populateEmptyResults(resultTable);

    final PartialMarginResults partialResults = PartialMarginResults.of(resultTable, aggregationResults);

    return EtdResults.of(partialResults, unitPnlTable, unitMeasureTable);
  }

  /**
   * Rebuilds trade-level PnLs from stored per-unit PnLs by multiplying each by the trade's
   * quantity.
   */
  private static Table<TradeWrapper<?>, TradeMeasure, Result<?>> extractPnLResults(EurexPricerResults previousResults,
                                                                                   List<TradeWrapper<?>> partition,
                                                                                   Set<TradeMeasure> requiredMeasures,
                                                                                   final Set<String> requiredMeasureNames) {
    // Rows of stored unit PnLs, keyed by the id from EtdUtils.getUniqueId.
    final Set<UniqueId> rowKeySet = previousResults.getUnitPnls().rowKeySet();
    final Iterable<TradeWrapper<?>> xmEtds = Iterables.filter(partition, new Predicate<TradeWrapper<?>>() {
      @Override
      public boolean apply(TradeWrapper<?> input) {
        return rowKeySet.contains(EtdUtils.getUniqueId(input));
      }
    });

    // ArrayTable.create cannot take an empty row set, so the no-match case returns an empty
    // immutable table.
    if (Iterables.isEmpty(xmEtds)) {
      return ImmutableTable.of();
    }

    // Rows are only the matched trades. Unmatched trades in the loop below have empty stored rows,
    // so nothing is put for them.
    final ArrayTable<TradeWrapper<?>, TradeMeasure, Result<?>> table = ArrayTable.create(xmEtds, requiredMeasures);

    for (final TradeWrapper<?> tradeWrapper : partition) {
      //noinspection unchecked
      final UniqueId perUnitKey = EtdUtils.getUniqueId(tradeWrapper);
      final Table<UniqueId, TradeMeasure, Result<?>> unitPnls = previousResults.getUnitPnls();
      final Map<TradeMeasure, Result<?>> perUnitRow = unitPnls.row(perUnitKey);
      for (final Map.Entry<TradeMeasure, Result<?>> perUnitEntry : perUnitRow.entrySet()) {
        // Stored values are matched on scenario name, and only measures that are columns of the
        // table are taken.
        if (!requiredMeasureNames.contains(perUnitEntry.getKey().getScenario().getName())
            || !table.containsColumn(perUnitEntry.getKey())) {
          continue;
        }
        // The quantity here comes from getTrade(), while the other scaling paths use
        // getTradeBundle().
        final Result<?> scaledResult = scaleResult(perUnitEntry.getValue(), tradeWrapper.getTrade().getQuantity().doubleValue());
        table.put(tradeWrapper, perUnitEntry.getKey(), scaledResult);
      }
    }

    return table;
  }

  /**
   * Stores priced measures per one unit of quantity, keyed by unique id. Only columns already in
   * unitMeasures are written, so an empty immutable table is never written to.
   */
  private static Table<UniqueId, TradeMeasure, Result<?>> addUnitMeasures(Table<UniqueId, TradeMeasure, Result<?>> unitMeasures,
                                                                          Table<TradeWrapper<?>, TradeMeasure, Result<?>> tradeResults) {

    for (final Table.Cell<TradeWrapper<?>, TradeMeasure, Result<?>> cell : tradeResults.cellSet()) {
      if (unitMeasures.containsColumn(cell.getColumnKey())) {
        final double quantity = cell.getRowKey().getTradeBundle().getQuantity().doubleValue();
        // Dividing by the quantity gives the unit value: 300 USD over quantity 3 is 100 USD. A
        // failure is stored unchanged. A zero quantity makes the factor positive infinity under
        // double arithmetic.
        final Result<?> value = scaleResult(cell.getValue(), 1d / quantity);
        if (value.isSuccess()) {
          unitMeasures.put(EtdUtils.getUniqueId(cell.getRowKey()), cell.getColumnKey(), value);
        } else {
          unitMeasures.put(EtdUtils.getUniqueId(cell.getRowKey()), cell.getColumnKey(), value);
        }
      }

    }

    return unitMeasures;
  }

  /**
   * Unlike addUnitMeasures, this has no column check. ArrayTable rejects row or column keys
   * outside its fixed sets, so each PnL cell's key must already be present.
   */
  private static void addUnitPnls(Table<UniqueId, TradeMeasure, Result<?>> unitPnls,
                                  Table<TradeWrapper<?>, TradeMeasure, Result<?>> pnlResults) {
    for (final Table.Cell<TradeWrapper<?>, TradeMeasure, Result<?>> cell : pnlResults.cellSet()) {
      //noinspection unchecked
      final TradeWrapper<?> unitTrade = EtdUtils.toUnitTrade(cell.getRowKey());
      final Result<?> cellValue = cell.getValue();
      final double quantity = cell.getRowKey().getTradeBundle().getQuantity().doubleValue();

      // Rows are keyed by the id of the unit-quantity form of the trade, and the PnL is divided by
      // the bundle quantity.
      unitPnls.put(EtdUtils.getUniqueId(unitTrade), cell.getColumnKey(), scaleResult(cellValue, 1d / quantity));
    }
  }

  /**
   * Multiplies a money result by a factor, keeping currencies.
   */
  private static Result<?> scaleResult(Result<?> cellValue, double factor) {
    // Failures pass through untouched, so scaling never hides a failure's reason.
    if (!cellValue.isSuccess()) {
      return cellValue;
    }

    final Object valueObj = cellValue.getValue();
    if (valueObj instanceof MultipleCurrencyAmount) {
      final MultipleCurrencyAmount value = (MultipleCurrencyAmount) cellValue.getValue();
      return Result.success(value.multipliedBy(factor));
    } else if (valueObj instanceof CurrencyAmount) {
      final CurrencyAmount value = (CurrencyAmount) cellValue.getValue();
      return Result.success(value.multipliedBy(factor));
    }

    // Any other successful value type becomes an error result instead of being passed through.
    return Result.failure(FailureStatus.ERROR, "Unrecognised result {}", cellValue);
  }

  /**
   * Builds a current-date measure of the given type for the given scenario, in trade currency.
   */
  private static DefaultTradeMeasure getMeasure(MarginScenarioId baseScenarioId, MeasureType type) {
    return DefaultTradeMeasure.builder()
        .currency(MarginCurrency.TRADE)
        .scenario(baseScenarioId)
        .type(type)
        .valuationDate(MarginValuationDate.CURRENT).build();
  }

  /**
   * Duplicate scenarios across measures collapse into one id.
   */
  private static Set<MarginScenarioId> getScenarioIds(Set<TradeMeasure> tradeMeasures) {
    final Set<MarginScenarioId> scenarioIds = Sets.newHashSet();
    for (TradeMeasure tradeMeasure : tradeMeasures) {
      final MarginScenarioId scenarioId = tradeMeasure.getScenario();
      scenarioIds.add(scenarioId);
    }
    return scenarioIds;
  }

  /**
   * marketData.get must hold a bundle for every scenario id given; each scenario's matrix is built
   * from its own bundle.
   */
  private static Map<MarginScenarioId, FXMatrix> buildFxMatrices(final Set<MarginScenarioId> scenarioIds, final MarginMarketData marketData) {
    final Map<MarginScenarioId, FXMatrix> matrices = new HashMap<>();
    for (final MarginScenarioId scenarioId : scenarioIds) {
      if (!matrices.containsKey(scenarioId)) {
        matrices.put(scenarioId, marketData.get(scenarioId).buildFxMatrix());
      }
    }
    return matrices;
  }

  /**
   * The handler holds the base scenario's matrix together with the matrices for all scenarios.
   */
  private static PnlFxHandler createFxHandler(final MarginMarketData marketData, final Currency baseCcy, final MarginScenarioId baseScenario) {
    final Map<MarginScenarioId, FXMatrix> fxMatrices = marketData.buildFxMatrices();
    final FXMatrix baseFxMatrix = fxMatrices.get(baseScenario);

    return PnlFxHandler.forDualFx(baseCcy, baseFxMatrix, fxMatrices);
  }

  /**
   * Fills a trade-by-measure table for one batch. Each cell holds a success, a failure, or the
   * shared no-calc result.
   */
  private static Table<TradeWrapper<?>, TradeMeasure, Result<?>> calculatePartition(final List<TradeWrapper<?>> trades,
                                                                                   final Set<TradeMeasure> measures,
                                                                                   final MarginMarketData marketData,
                                                                                   final Map<MarginScenarioId, FXMatrix> fxMatrices,
                                                                                   final Currency baseCurrency) {

    if (trades.isEmpty() || measures.isEmpty()) {
      // Don't waste time populating or traversing an empty table
      return ImmutableTable.of();
    }
    final ArrayTable<TradeWrapper<?>, TradeMeasure, Result<?>> table = ArrayTable.create(trades, measures);

    // Every cell gets a value, so no cell of the ArrayTable stays null.
    for (final TradeWrapper<?> trade : trades) {
      for (final TradeMeasure measure : measures) {
        final MeasureType measureType = measure.getType();
        final Result<?> result;

        if (measureType == MeasureType.PV) {
          result = calculate(trade, measure, marketData, fxMatrices, baseCurrency);
        } else if (measureType == MeasureType.DV01) {
          result = calculateDv01(trade, measure, marketData);
        } else {
          // Only PV and DV01 are priced for these trades; any other type gets the shared no-calc
          // result.
          result = EngineResultProcessor.s_noCalcPossible;
        }

        table.put(trade, measure, result);
      }
    }

    return table;
  }

  /**
   * Prices one trade under one measure's scenario. The trade's security must be a
   * ClearedEtdSecurity, or the cast throws.
   */
  private static Result<?> calculate(final TradeWrapper<?> trade,
                              final TradeMeasure measure,
                              final MarginMarketData marketData,
                              final Map<MarginScenarioId, FXMatrix> fxMatrices,
                              final Currency baseCurrency) {

    final ClearedEtdSecurity security = (ClearedEtdSecurity) trade.getSecurity();

    final MarginMarketDataBundle marketDataBundle = marketData.get(measure.getScenario());
    final Double marketValue;

    // The VM base scenario reads the settlement price ticker; every other scenario reads the
    // ticker under the security's own id.
    if (measure.getScenario().equals(EurexPrismaReplicationRequests.VM_BASE_SCENARIO)) {
      final Double settlePrice = marketDataBundle.getTickerValue(EurexIdUtils.toSettlementPrice(security.getExternalId()));
      marketValue = settlePrice;
    } else {
      final Double pvRefPrice = marketDataBundle.getTickerValue(security.getExternalId());
      marketValue = pvRefPrice;
    }

    // A missing price gives a MISSING_DATA failure instead of a zero PV.
    if (marketValue == null) {
      return Result.failure(FailureStatus.MISSING_DATA, "No market value available for security {}", security.getExternalId());
    }

    final double quantity = trade.getTrade().getQuantity().doubleValue();
    final double contractSize = security.getContractSize();

    // Example: price 101.5, contract size 1000 and quantity 3 give 304,500 in the security's
    // currency.
    final double amount = marketValue * contractSize * quantity;

    final MultipleCurrencyAmount multipleCurrencyAmount = MultipleCurrencyAmount.of(security.getCurrency(), amount);
    if (measure.getCurrency() == MarginCurrency.TRADE) {
      return Result.success(multipleCurrencyAmount);
    } else {
      // This matrix exists because fxMatrices was built from the scenarios of the same measures
      // passed to calculatePartition.
      final FXMatrix fxMatrix = fxMatrices.get(measure.getScenario());
      return Result.success(fxMatrix.convert(multipleCurrencyAmount, baseCurrency));
    }
  }

  /*package*/ static Result<MultipleCurrencyAmount> calculateDv01(final TradeWrapper<?> trade,
                                                                  final TradeMeasure measure,
                                                                  final MarginMarketData marketData) {

    // DV01 is only given in trade currency; no FX conversion is tried.
    if (measure.getCurrency() != MarginCurrency.TRADE) {
      return Result.failure(FailureStatus.CALCULATION_FAILED, "ETD DV01 only supported in trade currency.");
    }

    // The raw values come from the measure's scenario bundle, and the overload below does the
    // arithmetic.
    final MarginMarketDataBundle marketDataBundle = marketData.get(measure.getScenario());
    final Map<ExternalId, Double> rawValues = marketDataBundle.getRawValues();

    return calculateDv01(trade, rawValues);
  }

  /*package*/ static Result<MultipleCurrencyAmount> calculateDv01(final TradeWrapper<?> trade, Map<ExternalId, Double> rawValues) {

    // Works from a raw value map, so it can be called without a scenario bundle.
    final ClearedEtdSecurity security = (ClearedEtdSecurity) trade.getSecurity();

    // Both inputs are looked up under ids derived from the security's external id.
    final Double futureDv01 = rawValues.get(EurexIdUtils.toEtdDv01Id(security.getExternalId()));
    final Double delta = rawValues.get(EurexIdUtils.toEtdDeltaId(security.getExternalId()));

    // If either value is missing the result is a failure, and both values go into the message to
    // show which one is null.
    if (futureDv01 == null || delta == null) {
      return Result.failure(FailureStatus.MISSING_DATA, "Unable to calc ETD DV01 without future DV01 and delta. Future DV01={} Delta={}", futureDv01, delta);
    }

    // Example: quantity 10, future DV01 85 and delta 0.5 give 425 in the security's currency.
    final double dv01 = trade.getTrade().getQuantity().doubleValue() * futureDv01 * delta;
    return Result.success(MultipleCurrencyAmount.of(security.getCurrency(), dv01));
  }

}
