/*
 * Sums per-trade measure results into named portfolio groups and returns them as an
 * AggregationResults. Each public aggregate call builds a fresh TableAggregator, feeds it a trade
 * table, earlier AggregationResults, or both, and then converts its accumulators into immutable
 * tables. Single-value measures are summed per currency; bucketed delta and gamma are summed
 * bucket by bucket per curve and currency. Failed results are recorded against both the trade and
 * each group holding it. A trade counts once in every group whose PortfolioGroup contains it, so
 * groups may overlap.
 */
package com.melranex.margining.core.aggregation;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Iterators;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.google.common.primitives.Doubles;
import com.melranex.financial.analytics.DoubleLabelledMatrix1D;
import com.melranex.financial.analytics.DoubleLabelledMatrix2D;
import com.melranex.financial.analytics.model.fixedincome.BucketedCrossSensitivities;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.request.filter.PortfolioGroup;
import com.melranex.margining.core.trade.PortfolioType;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.commons.lang.mutable.MutableDouble;

/**
 * Each aggregate call keeps its working state in its own TableAggregator, so the only state held
 * across calls is the group map.
 */
public class TradeResultAggregator {
  /**
   * Measures summed as currency amounts; PNL goes to the pnl table and the rest to the results
   * table.
   */
  private static final ImmutableSet<MeasureType> SINGLE_VALUE_TYPES = Sets.immutableEnumSet(MeasureType.PV, MeasureType.VM,
                                                                                            MeasureType.DV01, MeasureType.PNL);
  /**
   * Measures summed as per-bucket curve ladders. A measure type in neither set is skipped during
   * aggregation.
   */
  private static final ImmutableSet<MeasureType> LADDER_TYPES = ImmutableSet.of(MeasureType.BUCKETED_DELTA, MeasureType.BUCKETED_GAMMA);

  /**
   * Group name to membership test; the keys also become the group list of every AggregationResults
   * built here.
   */
  private final ImmutableMap<String, PortfolioGroup> _groups;


  /**
   * Rejects a null or empty map, because a trade that falls in no group is dropped entirely.
   */
  public TradeResultAggregator(ImmutableMap<String, PortfolioGroup> groups) {
    ArgumentChecker.isFalse(groups == null || groups.isEmpty(),
                            "groups parameter must be specified with at least one entry.");
    _groups = groups;
  }

  /**
   * Aggregates one batch of trade results from scratch.
   */
  public AggregationResults aggregate(Table<TradeWrapper<?>, TradeMeasure, Result<?>> tradeResults) {
    TableAggregator tableAggregator = new TableAggregator();
    tableAggregator.aggregateTable(tradeResults, PortfolioType.BASE);
    return toAggregationResults(tableAggregator);
  }

  /**
   * Seeds the sums with an earlier result, then adds the new trades on top, so batches can be
   * folded in one at a time.
   */
  public AggregationResults aggregate(AggregationResults partialResult,
                                      Table<TradeWrapper<?>, TradeMeasure, Result<?>> tradeResults) {
    TableAggregator tableAggregator = new TableAggregator();
    tableAggregator.aggregatePartialResult(partialResult);
    tableAggregator.aggregateTable(tradeResults, PortfolioType.BASE);
    return toAggregationResults(tableAggregator);
  }

  /**
   * Merges already-aggregated results. No trades are involved, so an unsupported value type in a
   * partial result is dropped without an error.
   */
  public AggregationResults aggregate(AggregationResults partialResult, AggregationResults... otherResults) {
    TableAggregator tableAggregator = new TableAggregator();
    tableAggregator.aggregatePartialResult(partialResult);

    for (AggregationResults otherResult : otherResults) {
      tableAggregator.aggregatePartialResult(otherResult);
    }
    return toAggregationResults(tableAggregator);
  }

