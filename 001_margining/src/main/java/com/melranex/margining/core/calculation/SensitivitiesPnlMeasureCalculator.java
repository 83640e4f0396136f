package com.melranex.margining.core.calculation;

import com.beust.jcommander.internal.Lists;
import com.google.common.base.Predicate;
import com.google.common.collect.ArrayTable;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.melranex.MelraNexRuntimeException;
import com.melranex.analytics.financial.forex.method.FXMatrix;
import com.melranex.analytics.math.matrix.DoubleMatrix1D;
import com.melranex.analytics.math.matrix.DoubleMatrix2D;
import com.melranex.analytics.math.matrix.MatrixAlgebra;
import com.melranex.analytics.math.matrix.OGMatrixAlgebra;
import com.melranex.financial.analytics.DoubleLabelledMatrix1D;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.margining.core.market.FxUtils;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.measure.AggregationResultBucket;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.testng.collections.Maps;

/**
 * Base implementation of the PNL measure calculator that relies on the sensitivity calculation being available.
 * In general the methods that are of relevance when overriding are <code>getShocksCurveName</code>, defining
 * the mapping of a sensitivity curve to a shocks curve, <code>getScenarioFxRates</code>, defining the process
 * through which delta/gamma 1st order PNLs will be converted from the sensitivity currency into the base currency
 * (either through zero or through per scenario algebraic methods) and <code>initScenarioPnls</code> which provides
 * a starting vector of PNLs per scenario for the delta/gamma numbers to be added to
 */
public class SensitivitiesPnlMeasureCalculator implements PnlMeasureCalculator {

  /**
   * Convenience matrix ops
   */
  private static final MatrixAlgebra MA = new OGMatrixAlgebra();

  /**
   * The specific trade measure defining the Delta calculation
   */
  private final TradeMeasure _deltaMeasure;
  /**
   * The specific trade measure defining the Gamma calculation. Will be null if not used
   */
  private final TradeMeasure _gammaMeasure;
  /**
   * The market data providing the shocks
   */
  private final MarginMarketData _marketData;
  /**
   * The currency which this calculator is writing PNL in
   */
  private final Currency _baseCurrency;
  /**
   * An additional scenario whose market FX rates are included in the fx matrices. Null if not used
   */
  private final MarginScenarioId _fxScenario;

  /**
   * Build a pnl calcualtor which performs a 1st order calculation using only delta sensitivities
   *
   * @param deltaMeasure The specific trade measure defining the Delta calculation
   * @param baseCurrency The currency which this calculator is writing PNL in
   * @param marketData   The market data providing the shocks
   */
  public static SensitivitiesPnlMeasureCalculator deltaOnly(TradeMeasure deltaMeasure,
                                                            Currency baseCurrency,
                                                            MarginMarketData marketData) {
    // No gamma measure and no extra fx scenario.
    return new SensitivitiesPnlMeasureCalculator(marketData, baseCurrency, deltaMeasure, null, null);
  }

  /**
   * Build a pnl calcualtor which performs a 2nd order calculation using both delta sensitivities and a gamma number
   *
   * @param deltaMeasure The specific trade measure defining the Delta calculation
   * @param gammaMeasure The specific trade measure defining the Gamma calculation
   * @param baseCurrency The currency which this calculator is writing PNL in
   * @param marketData   The market data providing the shocks
   */
  public static SensitivitiesPnlMeasureCalculator deltaGamma(TradeMeasure deltaMeasure,
                                                             TradeMeasure gammaMeasure,
                                                             Currency baseCurrency,
                                                             MarginMarketData marketData) {
    // No extra fx scenario.
    return new SensitivitiesPnlMeasureCalculator(marketData, baseCurrency, deltaMeasure, gammaMeasure, null);
  }

