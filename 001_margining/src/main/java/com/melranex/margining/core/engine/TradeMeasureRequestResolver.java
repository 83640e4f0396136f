package com.melranex.margining.core.engine;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.sesame.config.ConfigBuilder;
import com.melranex.sesame.config.FunctionModelConfig;
import com.melranex.sesame.config.ViewColumn;
import com.melranex.sesame.config.ViewConfig;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.threeten.bp.LocalDate;

/**
 * Builds a set of view execution requests for the requested trade measures.
 * <p>
 * The execution requests include scenario information, base market data and {@link ViewConfig}s generated
 * from the trade measures which the configuration engine uses to calculate the relevant measures.
 * <p>
 * These requests are run by an appropriate engine to calculate the trade level results.
 */
public class TradeMeasureRequestResolver {

  /**
   * Accepts every trade, so nothing is skipped unless a filter is supplied.
   */
  private static final Predicate<TradeWrapper<?>> DEFAULT_FILTER = Predicates.alwaysTrue();

  /**
   * Map of measure type to output name specific to the target configuration system.
   */
  private final ImmutableMap<MeasureType, String> _tradeOutputNames;

  /**
   * Baseline configuration containing all hardcoded and (usually) default configuration entries
   * which the specific engine run can then adapt depending on requested data.
   */
  private final FunctionModelConfig _baseModelConfig;

  /**
   * Filter to apply at the trade level to skip execution.
   */
  private final Predicate<TradeWrapper<?>> _tradeFilter;

  /**
   * Creates new resolver which can convert requests into the system's column names.
   * @param tradeOutputNames map of {@link MeasureType} to the system specific column name
   * @param baseModelConfig the base configuration to apply to the generate column configurations
   */
  public TradeMeasureRequestResolver(ImmutableMap<MeasureType, String> tradeOutputNames,
                                     FunctionModelConfig baseModelConfig) {
    this(tradeOutputNames, baseModelConfig, DEFAULT_FILTER);
  }

  /**
   * Creates new resolver which can convert requests into the system's column names.
   * @param tradeOutputNames map of {@link MeasureType} to the system specific column name
   * @param baseModelConfig the base configuration to apply to the generate column configurations
   * @param tradeFilter a filter to apply to the trades for which to generate output
   */
  public TradeMeasureRequestResolver(ImmutableMap<MeasureType, String> tradeOutputNames,
                                     FunctionModelConfig baseModelConfig,
                                     Predicate<TradeWrapper<?>> tradeFilter) {
    _tradeOutputNames = ArgumentChecker.notNull(tradeOutputNames, "tradeOutputNames");
    _baseModelConfig = ArgumentChecker.notNull(baseModelConfig, "baseModelConfig");
    _tradeFilter = ArgumentChecker.notNull(tradeFilter, "tradeFilter");
  }

  /**
   * Converts a collection of trade measures into multiple view execution requests, one per
   * valuation date and common scenario set.
   * <p>
   * The names of the requests are derived from the supplied base name.
   *
   * @param runName the base name for this particular set of requests
   * @param tradeMeasures the trade measures to calculate
   * @param businessDate the business date of the calculation
   * @param valuationDateMarketData the raw market data for the valuation date for scenario run
   * @param modelDayCount the day count to use when associated between curve dates and times
   *
   * @return the view execution requests to be run by a generic engine facility
   */
  public List<ViewExecutionRequest> resolve(String runName,
                                            Iterable<TradeMeasure> tradeMeasures,
                                            final LocalDate businessDate,
                                            final MarginMarketData valuationDateMarketData,
                                            DayCount modelDayCount) {
    // First subdivide the requests by margining valuation date otherwise we end up with column duplicates
    final ListMultimap<MarginValuationDate, TradeMeasure> measuresByValDate =
        Multimaps.index(tradeMeasures, new Function<TradeMeasure, MarginValuationDate>() {
          @Override
          public MarginValuationDate apply(TradeMeasure input) {
            return input.getValuationDate();
          }
        });
    List<ViewExecutionRequest> requests = Lists.newLinkedList();
    // Dates are visited in the order each first appears in the input, because Multimaps.index
    // keeps encounter order. A null valuation date makes the indexing throw.
    for (Map.Entry<MarginValuationDate, Collection<TradeMeasure>> entry : measuresByValDate.asMap().entrySet()) {
      // Within each particular date batch the measures by their common scenarios
      Collection<TradeMeasure> valDateMeasures = entry.getValue();
      // Each measure type lands in exactly one batch for a given date, so no view gets the same
      // column twice.
      Multimap<Set<MarginScenarioId>, TradeMeasure> scenarioBatches = buildScenarioBatches(valDateMeasures);
      for (Map.Entry<Set<MarginScenarioId>, Collection<TradeMeasure>> batchEntry : scenarioBatches.asMap().entrySet()) {
        // Get the currencies to output
        // Need to account for columns potentially existing in multiple scenarios
        ImmutableMultimap.Builder<Pair<MarginScenarioId, String>, MarginCurrency> currencies =  getCurrencies(batchEntry.getValue());
        Set<MeasureType> measureTypes = getMeasureTypes(batchEntry.getValue());
        // Only the date goes into the name, so batches with different scenario sets on the same
        // date share it.
        String fullRunName = runName + ", Date: " + entry.getKey();
        ViewConfig viewConfig = buildViewConfig(measureTypes, fullRunName);
        // Currencies are keyed by (scenario, measure type name). For example, PV in scenario S1
        // requested in USD and EUR maps (S1, "PV") to both.
        ViewExecutionRequest request = ViewExecutionRequest.builder().
            name(fullRunName).
            businessDate(businessDate).
            marginValuationDate(entry.getKey()).
            modelDayCount(modelDayCount).
            scenarios(batchEntry.getKey()).
            targetCurrencies(currencies.build()).
            viewConfig(viewConfig).
            valuationDateMarketData(valuationDateMarketData).
            tradeFilter(_tradeFilter).
            build();
        requests.add(request);
      }
    }
    return requests;
  }