  /**
   * Snapshots the error tables and turns each accumulator into the value types AggregationResults
   * expects.
   */
  private AggregationResults toAggregationResults(TableAggregator tableAggregator) {
    Table<TradeWrapper<?>, TradeMeasure, Result<?>> errorsByTrade = ImmutableTable.copyOf(tableAggregator._errorsByTrade);
    Table<String, TradeMeasure, Result<?>> errorsByBucket = ImmutableTable.copyOf(tableAggregator._errorsByBucket);


    // Format the currency amounts as required by AggregationResults
    ImmutableTable.Builder<String, TradeMeasure, MultipleCurrencyAmount> singleValBuilder = ImmutableTable.builder();
    ImmutableTable.Builder<String, TradeMeasure, MultipleCurrencyAmount> pnlBuilder = ImmutableTable.builder();

    // SimpleTable cells come out in hash order, which the immutable builders then keep.
    for (Table.Cell<String, TradeMeasure, MultiCurrencyAmountAccumulator> cell : tableAggregator._multipleCurrencyAggregates) {
      Map<Currency, MutableDouble> currencyMap = cell.getValue()._currencyMap;
      // An accumulator can stay empty if only a MultipleCurrencyAmount with no entries was added;
      // such cells are left out rather than stored as an empty amount.
      if (currencyMap.isEmpty()) {
        continue;
      }

      ImmutableMap.Builder<Currency, Double> amountMapBuilder = ImmutableMap.builder();
      for (Map.Entry<Currency, MutableDouble> amountEntry : currencyMap.entrySet()) {
        amountMapBuilder.put(amountEntry.getKey(), amountEntry.getValue().toDouble());
      }

      // The same accumulator table holds PNL and the other single-value measures; they are split
      // here by the measure's type.
      if (cell.getColumnKey().getType() == MeasureType.PNL) {
        pnlBuilder.put(cell.getRowKey(), cell.getColumnKey(), MultipleCurrencyAmount.of(amountMapBuilder.build()));
      } else {
        singleValBuilder.put(cell.getRowKey(), cell.getColumnKey(), MultipleCurrencyAmount.of(amountMapBuilder.build()));
      }
    }

    ImmutableTable.Builder<String, TradeMeasure, BucketedCurveSensitivities> ladderBuilder = ImmutableTable.builder();

    for (Table.Cell<String, TradeMeasure, BucketedCurveAmountAccumulator> cell : tableAggregator._ladderAggregates.cellSet()) {
      BucketedCurveAmountAccumulator accumulator = cell.getValue();
      ImmutableMap.Builder<Pair<String, Currency>, DoubleLabelledMatrix1D> sensitivities = ImmutableMap.builder();

      // The three multimaps hold parallel lists for each curve key, so index i of each gives one
      // bucket's key, tenor label and summed sensitivity.
      for (Pair<String, Currency> curveKey : accumulator._keyMap.keySet()) {
        int curveLength = accumulator._keyMap.get(curveKey).size();

        Double[] keyArr = accumulator._keyMap.get(curveKey).toArray(new Double[curveLength]);
        Object[] labelArr = accumulator._tenorMap.get(curveKey).toArray(new Object[curveLength]);
        double[] sensiArr = Doubles.toArray(accumulator._aggregateSensitivities.get(curveKey));

        sensitivities.put(curveKey, new DoubleLabelledMatrix1D(keyArr, labelArr, sensiArr));
      }

      BucketedCurveSensitivities bucketedCurveSensitivities = BucketedCurveSensitivities.builder()
          .sensitivities(sensitivities.build()).build();
      ladderBuilder.put(cell.getRowKey(), cell.getColumnKey(), bucketedCurveSensitivities);
    }

    return AggregationResults.builder()
        .groups(_groups.keySet())
        .results(singleValBuilder.build())
        .pnls(pnlBuilder.build())
        .curveSensitivities(ladderBuilder.build())
        .errorsByTrade(errorsByTrade)
        .errorsByBucket(errorsByBucket)
        .build();
  }

  /**
   * Holds the mutable running sums and errors for a single aggregate call, keyed by group name and
   * measure.
   */
  private final class TableAggregator {
    private final SimpleTable<String, TradeMeasure, MultiCurrencyAmountAccumulator> _multipleCurrencyAggregates = new SimpleTable<>();
    private final Table<String, TradeMeasure, BucketedCurveAmountAccumulator> _ladderAggregates = HashBasedTable.create();
    private final Table<TradeWrapper<?>, TradeMeasure, Result<?>> _errorsByTrade = HashBasedTable.create();
    private final Table<String, TradeMeasure, Result<?>> _errorsByBucket = HashBasedTable.create();