  /**
   * Build a pnl calcualtor using delta sensitivities and, if given, a gamma number,
   * and uses the given fx scenario as an additional source of fx matrix data
   *
   * @param deltaMeasure The specific trade measure defining the Delta calculation
   * @param gammaMeasure The specific trade measure defining the Gamma calculation, may be null
   * @param baseCurrency The currency which this calculator is writing PNL in
   * @param marketData   The market data providing the shocks
   * @param fxScenario   A specific scenario to be used when constructing the fx matrices, may be null
   */
  protected SensitivitiesPnlMeasureCalculator(MarginMarketData marketData,
                                              Currency baseCurrency,
                                              TradeMeasure deltaMeasure,
                                              TradeMeasure gammaMeasure,
                                              MarginScenarioId fxScenario) {
    _baseCurrency = ArgumentChecker.notNull(baseCurrency, "baseCurrency");
    _marketData = ArgumentChecker.notNull(marketData, "marketData");
    _deltaMeasure = ArgumentChecker.notNull(deltaMeasure, "deltaMeasure");
    // Null gamma means delta-only: no gamma result is read and no second-order term is added.
    _gammaMeasure = gammaMeasure;
    // Null means only the PNL scenarios' fx matrices are built.
    _fxScenario = fxScenario;
  }

  @Override
  public Set<TradeMeasure> getRequiredTradeMeasures(Set<MarginScenarioId> scenarioIds) {
    return getDeltaGammaMeasures();
  }

  @Override
  public <K> Table<K, TradeMeasure, Result<?>> calculatePnl(Table<K, TradeMeasure, Result<?>> results, Set<MarginScenarioId> scenarioIds) {

    // Insertion order is kept so the columns follow the scenario order of filteredScenarioIds.
    final Set<TradeMeasure> pnlResultIds = Sets.newLinkedHashSet();
    // Copying the filtered view into a list fixes the scenario order. Index i of this list must
    // match row i of every shock matrix, element i of every fx rate vector and element i of the
    // PNL vector.
    final List<MarginScenarioId> filteredScenarioIds = Lists.newArrayList(getFilteredScenarios(scenarioIds));

    for (MarginScenarioId scenarioId : filteredScenarioIds) {
      // One PNL column per scenario that remains after filtering.
      pnlResultIds.add(getPnlMeasure(scenarioId));
    }
    if (pnlResultIds.isEmpty()) {
      return HashBasedTable.create();
    }

    // One column per filtered scenario and one row per input row. Every row is later filled either
    // with failures or with one PNL per scenario, so no cell stays empty.
    final Table<K, TradeMeasure, Result<?>> resultTable = ArrayTable.create(results.rowKeySet(), pnlResultIds);
    final Map<MarginScenarioId, FXMatrix> fxMatrices = buildFxMatrices(filteredScenarioIds);

    final Multimap<Currency, String> allCurvesByCurrency = HashMultimap.create();

    final List<K> pnlRows = Lists.newArrayList();
    // We iterate the rows observing the successes and failures of the delta and gamma calculations
    for (K rowId : results.rowKeySet()) {
      // Every row must hold a result for the delta measure; a missing one would fail on the
      // isSuccess call below.
      final Result<?> deltaResult = results.row(rowId).get(getDeltaMeasure());
      final Result<?> gammaResult = results.row(rowId).get(getGammaMeasure()); //will be null if no gamma calculated

      // A row gets PNL only when delta succeeded and gamma either succeeded or is absent (null
      // when no gamma measure is configured). Any other combination marks every PNL column of the
      // row as failed.
      if (!deltaResult.isSuccess() || !(gammaResult == null || gammaResult.isSuccess())) {
        addFailuresToResult(resultTable, rowId, pnlResultIds, deltaResult, gammaResult);
        continue;
      }

      // If we get here, both delta and gamma calculations have succeeded so we mechanically prepare them, but don't
      // do anything with them till later. This is largely in order that we can do all the FX business, which is
      // common across all trades and scenarios in one go - prior to computing the trade/scenario level PNLs
      pnlRows.add(rowId);

      // The delta measure is expected to produce BucketedCurveSensitivities; any other value type
      // fails this cast.
      BucketedCurveSensitivities deltaSensitivities = (BucketedCurveSensitivities) deltaResult.getValue();
      // The curve set is the union over all successful rows, so shocks and fx rates are looked up
      // once per curve for the whole portfolio. Rows that lack one of these curves skip it later.
      allCurvesByCurrency.putAll(getCurvesByCurrency(deltaSensitivities));
    }

    // We observe the market shocks to be used in the calculation as well as the FX conversion matrices. Both of
    // these observations are only done for the curves that have appeared in the portfolio
    final Map<Pair<String, Currency>, DoubleMatrix2D> shocks = buildShocks(filteredScenarioIds, allCurvesByCurrency);
    // Conversion vectors are built once per curve currency and shared by all rows.
    final Map<Currency, DoubleMatrix1D> fxConversionMatrices = buildFxConversionMatrices(filteredScenarioIds, fxMatrices, allCurvesByCurrency);

    // We iterate the rows again, this time actually applying the shocks to generate trade/scenario level pnls
    for (K rowId : pnlRows) {
      // A fresh starting vector is built for every row, so PNL from one trade never carries into
      // the next.
      final DoubleMatrix1D scenarioPnls = initScenarioPnls(fxMatrices, filteredScenarioIds, results.row(rowId));
      BucketedCurveSensitivities deltaSensitivities = (BucketedCurveSensitivities) results.row(rowId).get(getDeltaMeasure()).getValue();
      final Result<?> gammaResult = results.row(rowId).get(getGammaMeasure());
      BucketedCurveSensitivities gammaSensitivities = gammaResult == null ? null : (BucketedCurveSensitivities) gammaResult.getValue();

      ImmutableMap<MarginScenarioId, Double> pnlByScenarioId = getPnlByScenarioId(shocks, fxConversionMatrices, filteredScenarioIds, deltaSensitivities, gammaSensitivities, scenarioPnls);

      // build PNL results in the required currency and write into the table
      for (Map.Entry<MarginScenarioId, Double> entry : pnlByScenarioId.entrySet()) {
        MultipleCurrencyAmount mca = MultipleCurrencyAmount.of(_baseCurrency, entry.getValue());
        // Column keys come from the same filtered scenarios used to create the table, so the put
        // always hits an existing column.
        resultTable.put(rowId, getPnlMeasure(entry.getKey()), Result.<Object>success(mca));
      }
    }

    return resultTable;
  }

