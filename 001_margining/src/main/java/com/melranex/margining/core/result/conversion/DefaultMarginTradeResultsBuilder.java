package com.melranex.margining.core.result.conversion;

import com.google.common.collect.ArrayTable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.google.common.collect.Tables;
import com.google.inject.Inject;
import com.melranex.analytics.financial.forex.method.FXMatrix;
import com.melranex.margining.core.engine.ViewExecutionRequest;
import com.melranex.margining.core.market.MarginMarketDataBundle;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.sesame.engine.ResultRow;
import com.melranex.sesame.engine.Results;
import com.melranex.sesame.engine.ScenarioResults;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.LocalDate;

/**
 * Builds the trade-by-measure results table from the per-request engine results, converting
 * currency values to the base currency wherever a measure asks for BASE.
 */
public class DefaultMarginTradeResultsBuilder implements MarginTradeResultsBuilder {

  private static final Logger s_logger = LoggerFactory.getLogger(DefaultMarginTradeResultsBuilder.class);

  @Inject
  public DefaultMarginTradeResultsBuilder() {
  }

  @Override
  public Table<TradeWrapper<?>, TradeMeasure, Result<?>> buildTradeGrid(Iterable<TradeWrapper<?>> trades,
                                                          Map<ViewExecutionRequest, ScenarioResults> executionResult,
                                                          Currency baseCurrency) {

     // TODO should probably have a similar check to results builder that valuation dates are all the same here.

    // build an up-front, definitive list of all the different dates and scenarios we will need rates
    // for in case we have to make a conversion
    Multimap<LocalDate, MarginScenarioId> dateScenarioCombinations = HashMultimap.create();
    // Keyed by scenario name, because engine results identify scenarios only by name. Two
    // scenarios with the same name keep only the last one seen.
    Map<String, MarginScenarioId> scenariosByKey = new HashMap<>(); // keep track of these on Results calls can be done with full info

    for (ViewExecutionRequest request : executionResult.keySet()) {
      // HashMultimap stores each date and scenario pair once, even when several requests share it.
      dateScenarioCombinations.putAll(request.getBusinessDate(), request.getScenarios());

      for (MarginScenarioId scenario : request.getScenarios()) {
        scenariosByKey.put(scenario.getName(), scenario);
      }
    }

    //build all the fx matrices once up front as they'll all be used by multiple columns
    Map<Pair<LocalDate, MarginScenarioId>, FXMatrix> fxMatrices = buildFxMatrices(dateScenarioCombinations, executionResult);

    // collect all the output measures used as the columns of the results table

    Iterable<TradeMeasure> measures = extractMeasures(executionResult, scenariosByKey);

    // The table's rows and columns are fixed here. Every measure that convert later puts must
    // already be among the extracted measures, so both places must derive measures by the same
    // rules.
    Converter converter = new Converter(fxMatrices, baseCurrency, trades, measures, scenariosByKey);
    for (Map.Entry<ViewExecutionRequest, ScenarioResults> resultEntry : executionResult.entrySet()) {
      converter.convert(resultEntry.getKey(), resultEntry.getValue());
    }
    // Callers get a read-only view; cells that no result filled stay null.
    return Tables.unmodifiableTable(converter.build());
  }

  /**
   * Gets all the measures from the results across the multiple view execution requests.
   *
   * We can't just construct this from the info we get from the view execution requests as it is possible for there
   * to be multiple targets for a single column each in different currencies which would not be passed as separate
   * measures from the engine and therefore not be accessible by index
   * @param executionResult The grid of results produced by the engine
   * @param scenariosByKey A map of scenario keys to scenario instances for access
   * @return The complete set of column headings for the trade results table
   */
  private Iterable<TradeMeasure> extractMeasures(Map<ViewExecutionRequest,ScenarioResults> executionResult,
                                                 Map<String, MarginScenarioId> scenariosByKey) {
    // linked set keeps the output nice and stable
    Set<TradeMeasure> measures = Sets.newLinkedHashSet();

    for (Map.Entry<ViewExecutionRequest, ScenarioResults> executionResultEntry : executionResult.entrySet()) {
      ViewExecutionRequest request = executionResultEntry.getKey();

      Multimap<Pair<MarginScenarioId, String>, MarginCurrency> targetCurrencies = request.getTargetCurrencies();
      ImmutableMap<String, Results> results = executionResultEntry.getValue().getResults();

      for (Map.Entry<String, Results> entry : results.entrySet()) {
        String scenarioId = entry.getKey();
        Results scenarioResults = entry.getValue();
        List<String> columnNames = scenarioResults.getColumnNames();

        for (int i = 0; i < columnNames.size(); i++) {
          String columnName = columnNames.get(i);

          MarginScenarioId scenario = scenariosByKey.get(scenarioId);
          Collection<MarginCurrency> currencies = targetCurrencies.get(Pairs.of(scenario, columnName));
          // No target currency for this scenario and column means a single BASE column. convert
          // applies the same default, so the columns and cells line up.
          if (currencies.isEmpty()) {
            currencies = Sets.newHashSet(MarginCurrency.BASE);
          }
          for (MarginCurrency targetCurrency : currencies) {
            TradeMeasure outputMeasure = DefaultTradeMeasure.builder()
                                                            .currency(targetCurrency)
                                                            .scenario(scenario)
                                                            .type(MeasureType.valueOf(columnName))
                                                            .valuationDate(request.getMarginValuationDate())
                                                            .build();
            // The set drops measures that are equal across requests; ArrayTable.create rejects
            // duplicate column keys.
            measures.add(outputMeasure);
          }
        }
      }
    }
    return measures;
  }