    /**
     * Walks each trade's row once, sending failures to trackError and successful values into every
     * group containing the trade.
     */
    private void aggregateTable(Table<TradeWrapper<?>, TradeMeasure, Result<?>> tradeResults, PortfolioType status) {
      // Step 1: Allocate the trades into the portfolio groups to bucket by the defined aggregation criteria
      // Step 2: Populate all of the value buckets required in step 1 with the aggregated data values
      for (TradeWrapper<?> trade : tradeResults.rowKeySet()) {
        // Resolved once per trade and reused for all of its measures.
        Set<String> portfolioGroups = getPortfolioGroups(trade);

        Map<TradeMeasure, Result<?>> row = tradeResults.row(trade);

        for (Map.Entry<TradeMeasure, Result<?>> entry : row.entrySet()) {
          TradeMeasure tradeMeasure = entry.getKey();
          Result<?> result = entry.getValue();

          // A null cell carries no value or error and is skipped.
          if (result == null) {
            continue;
          }

          // A trade in no group has its failure recorded nowhere, since this loop runs zero times.
          if (!result.isSuccess()) {
            for (String portfolioGroup : portfolioGroups) {
              // Need to track the failure against the portfolio group and trade
              trackError(trade, portfolioGroup, tradeMeasure, result);
            }
            continue;
          }

          Object valueObj = result.getValue();

          // The same value is added to each matching group, so a trade in two groups contributes
          // fully to both sums.
          for (String portfolioGroup : portfolioGroups) {

            // Aggregate data into the appropriate buckets within the portfolio group
            if (SINGLE_VALUE_TYPES.contains(tradeMeasure.getType())) {
              addSingleValue(trade, portfolioGroup, tradeMeasure, valueObj);
            }

            if (LADDER_TYPES.contains(tradeMeasure.getType())) {
              addCurveValue(trade, portfolioGroup, tradeMeasure, valueObj);
            }
          }
        }
      }
    }

    /**
     * Partial results already hold sums, so they go through the same add methods with a null
     * trade. putAll overwrites an existing error cell with the same keys rather than combining it
     * as trackError does.
     */
    private void aggregatePartialResult(AggregationResults partialResult) {

      for (Table.Cell<String, TradeMeasure, BucketedCurveSensitivities> cell : partialResult.getCurveSensitivities().cellSet()) {
        addCurveValue(null, cell.getRowKey(), cell.getColumnKey(),  cell.getValue());
      }

      for (Table.Cell<String, TradeMeasure, MultipleCurrencyAmount> cell : partialResult.getPnls().cellSet()) {
        addSingleValue(null, cell.getRowKey(), cell.getColumnKey(),  cell.getValue());
      }

      for (Table.Cell<String, TradeMeasure, MultipleCurrencyAmount> cell : partialResult.getResults().cellSet()) {
        addSingleValue(null, cell.getRowKey(), cell.getColumnKey(),  cell.getValue());
      }

      _errorsByBucket.putAll(partialResult.getErrorsByBucket());
      _errorsByTrade.putAll(partialResult.getErrorsByTrade());
    }

    /**
     * Tests the trade against every configured group; the result may be empty or hold several
     * names.
     */
    private Set<String> getPortfolioGroups(TradeWrapper<?> trade) {
      Set<String> groups = Sets.newHashSetWithExpectedSize(_groups.size());

      for (Map.Entry<String, PortfolioGroup> entry : _groups.entrySet()) {
        if (entry.getValue().contains(trade)) {
          groups.add(entry.getKey());
        }
      }
      return groups;
    }