  private Map<Currency, DoubleMatrix1D> buildFxConversionMatrices(List<MarginScenarioId> filteredScenarioIds, Map<MarginScenarioId, FXMatrix> fxMatrices, Multimap<Currency, String> allCurvesByCurrency) {
    final Map<Currency, DoubleMatrix1D> fxConversionMatrices = Maps.newHashMap();
    for (Currency currency : allCurvesByCurrency.keySet()) {
      // A null entry is stored for the base currency and means no conversion is applied.
      DoubleMatrix1D scenarioFxRates = getScenarioFxRates(currency, getBaseCurrency(), filteredScenarioIds, fxMatrices);
      fxConversionMatrices.put(currency, scenarioFxRates);
    }
    return fxConversionMatrices;
  }

  @Override
  public Result<ImmutableMap<MarginScenarioId, Double>> calculatePnl(AggregationResultBucket resultsBucket,
                                                                     Set<MarginScenarioId> scenarioIds) {

    Map<TradeMeasure, BucketedCurveSensitivities> sensitivities = resultsBucket.getCurveSensitivities();
    BucketedCurveSensitivities deltaSensitivities = sensitivities.get(getDeltaMeasure());
    // Null both when no gamma measure is configured and when the bucket holds no gamma
    // sensitivities, and then only first-order PNL is produced.
    BucketedCurveSensitivities gammaSensitivities = getGammaMeasure() != null ? sensitivities.get(getGammaMeasure()) : null;

    List<MarginScenarioId> filteredScenarioIds = new ArrayList<>(getFilteredScenarios(scenarioIds));
    Map<MarginScenarioId, FXMatrix> fxMatrices = buildFxMatrices(filteredScenarioIds);
    DoubleMatrix1D scenarioPnls = initScenarioPnls(fxMatrices, filteredScenarioIds, resultsBucket);

    // Curves come from the delta sensitivities only; gamma entries on curves without delta are
    // never applied.
    Multimap<Currency, String> curvesByCurrency = getCurvesByCurrency(deltaSensitivities);
    Map<Pair<String, Currency>, DoubleMatrix2D> shocks = buildShocks(filteredScenarioIds, curvesByCurrency);
    final Map<Currency, DoubleMatrix1D> fxConversionMatrices = buildFxConversionMatrices(filteredScenarioIds, fxMatrices, curvesByCurrency);

    ImmutableMap<MarginScenarioId, Double> pnlByScenarioId = getPnlByScenarioId(shocks, fxConversionMatrices, filteredScenarioIds, deltaSensitivities, gammaSensitivities, scenarioPnls);

    // Always a success here; errors in shocks or fx lookups surface as exceptions instead.
    return Result.success(pnlByScenarioId);
  }