  /**
   * Helper which builds the fx matrices from the market data provided for use in calculating result columns in base currency
   * @param dateScenarioCombinations All the valuation date, scenario combinations accessed during run
   * @param executionResult The execution request provided
   * @return A map of the fx matrices needed during calculation for each date, scenario combination
   */
  private Map<Pair<LocalDate, MarginScenarioId>, FXMatrix> buildFxMatrices(Multimap<LocalDate, MarginScenarioId> dateScenarioCombinations, Map<ViewExecutionRequest, ScenarioResults> executionResult) {
    Map<Pair<LocalDate, MarginScenarioId>, FXMatrix> matrices = Maps.newHashMap();

    for (ViewExecutionRequest viewExecutionRequest : executionResult.keySet()) {
      LocalDate businessDate = viewExecutionRequest.getBusinessDate();
      // Takes every scenario used on this business date by any request, and looks up its market
      // data in this request's market data, skipping scenarios that this request has no data for.
      Collection<MarginScenarioId> scenarioIds = dateScenarioCombinations.get(businessDate);
      for (MarginScenarioId scenario : scenarioIds) {
        if (!viewExecutionRequest.getValuationDateMarketData().getScenarioIds().contains(scenario)) {
          continue;
        }
        MarginMarketDataBundle marketData = viewExecutionRequest.getValuationDateMarketData().get(scenario);

        FXMatrix fxMatrix = marketData.buildFxMatrix();
        // Requests sharing a business date write to the same key, so the last request processed
        // that has data for the scenario supplies the matrix.
        matrices.put(Pairs.of(businessDate, scenario), fxMatrix);
      }
    }
    return matrices;
  }


  /**
   * Helper class for producing the output table of results from the grid of results generated by the engine
   */
  private final class Converter {

    private final ArrayTable<TradeWrapper<?>, TradeMeasure, Result<?>> _resultTable;
    private final Currency _baseCurrency;
    private final Map<Pair<LocalDate, MarginScenarioId>, FXMatrix> _fxMatrices;
    private final ImmutableMap<String, MarginScenarioId> _scenariosByKey;


    Converter(Map<Pair<LocalDate, MarginScenarioId>, FXMatrix> fxMatrices,
              Currency baseCurrency,
              Iterable<TradeWrapper<?>> trades,
              Iterable<TradeMeasure> measures,
              Map<String, MarginScenarioId> scenariosByKey) {
      _fxMatrices = fxMatrices;
      _baseCurrency = baseCurrency;
      // ArrayTable cells start as null, and the trades must contain no duplicates.
      _resultTable = ArrayTable.create(trades, measures);
      _scenariosByKey = ImmutableMap.copyOf(scenariosByKey);
    }