    /**
     * Accepts bucketed delta as is, and turns cross gamma into per-curve ladders by keeping the
     * matrix diagonal, before summing either into the group's ladder.
     */
    private void addCurveValue(TradeWrapper<?> tradeWrapper, String portfolioGroup, TradeMeasure tradeMeasure, Object valueObj) {
      if (valueObj instanceof BucketedCurveSensitivities) {
        getCurveAmount(portfolioGroup, tradeMeasure).add((BucketedCurveSensitivities) valueObj);

      } else if (valueObj instanceof BucketedCrossSensitivities) {
        BucketedCrossSensitivities crossGamma = (BucketedCrossSensitivities) valueObj;
        Map<Pair<String, Currency>, DoubleLabelledMatrix1D> gamma = getBucketedCurveGamma(crossGamma);

        getCurveAmount(portfolioGroup, tradeMeasure).add(BucketedCurveSensitivities.of(gamma));

      } else if (tradeWrapper != null) {
        Result<Object> failure = Result.failure(FailureStatus.ERROR,
                                                "Type '{}' is not supported for aggregation into a curve amount {}.",
                                                valueObj.getClass(),
                                                valueObj.toString());
        trackError(tradeWrapper, portfolioGroup, tradeMeasure, failure);
      }
    }

    /**
     * Records the failure per trade and measure, overwriting any earlier one, and per group and
     * measure, where failures build up.
     */
    private void trackError(TradeWrapper<?> tradeWrapper,
                            String portfolioGroup,
                            TradeMeasure tradeMeasure,
                            Result<?> failure) {

      _errorsByTrade.put(tradeWrapper, tradeMeasure, failure);

      // A second failure for the same group and measure is merged with the stored one through
      // Result.failure, so the bucket keeps every trade's failure.
      if (_errorsByBucket.contains(portfolioGroup, tradeMeasure)) {
        Result<?> compositeFailure = Result.failure(_errorsByBucket.get(portfolioGroup, tradeMeasure), failure);
        _errorsByBucket.put(portfolioGroup, tradeMeasure, compositeFailure);
      } else {
        _errorsByBucket.put(portfolioGroup, tradeMeasure, failure);
      }
    }

    /**
     * Reduces each curve's cross-gamma matrix to a ladder of its own-bucket terms, keyed by curve
     * name and currency.
     */
    private Map<Pair<String, Currency>, DoubleLabelledMatrix1D> getBucketedCurveGamma(BucketedCrossSensitivities crossGamma) {
      Map<Pair<String, Currency>, DoubleLabelledMatrix1D> gamma = Maps.newHashMap();

      // Convert each cross-gamma matrix to its diagonal as a DoubleLabelledMatrix1D
      for (Map.Entry<String, DoubleLabelledMatrix2D> crossSensitivities : crossGamma.getCrossSensitivities().entrySet()) {
        String curveName = crossSensitivities.getKey();
        // The currency is read from the first three characters of the curve name, e.g. "USD-DISC"
        // gives USD. A name shorter than three characters throws StringIndexOutOfBoundsException.
        Currency currency = Currency.parse(curveName.substring(0, 3));
        DoubleLabelledMatrix2D sensitivities = crossSensitivities.getValue();

        Double[] keys = sensitivities.getXKeys();
        Object[] labels = sensitivities.getXLabels();
        double[][] values = sensitivities.getValues();

        double[] diagonal = new double[keys.length];

        // Needs a matrix with at least as many rows and columns as x keys. For example,
        // [[2,1],[1,5]] gives the diagonal [2,5].
        for (int i = 0; i < keys.length; i++) {
          diagonal[i] = values[i][i];
        }
        DoubleLabelledMatrix1D gammaMatrix = new DoubleLabelledMatrix1D(keys, labels, diagonal);

        gamma.put(Pairs.of(curveName, currency), gammaMatrix);
      }
      return gamma;
    }

    /**
     * Folds a multi-currency or single-currency amount into the group's per-currency sums; any
     * other value type becomes an error only when a trade is known.
     */
    private void addSingleValue(TradeWrapper<?> tradeWrapper, String portfolioGroup, TradeMeasure tradeMeasure, Object valueObj) {

      if (valueObj instanceof MultipleCurrencyAmount) {
        getMultipleCurrencyAmount(portfolioGroup, tradeMeasure).add((MultipleCurrencyAmount) valueObj);

      } else if (valueObj instanceof CurrencyAmount) {
        getMultipleCurrencyAmount(portfolioGroup, tradeMeasure).add((CurrencyAmount) valueObj);

      } else if (tradeWrapper != null) {
        Result<Object> failure = Result.failure(FailureStatus.ERROR,
                                                "Type '{}' is not supported for aggregation into a currency amount {}.",
                                                valueObj.getClass(),
                                                valueObj.toString());
        trackError(tradeWrapper, portfolioGroup, tradeMeasure, failure);
      }
    }