  @Override
  public Set<TradeMeasure> getTradeMeasureRequirements() {
    return getDeltaGammaMeasures();
  }

  private ImmutableMap<MarginScenarioId, Double> getPnlByScenarioId(Map<Pair<String, Currency>, DoubleMatrix2D> shocks,
                                                                    Map<Currency, DoubleMatrix1D> scenarioFxConversions,
                                                                    List<MarginScenarioId> filteredScenarioIds,
                                                                    BucketedCurveSensitivities deltaSensitivities,
                                                                    BucketedCurveSensitivities gammaSensitivities,
                                                                    DoubleMatrix1D scenarioPnls) {
    for (Entry<Pair<String, Currency>, DoubleMatrix2D> shockEntry : shocks.entrySet()) {
      final String sensitivitiesCurveName = shockEntry.getKey().getKey();
      final Currency curveCurrency = shockEntry.getKey().getValue();
      // Null when the curve currency is the base currency, meaning the PNL is already in base
      // terms.
      final DoubleMatrix1D scenarioFxRates = scenarioFxConversions.get(curveCurrency);

      final DoubleMatrix2D bucketedCurveScenarioShocks = shockEntry.getValue();
      //TODO - Decide if we should be throwing an exception here or not
      if (!deltaSensitivities.getSensitivities().containsKey(shockEntry.getKey())) {
        continue;
      }

      DoubleMatrix1D deltaCurveSensitivities = getCurveSensitivitiesVector(deltaSensitivities, sensitivitiesCurveName, curveCurrency);
                  
      DoubleMatrix1D scenarioDeltaPnl = calculateScenarioDeltaPnl(deltaCurveSensitivities, bucketedCurveScenarioShocks, scenarioFxRates);
      // PNL accumulates across curves; the result of each addition replaces the running vector.
      scenarioPnls = (DoubleMatrix1D) MA.add(scenarioPnls, scenarioDeltaPnl);

      if (gammaSensitivities != null) {
        // Gamma is looked up under the same curve key as delta. The gamma sensitivities must
        // therefore hold every curve key that the delta holds, or the lookup yields nothing to
        // convert.
        DoubleMatrix1D gammaCurveSensitivities = getCurveSensitivitiesVector(gammaSensitivities, sensitivitiesCurveName, curveCurrency);
        final DoubleMatrix1D scenarioGammaPnl = calculateScenarioGammaPnl(gammaCurveSensitivities, bucketedCurveScenarioShocks, scenarioFxRates);
        scenarioPnls = (DoubleMatrix1D) MA.add(scenarioPnls, scenarioGammaPnl);
      }
    }

    ImmutableMap.Builder<MarginScenarioId, Double> resultBuilder = ImmutableMap.builder();
    // The list comes from a set, so no scenario id repeats and the builder sees no duplicate keys.
    for (int i = 0; i < filteredScenarioIds.size(); i++) {
      MarginScenarioId scenarioId = filteredScenarioIds.get(i);
      // Position i of the accumulated vector belongs to scenario i of the list, because the shock
      // rows and fx rates were built from the same list.
      double scenarioPnl = scenarioPnls.getData()[i];
      resultBuilder.put(scenarioId, scenarioPnl);
    }
    return resultBuilder.build();
  }