  /**
   * For a given set of measures, build baskets based on the common scenario IDs since
   * trades can have different scenario requirements depending on the {@link MeasureType} being generated.
   *
   * @param valDateMeasures trade measures for a particular valuation date
   * @return the measures keyed by the common scenarios to use in the calculation
   */
  private Multimap<Set<MarginScenarioId>, TradeMeasure> buildScenarioBatches(Collection<TradeMeasure> valDateMeasures) {
    // Equal trade measures collapse into one entry, and the order of types and batches is not
    // defined.
    Multimap<MeasureType, TradeMeasure> measureTypeScenarios = HashMultimap.create();
    for (TradeMeasure tradeMeasure : valDateMeasures) {
      measureTypeScenarios.put(tradeMeasure.getType(), tradeMeasure);
    }

    // Types whose scenario sets are equal share one batch and so one view. For example, PV and
    // PV01 both needing {S1, S2} form one batch, while a type needing only {S1} forms another.
    Multimap<Set<MarginScenarioId>, TradeMeasure> result = HashMultimap.create();
    for (Map.Entry<MeasureType, Collection<TradeMeasure>> entry : measureTypeScenarios.asMap().entrySet()) {
      Collection<TradeMeasure> value = entry.getValue();
      Set<MarginScenarioId> scenarios = getScenarios(value);
      result.putAll(scenarios, entry.getValue());
    }
    return result;
  }

  /**
   * Extracts the scenario ids as an immutable set to simplify comparison between different measures.
   *
   * @param tradeMeasures the trade measures with scenario information
   * @return an immutable set of the scenario ids
   */
  private ImmutableSet<MarginScenarioId> getScenarios(Iterable<TradeMeasure> tradeMeasures) {
    Set<MarginScenarioId> scenarioIds = Sets.newHashSet();
    for (TradeMeasure tradeMeasure : tradeMeasures) {
      scenarioIds.add(tradeMeasure.getScenario());
    }
    // An immutable copy is used because the set becomes a hash key and must not change afterwards.
    return ImmutableSet.copyOf(scenarioIds);
  }

  /**
   * Generates the configuration as required by the underlying system to generate the requested measures.
   *
   * @param measureTypes the measures to be generated
   * @param fullRunName the overall name of the request used to record outputs etc.
   * @return the view config suitable for generation by the system
   */
  private ViewConfig buildViewConfig(Collection<MeasureType> measureTypes, String fullRunName) {
    // todo - for now we only output the base Result<>, but this restriction could be relaxed to allow other
    // market values to be output. This might make more sense in some cases than Result<MultipleCurrencyAmount>
    List<ViewColumn> columns = Lists.newArrayList();
    for (MeasureType type : measureTypes) {
      // A type with no configured output name fails the whole resolve with
      // IllegalArgumentException.
      ArgumentChecker.isTrue(_tradeOutputNames.containsKey(type),
          "Unsupported measure type requested {}", type);
      // The column is named after the enum constant, which is unique within the view because the
      // types come from a set.
      ViewColumn viewCol = ConfigBuilder.column(type.name(),
          _tradeOutputNames.get(type));
      columns.add(viewCol);
    }
    return ConfigBuilder.configureView(fullRunName, _baseModelConfig,
        columns.toArray(new ViewColumn[columns.size()])
    );
  }

  /**
   * Extracts the currencies in which the measures need to be calculated, keyed by scenario and measure type name.
   *
   * @param valDateMeasures the measures for a particular valuation date
   *
   * @return a builder of the currencies for which to request output
   */
  private ImmutableMultimap.Builder<Pair<MarginScenarioId, String>, MarginCurrency> getCurrencies(Collection<TradeMeasure> valDateMeasures) {
    ImmutableMultimap.Builder<Pair<MarginScenarioId, String>, MarginCurrency> currencies = ImmutableMultimap.builder();
    for (TradeMeasure measure : valDateMeasures) {
      currencies.put(Pairs.of(measure.getScenario(), measure.getType().name()), measure.getCurrency());
    }
    // The builder is returned unbuilt; resolve builds it when creating the request.
    return currencies;
  }

  /**
   * Gets the set of measure types to be generated from a collection of measures.
   *
   * @param valDateMeasures the input collection of measures
   *
   * @return the distinct measure types from the input
   */
  private Set<MeasureType> getMeasureTypes(Collection<TradeMeasure> valDateMeasures) {
    Set<MeasureType> measureTypes = Sets.newHashSet();
    for (TradeMeasure measure : valDateMeasures) {
      measureTypes.add(measure.getType());
    }
    return measureTypes;
  }
}