    /**
     * Convert a single by date set of results into the canonical output format we require
     * @param viewExecutionRequest The execution request which created the results passed
     * @param allResults The engine results object containing the result grid
     */
    @SuppressWarnings("unchecked")
    void convert(ViewExecutionRequest viewExecutionRequest, ScenarioResults allResults) {
      ImmutableMap<String, Results> resultsByScenario = allResults.getResults();

      Multimap<Pair<MarginScenarioId, String>, MarginCurrency> targetCurrencies = viewExecutionRequest.getTargetCurrencies();

      for (Map.Entry<String, Results> entry : resultsByScenario.entrySet()) {
        String scenarioId = entry.getKey();
        Results scenarioResults = entry.getValue();
        List<String> columnNames = scenarioResults.getColumnNames();

        for (ResultRow resultRow : scenarioResults.getRows()) {
          Object input = resultRow.getInput();
          if (input instanceof TradeWrapper) {
            TradeWrapper<?> trade = (TradeWrapper<?>) input;
            for (int i = 0; i < columnNames.size(); i++) {
              String columnName = columnNames.get(i);
              // Cells are read by position, so index i of the row matches index i of columnNames.
              Result<?> result = resultRow.get(i).getResult();
              MarginScenarioId scenario = _scenariosByKey.get(scenarioId);
              Collection<MarginCurrency> currencies = targetCurrencies.get(Pairs.of(scenario, columnName));
              if (currencies.isEmpty()) {
                currencies = Sets.newHashSet(MarginCurrency.BASE);
              }
              for (MarginCurrency targetCurrency : currencies) {
                // The same raw result is converted separately for each target currency, giving one
                // cell per currency.
                Result<?> converted = convertResult(result, viewExecutionRequest.getBusinessDate(), scenario, targetCurrency);

                // Have to have done the conversion above to the target currency before calling this
                TradeMeasure outputMeasure = DefaultTradeMeasure.builder()
                                                                .currency(targetCurrency)
                                                                .scenario(scenario)
                                                                .type(MeasureType.valueOf(columnName))
                                                                .valuationDate(viewExecutionRequest.getMarginValuationDate())
                                                                .build();
                // put throws IllegalArgumentException when the trade or measure is not a key of
                // the table. Repeated keys overwrite the earlier cell.
                _resultTable.put(trade, outputMeasure, converted);
              }
            }
          } else {
            // A single non-trade input fails the whole build rather than being skipped.
            throw new IllegalStateException("Inputs should be subtypes of TradeWrapper" + input);
          }
        }
      }
    }

    /**
     * Returns the table of converted results
     * @return The trade results table
     */
    Table<TradeWrapper<?>, TradeMeasure, Result<?>> build() {
      return _resultTable;
    }

    /**
     * Convert an individual value to base currency
       if possible (i.e. it's a currency value) and needed (i.e. we're not in trade currency mode)
     * @param result The raw result object as produced by the view computations
     * @param businessDate The business day for which this result applies
     * @param scenario The scenario for which this result applies
     * @param marginCurrency Flag for base or trade currency on this result
     * @return If base currency conversion triggered, a success result with the value converted to a single
     * base currency amount where possible, or a failure when the conversion failed, otherwise the original
     * result unchanged
     */
    private Result<?> convertResult(Result<?> result,
                                    LocalDate businessDate,
                                    MarginScenarioId scenario,
                                    MarginCurrency marginCurrency) {

      // wasn't success or trade currency requested so nothing to do with it
      if (!result.isSuccess() || marginCurrency.equals(MarginCurrency.TRADE)) {
        // Failures and trade-currency measures pass through untouched.
        return result;
      }

      Object value = result.getValue();

      // Any exception, including a missing FX matrix, is logged and the cell becomes a failure,
      // rather than trade-currency amounts under a BASE measure.
      try {
        if (value instanceof MultipleCurrencyAmount) {
          // All currencies of the amount are folded into one base-currency CurrencyAmount.
          return Result.success(toBase(businessDate, scenario, (MultipleCurrencyAmount) value));
        } else if (value instanceof CurrencyAmount) {
          return Result.success(toBase(businessDate, scenario, (CurrencyAmount) value));
        } else {
          //clearly doesn't make sense to convert
          return result;
        }
      } catch (Exception e) {
        String errorMsg = String.format("Conversion to %s failed for result %s, in scenario %s.", _baseCurrency, result, scenario);
        s_logger.error(errorMsg, e);
        return Result.failure(e);
      }
    }

    /**
     * Use appropriate matrix to convert single currency amount to base currency
     * @param businessDate The business day for which this result applies
     * @param scenario The scenario for which this result applies
     * @param amount The amount to convert
     * @return The converted amount
     */
    private CurrencyAmount toBase(LocalDate businessDate, MarginScenarioId scenario, CurrencyAmount amount) {
      // Wrapped so that both amount types go through the same matrix conversion.
      return toBase(businessDate, scenario, MultipleCurrencyAmount.of(amount));
    }

    /**
     * Use appropriate matrix to convert multiple currency amount to base currency
     * @param businessDate The business day for which this result applies
     * @param scenario The scenario for which this result applies
     * @param amounts The amounts to convert
     * @return The converted amount
     */
    private CurrencyAmount toBase(LocalDate businessDate, MarginScenarioId scenario, MultipleCurrencyAmount amounts) {
      // The matrix is looked up by business date, not by margin valuation date. A missing key
      // yields null here and fails inside convertResult's catch.
      return _fxMatrices.get(Pairs.of(businessDate, scenario)).convert(amounts, _baseCurrency);
    }
  }
}