  protected TradeMeasure getDeltaMeasure() {
    return _deltaMeasure;
  }

  protected TradeMeasure getGammaMeasure() {
    return _gammaMeasure;
  }

  protected Currency getBaseCurrency() {
    return _baseCurrency;
  }

  protected MarginMarketData getMarketData() {
    return _marketData;
  }

  /**
   * Initialise the results container for the 1st order pnl numbers
   *
   * @param fxMatrices        The fx matrices for all scneario
   * @param pnlScenarioIds    The scenario id for all scensarios
   * @param aggregatedResults The results bucket against which we are calculating the pnl
   * @return A container in which to accumulate the 1st order pnl numbers per scenario - initialied to zero
   */
  protected DoubleMatrix1D initScenarioPnls(Map<MarginScenarioId, FXMatrix> fxMatrices,
                                            List<MarginScenarioId> pnlScenarioIds,
                                            AggregationResultBucket aggregatedResults) {
    // Zero start, so the PNL is purely delta plus optional gamma. Overrides can seed a non-zero
    // PNL per scenario, in the same order as pnlScenarioIds.
    return new DoubleMatrix1D(pnlScenarioIds.size());
  }

  /**
   * Initialise the results container for the 1st order pnl numbers
   *
   * @param fxMatrices     The fx matrices for all scneario
   * @param pnlScenarioIds The scenario id for all scensarios
   * @param results        The iteration results against which we are calculating the pnl
   * @return A container in which to accumulate the 1st order pnl numbers per scenario - initialied to zero
   */
  protected DoubleMatrix1D initScenarioPnls(Map<MarginScenarioId, FXMatrix> fxMatrices,
                                            List<MarginScenarioId> pnlScenarioIds,
                                            Map<TradeMeasure, Result<?>> results) {
    // Same as the bucket overload, but for the per-row table calculation.
    return new DoubleMatrix1D(pnlScenarioIds.size());
  }

  /**
   * Maps the sensitivity curve name (based on which the sensitivity gets computed) to the curve name by which
   * the shocks should be looked up. Subclasses may override this when the two differ. By
   * default the shocks curve name is the same as the sensitivities curve name
   *
   * @param sensitivitiesCurveName The curve name under which sensitivities exist in the base scenario
   * @return The name of the curve in the shocks container which is to be used when applying the given base curve sensitivity
   */
  protected String getShocksCurveName(String sensitivitiesCurveName) {
    // Identity by default: shocks are read under the sensitivity curve name.
    return sensitivitiesCurveName;
  }

  /**
   * We don't want anything 'pnl' calculated for these scenarios, we just want pnl for all others
   *
   * @param scenarioIds The scenario list requested by the user
   * @return The scenario list with the scenarios of the delta and gamma measures removed
   */
  protected Set<MarginScenarioId> getFilteredScenarios(final Set<MarginScenarioId> scenarioIds) {

    // The predicate runs lazily on each access, so callers copy the result into a list to fix the
    // order.
    return Sets.filter(scenarioIds, new Predicate<MarginScenarioId>() {
      @Override
      public boolean apply(final MarginScenarioId scenarioId) {
        // The delta and gamma scenarios are the ones the sensitivities were computed in, so they
        // get no PNL of their own. The returned set is a live filtered view of the input.
        return !scenarioId.equals(getDeltaMeasure().getScenario())
            && !(getGammaMeasure() != null && scenarioId.equals(getGammaMeasure().getScenario()));
      }
    });
  }