    /**
     * Creates the group and measure accumulator on first use, so later adds find and extend the
     * same instance.
     */
    private MultiCurrencyAmountAccumulator getMultipleCurrencyAmount(String portfolioGroup, TradeMeasure tradeMeasure) {
      MultiCurrencyAmountAccumulator amount = _multipleCurrencyAggregates.get(portfolioGroup, tradeMeasure);

      if (amount == null) {
        amount = new MultiCurrencyAmountAccumulator();
        _multipleCurrencyAggregates.put(portfolioGroup, tradeMeasure, amount);
      }

      return amount;
    }

    /**
     * Same create-on-first-use pattern for the curve ladder accumulators.
     */
    private BucketedCurveAmountAccumulator getCurveAmount(String portfolioGroup, TradeMeasure tradeMeasure) {
      BucketedCurveAmountAccumulator amount = _ladderAggregates.get(portfolioGroup, tradeMeasure);
      if (amount == null) {
        amount = new BucketedCurveAmountAccumulator();
        _ladderAggregates.put(portfolioGroup, tradeMeasure, amount);
      }
      return amount;
    }
  }

  /**
   * Keeps one running total per currency. Adding USD 100, EUR 50 and USD -30 leaves USD 70 and EUR
   * 50.
   */
  private static class MultiCurrencyAmountAccumulator {
    private Map<Currency, MutableDouble> _currencyMap = Maps.newHashMap();

    MultiCurrencyAmountAccumulator() {
    }

    void add(CurrencyAmount currencyAmount) {
      Currency currency = currencyAmount.getCurrency();
      double amount = currencyAmount.getAmount();

      MutableDouble bucketAmount = _currencyMap.get(currency);
      if (bucketAmount == null) {
        bucketAmount = new MutableDouble();
        _currencyMap.put(currency, bucketAmount);
      }
      bucketAmount.add(amount);
    }

    void add(MultipleCurrencyAmount multiCurrencyAmount) {
      for (CurrencyAmount amount : multiCurrencyAmount.getCurrencyAmountMap().values()) {
        add(amount);
      }
    }
  }

  /**
   * Keeps bucket keys, tenor labels and summed sensitivities per curve key in three lists that
   * must stay the same length and in the same order.
   */
  private static class BucketedCurveAmountAccumulator {
    private ListMultimap<Pair<String, Currency>, Double> _keyMap = ArrayListMultimap.create();
    private ListMultimap<Pair<String, Currency>, Object> _tenorMap = ArrayListMultimap.create();
    private ListMultimap<Pair<String, Currency>, MutableDouble> _aggregateSensitivities = ArrayListMultimap.create();

    BucketedCurveAmountAccumulator() {
    }

    /**
     * The first ladder seen for a curve key fixes its buckets; later ladders for that key are
     * added to them position by position.
     */
    void add(BucketedCurveSensitivities sensitivities) {

      for (Map.Entry<Pair<String, Currency>, DoubleLabelledMatrix1D> entry : sensitivities.getSensitivities().entrySet()) {
        Pair<String, Currency> key = entry.getKey();
        DoubleLabelledMatrix1D matrix1d = entry.getValue();

        if (!_aggregateSensitivities.containsKey(key)) {
          addNew(key, matrix1d);
        } else {
          add(key, matrix1d);
        }
      }
    }

    /**
     * Appends every bucket in matrix order, which sets the bucket order all later adds rely on.
     */
    private void addNew(Pair<String, Currency> key, DoubleLabelledMatrix1D matrix1d) {
      Double[] keys = matrix1d.getKeys();
      Object[] labels = matrix1d.getLabels();
      double[] values = matrix1d.getValues();

      for (int i = 0; i < keys.length; i++) {
        _keyMap.put(key, keys[i]);
        _tenorMap.put(key, labels[i]);
        _aggregateSensitivities.put(key, new MutableDouble(values[i]));
      }
    }