  /**
   * For each scenario, get the scaling to be applied to the 1st order pnl to convert into base currency terms
   *
   * @param curveCurrency the currency in which the 1st order pnl is expressed, prior to FX conversion
   * @param baseCurrency  The currency we are trying to convert to
   * @param scenarioIds   The scenario id for all scensarios
   * @param fxMatrices    The fx matrices for all scneario
   * @return The scaling that needs to be applied to the scenario pnls to convert them to the base currency,
   * or null if no conversion is needed
   */
  protected DoubleMatrix1D getScenarioFxRates(Currency curveCurrency,
                                              Currency baseCurrency,
                                              List<MarginScenarioId> scenarioIds,
                                              Map<MarginScenarioId, FXMatrix> fxMatrices) {
    // Null rather than a vector of ones, so the PNL calculations skip the multiplication entirely.
    if (baseCurrency.equals(curveCurrency)) {
      return null;
    }
    double[] rates = new double[scenarioIds.size()];
    for (int i = 0; i < scenarioIds.size(); i++) {
      MarginScenarioId scenarioId = scenarioIds.get(i);
      // Every scenario in the list must have an fx matrix. The rate multiplies a curve-currency
      // amount into base currency, e.g. 100 in the curve currency at rate 1.1 gives 110 in base.
      double fxRate = fxMatrices.get(scenarioId).getFxRate(curveCurrency, baseCurrency);
      rates[i] = fxRate;
    }
    return new DoubleMatrix1D(rates);
  }

  /**
   * For a given curve in the shocks container, get the bucketed shocks of that curve for each scenario
   *
   * @param curveName    The name of the curve in the shocks container
   * @param scenarioIds  The scenario ids for all the scenarios for which shocks are being extracted
   * @return The matrix of scenario shocks at each bucket for the given curve
   */
  protected DoubleMatrix2D getBucketedCurveScenarioShocks(String curveName,
                                                          List<MarginScenarioId> scenarioIds
                                                          ) {
    // One row per scenario, one column per bucket. Each row's length must equal the number of
    // sensitivity buckets on the matching curve for the multiplication to work.
    double[][] shocks = new double[scenarioIds.size()][];
    for (int i = 0; i < scenarioIds.size(); i++) {
      MarginScenarioId scenarioId = scenarioIds.get(i);
      Map<String, DoubleMatrix1D> bucketedShiftsByCurve = _marketData.get(scenarioId).getCurveBucketedShifts();
      // Every filtered scenario must provide shifts for the shocks curve name; a missing curve
      // gives null and fails on getData.
      DoubleMatrix1D curveBucketedShifts = bucketedShiftsByCurve.get(curveName);
      shocks[i] = curveBucketedShifts.getData();
    }
    // The rows are the arrays taken straight from the market data, so this matrix must not be
    // modified in place.
    DoubleMatrix2D bucketedCurveScenarioShocks = DoubleMatrix2D.noCopy(shocks);

    return bucketedCurveScenarioShocks;
  }

  /**
   * Extract the sensitivity vector for a given curve in a given currency from the given bucketed sensitivities
   *
   * @param bucketedSensitivities The container in which sensitivities are stored
   * @param curveName             The name of the curve for which sensitivities are sought
   * @param curveCurrency         The currency in which the curve sensitivities are stored
   * @return A vector of sensitivities for each discount factor/bucket on the given curve
   */
  protected DoubleMatrix1D getCurveSensitivitiesVector(BucketedCurveSensitivities bucketedSensitivities,
                                                       String curveName,
                                                       Currency curveCurrency) {

    DoubleLabelledMatrix1D curveSensitivity =
        (DoubleLabelledMatrix1D) bucketedSensitivities.getSensitivities().get(Pairs.of(curveName, curveCurrency));
    // Bucket order of these values must match the column order of the shock matrix.
    return new DoubleMatrix1D(curveSensitivity.getValues());
  }

  protected DoubleMatrix1D calculateScenarioDeltaPnl(DoubleMatrix1D deltaCurveSensitivities,
                                                     DoubleMatrix2D bucketedCurveScenarioShocks,
                                                     DoubleMatrix1D scenarioFxRates) {
    final DoubleMatrix1D scenarioDeltaPnl;
    // Each scenario's first-order PNL is the dot product of its shock row with the sensitivities.
    // For example, shocks [0.01, 0.02] and deltas [100, 50] give 1 + 1 = 2.
    scenarioDeltaPnl = (DoubleMatrix1D) MA.multiply(bucketedCurveScenarioShocks, deltaCurveSensitivities);

    if (scenarioFxRates != null) {
      multiplyInPlace(scenarioDeltaPnl, scenarioFxRates);
    }
    return scenarioDeltaPnl;
  }

  /**
   * Strictly for a given curve, calculate the second order pnl component, in base currency terms, for all scenarios
   *
   * @param gammaCurveSensitivities     The vector of second order sensitivities for the given curve
   * @param bucketedCurveScenarioShocks The matrix of scenario shocks per bucket for the shocks curve, one row per scenario
   * @param scenarioFxRates             The per scenario fx rates into the base currency, or null if no conversion is needed
   * @return The vector of secodn order pnl numbers per scenario for the given curve, in base currency terms
   */
  protected DoubleMatrix1D calculateScenarioGammaPnl(DoubleMatrix1D gammaCurveSensitivities,
                                                     DoubleMatrix2D bucketedCurveScenarioShocks,
                                                     DoubleMatrix1D scenarioFxRates) {
    final DoubleMatrix1D scenarioGammaPnl;
    // Second-order term 0.5 · gamma · shock², taken bucket by bucket with no cross-bucket terms.
    // For example, shock 0.01 and gamma 2000 give 0.5 · 2000 · 0.0001 = 0.1.
    scenarioGammaPnl = (DoubleMatrix1D) MA.multiply(square(bucketedCurveScenarioShocks), gammaCurveSensitivities);
    multiplyInPlace(scenarioGammaPnl, 0.5);

    if (scenarioFxRates != null) {
      multiplyInPlace(scenarioGammaPnl, scenarioFxRates);
    }
    return scenarioGammaPnl;
  }

  private Map<Pair<String, Currency>, DoubleMatrix2D> buildShocks(List<MarginScenarioId> filteredScenarioIds,
                                                                  Multimap<Currency, String> allCurvesByCurrency) {
    // Keyed by the sensitivity curve name, not the shocks curve name, so lookups against the delta
    // keys match even when getShocksCurveName maps to another curve.
    final Map<Pair<String, Currency>, DoubleMatrix2D> shocks = Maps.newHashMap();
    for (Entry<Currency, String> curveEntry : allCurvesByCurrency.entries()) {
      final String sensitivitiesCurveName = curveEntry.getValue();
      String shocksCurveName = getShocksCurveName(sensitivitiesCurveName);
      DoubleMatrix2D bucketedCurveScenarioShocks = getBucketedCurveScenarioShocks(shocksCurveName, filteredScenarioIds);
      shocks.put(Pairs.of(sensitivitiesCurveName, curveEntry.getKey()), bucketedCurveScenarioShocks);
    }
    return shocks;
  }

  private <K> void addFailuresToResult(Table<K, TradeMeasure, Result<?>> resultTable, K rowId, Set<TradeMeasure> pnlResultIds, Result<?> deltaResult, Result<?> gammaResult) {
    // The same failure object is written to every PNL column of the row, carrying the gamma
    // failure too when gamma was computed.
    Result<?> failure = gammaResult == null ? Result.failure(deltaResult) : Result.failure(deltaResult, gammaResult);
    for (TradeMeasure pnlResultId : pnlResultIds) {
      resultTable.put(rowId, pnlResultId, failure);
    }
  }