    /**
     * Adds values by index over the stored bucket count, so later matrices must list buckets in
     * the same order and hold at least that many values. Keys and labels stay those of the first
     * matrix. Adding [0.5, 0.5] to [1.0, 2.0] gives [1.5, 2.5].
     */
    private void add(Pair<String, Currency> key, DoubleLabelledMatrix1D matrix1d) {
      List<MutableDouble> mutableDbls = _aggregateSensitivities.get(key);
      double[] values = matrix1d.getValues();

      for (int i = 0; i < mutableDbls.size(); i++) {
        mutableDbls.get(i).add(values[i]);
      }
    }
  }

  /**
   * Two-level HashMap table that only grows. put always adds a column entry, so no row map is ever
   * empty, which the iterator depends on.
   */
  private static final class SimpleTable<R, C, T> implements Iterable<Table.Cell<R, C, T>> {
    private final Map<R, Map<C, T>> _values = new HashMap<>();

    private boolean contains(R rowKey, C columnKey) {
      Map<C, T> rowMap = _values.get(rowKey);
      return rowMap != null && rowMap.containsKey(columnKey);
    }

    private T get(R rowKey, C columnKey) {
      Map<C, T> rowMap = _values.get(rowKey);
      return rowMap != null ? rowMap.get(columnKey) : null;
    }

    /**
     * Creates the row map on the first put for that row, then returns whatever value the column
     * held before.
     */
    private T put(R rowKey, C columnKey, T value) {
      Map<C, T> rowMap = _values.get(rowKey);

      if (rowMap == null) {
        rowMap = new HashMap<>();
        _values.put(rowKey, rowMap);
      }
      return rowMap.put(columnKey, value);
    }

    @Override
    public Iterator<Table.Cell<R, C, T>> iterator() {
      // Walks rows in map order and, within each row, its column entries, yielding a fresh cell
      // for each.
      return new Iterator<Table.Cell<R, C, T>>() {
        private final Iterator<Map.Entry<R, Map<C, T>>> _rowIterator = _values.entrySet().iterator();
        private Iterator<Map.Entry<C, T>> _columnIterator = Iterators.emptyIterator();
        private R _currentRowKey;

        @Override
        public boolean hasNext() {
          // There is more to read if the current row has columns left or another row follows.
          // Because row maps are never empty, a following row always has a cell to give.
          return _rowIterator.hasNext() || _columnIterator.hasNext();
        }

        @Override
        public Table.Cell<R, C, T> next() {
          if (!hasNext()) {
            throw new NoSuchElementException("There are no more cells available");
          }

          // Moves to the next row only once the current row's columns are used up, and remembers
          // the row key for the cells that follow.
          if (!_columnIterator.hasNext()) {
            Map.Entry<R, Map<C, T>> nextRowEntry = _rowIterator.next();
            _currentRowKey = nextRowEntry.getKey();
            _columnIterator = nextRowEntry.getValue().entrySet().iterator();
          }

          Map.Entry<C, T> nextCellEntry = _columnIterator.next();
          return new SimpleCell<>(_currentRowKey, nextCellEntry.getKey(), nextCellEntry.getValue());
        }

        @Override
        public void remove() {
          throw new UnsupportedOperationException("remove not supported");
        }
      };
    }
  }

  /**
   * Immutable row, column and value holder handed out by the SimpleTable iterator.
   */
  private static final class SimpleCell<R, C, T> implements Table.Cell<R, C, T> {
    private final R _rowKey;
    private final C _columnKey;
    private final T _value;

    private SimpleCell(R rowKey, C columnKey, T value) {
      _rowKey = rowKey;
      _columnKey = columnKey;
      _value = value;
    }

    @Override
    public R getRowKey() {
      return _rowKey;
    }

    @Override
    public C getColumnKey() {
      return _columnKey;
    }

    @Override
    public T getValue() {
      return _value;
    }
  }
}