  private Set<TradeMeasure> getDeltaGammaMeasures() {
    // Gamma is requested only when configured.
    if (getGammaMeasure() == null) {
      return ImmutableSet.of(getDeltaMeasure());
    }
    return ImmutableSet.of(getDeltaMeasure(), getGammaMeasure());
  }

  private DefaultTradeMeasure getPnlMeasure(MarginScenarioId scenarioId) {
    // Columns are identified by scenario alone; currency, type and valuation date are the same for
    // every PNL column.
    return DefaultTradeMeasure.builder()
                       .currency(MarginCurrency.BASE)
                       .scenario(scenarioId)
                       .type(MeasureType.PNL)
                       .valuationDate(MarginValuationDate.CURRENT)
                       .build();
  }

  private Multimap<Currency, String> getCurvesByCurrency(BucketedCurveSensitivities deltaSensitivities) {
    // A multimap keyed by currency; the same curve name in the same currency appears once.
    Multimap<Currency, String> curvesByCurrency = HashMultimap.create();
    for (Pair<String, Currency> curveKey : deltaSensitivities.getSensitivities().keySet()) {
      Currency currency = curveKey.getSecond();
      String curveName = curveKey.getFirst();
      curvesByCurrency.put(currency, curveName);
    }
    return curvesByCurrency;
  }

  private Map<MarginScenarioId, FXMatrix> buildFxMatrices(List<MarginScenarioId> scenarioIds) {

    final Map<MarginScenarioId, FXMatrix> result = new HashMap<>(scenarioIds.size());

    for (MarginScenarioId scenarioId : scenarioIds) {
      FXMatrix fxMatrix = FxUtils.buildFXMatrix(getMarketData().get(scenarioId).getFxRates());
      result.put(scenarioId, fxMatrix);
    }

    // The fx scenario is added after the PNL scenarios and is not itself given a PNL. It only
    // makes its fx matrix available through the map, for example to initScenarioPnls.
    if (_fxScenario != null) {
      result.put(_fxScenario, FxUtils.buildFXMatrix(getMarketData().get(_fxScenario).getFxRates()));
    }

    return result;
  }

  private void multiplyInPlace(DoubleMatrix1D matrix, double multiplier) {
    double[] elements = matrix.getData();
    for (int i = 0; i < matrix.getNumberOfElements(); i++) {
      elements[i] *= multiplier;
    }
  }

  private void multiplyInPlace(DoubleMatrix1D matrix, DoubleMatrix1D multiplier) {
    // Both vectors must hold one element per scenario; a mismatch means the fx rates and PNLs were
    // built from different scenario lists.
    if (matrix.getNumberOfElements() != multiplier.getNumberOfElements()) {
      throw new MelraNexRuntimeException("Cannot perform element-wise multiplication " +
                                              "of vectors of different lengths: " +
                                              matrix.getNumberOfElements() +
                                              " and " +
                                              multiplier.getNumberOfElements());
    }
    final double[] resultElements = matrix.getData();
    final double[] multipliers = multiplier.getData();
    for (int i = 0; i < resultElements.length; i++) {
      resultElements[i] *= multipliers[i];
    }
  }

  private DoubleMatrix2D square(DoubleMatrix2D matrix) {
    int columns = matrix.getNumberOfColumns();
    int rows = matrix.getNumberOfRows();
    // A new array is used so the shared shock rows are left unchanged.
    double[][] result = new double[rows][columns];
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        // Element-wise square, not a matrix product.
        result[i][j] = Math.pow(matrix.getEntry(new int[]{i, j}), 2);
      }
    }
    return new DoubleMatrix2D(result);
  }

}
