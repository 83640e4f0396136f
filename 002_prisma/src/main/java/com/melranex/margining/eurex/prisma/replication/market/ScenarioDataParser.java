/*
 * Turns a CSV scenario file into scenario-set market data for margin runs. The Parser reads
 * everything in its constructor: the first block of rows must carry the business date and is
 * treated as the base scenario, then one block per scenario date and sub-series follows until the
 * input ends or a row's first field contains the EOF marker. Each row is either an FX rate or a
 * curve point, given as a level ("S") or as a return ("R") applied to a base value taken from the
 * base FX rates or the full-revaluation base curves. Curves for each scenario block are built on
 * the injected executor while reading continues, and the results are merged on the calling thread
 * once every block is read. readScenarioFile then asks the Parser for the HVAR, stress, IM base,
 * VM base and delta-approximation base sets and for the delta-approximation curve definitions.
 */
package com.melranex.margining.eurex.prisma.replication.market;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Throwables;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Ordering;
import com.google.common.collect.PeekingIterator;
import com.google.common.collect.SortedSetMultimap;
import com.google.common.collect.Table;
import com.google.common.collect.TreeMultimap;
import com.google.common.primitives.Doubles;
import com.google.inject.Inject;
import com.melranex.analytics.financial.model.interestrate.curve.PriceIndexCurve;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.analytics.math.matrix.DoubleMatrix1D;
import com.melranex.financial.analytics.curve.CurveDefinition;
import com.melranex.financial.analytics.ircurve.strips.CurveNode;
import com.melranex.financial.currency.CurrencyPair;
import com.melranex.margining.core.convention.InflationDataUtils;
import com.melranex.margining.core.market.ScenarioSetMarketData;
import com.melranex.margining.core.market.ScenarioSetMarketDataBuilder;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.scenario.MarginScenarioIdImpl;
import com.melranex.margining.core.scenario.MarginScenarioType;
import com.melranex.margining.core.scenario.MarginScenarioTypeImpl;
import com.melranex.margining.core.scenario.ScenarioSetId;
import com.melranex.margining.core.scenario.ScenarioSetIdImpl;
import com.melranex.margining.eurex.prisma.replication.EurexPrismaReplication;
import com.melranex.margining.eurex.prisma.replication.EurexPrismaReplicationDefaults;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.sesame.InflationProviderBundle;
import com.melranex.sesame.MulticurveBundle;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.time.Tenor;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.TemporalAdjusters;

/**
 * Class to parse PRISMA-type scenario files.
 */
public class ScenarioDataParser {
  /**
   * Column headers looked up by name in each record; the reader takes header names from the file's
   * first row.
   */
  private static final String RISKFACTOR_ID = "Risk Factor ID";
  private static final String SCENARIO_SUBSET = "SCSET_ID";
  private static final String SCENARIO_DATE = "Date";
  private static final String MATURITY_DATE = "Maturity Tenor Date";
  private static final String MATURITY_TENOR = "Maturity Tenor";
  private static final String VALUE_TYPE = "Value Type";
  private static final String VALUE = "Value";
  /**
   * A record whose first field contains this text ends the scenario data; rows after it are never
   * read.
   */
  private static final String EOF_PREFIX = "*EOF*";

  /**
   * Value Type codes: S rows carry a level (discount factor, price index or FX rate), R rows carry
   * a return applied to a base value.
   */
  private static final String PRICE = "S";
  private static final String RETURN = "R";

  private static final Logger s_logger = LoggerFactory.getLogger(ScenarioDataParser.class);

  /**
   * Used as a modulus twice: to fold SCSET_IDs into sub-series (502 gives 2) and to give each
   * numbered scenario a subGroup (scenario 7 gives 2, scenario 5 gives 0).
   */
  public static final int NUM_STRESS_SCENARIOS = 5;

  private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");

  /**
   * Shared by all parsers and keyed by the first ten characters of a date field. It has no size
   * bound or expiry, so each distinct date text stays cached for the life of the class. Text that
   * does not match the pattern makes getUnchecked throw UncheckedExecutionException.
   */
  private static final LoadingCache<String, LocalDate> DATE_CACHE = CacheBuilder.newBuilder()
      .build(
          new CacheLoader<String, LocalDate>() {
            @Override
            public LocalDate load(String key) throws Exception {
              return LocalDate.parse(key, DATE_FORMATTER);
            }
          });
  /**
   * Builds IM, VM and delta-approximation curve bundles from the curve maps the parser produces.
   */
  private final EurexCurveBuilder _baseCurveBuilder;
  /**
   * Runs one curve-building task per scenario block.
   */
  private final ExecutorService _executorService;

  /**
   * One point of a curve: its tenor, its year fraction from the valuation date, its value
   * (continuously compounded zero rate or price-index level) and its shift from the base curve in
   * value times 10000, null when no base value existed. Points live in TreeMultimap value sets,
   * which order and de-duplicate by compareTo, so two points of one curve with the same year
   * fraction count as one and only the first added is kept.
   */
  private static class ScenarioPoint implements Comparable<ScenarioPoint> {
    private Tenor _label;
    private double _time;
    private double _value;
    private Double _shift;

    public Tenor getTenor() {
      return _label;
    }

    public double getTime() {
      return _time;
    }

    public double getValue() {
      return _value;
    }

    public Double getShift() {
      return _shift;
    }

    public ScenarioPoint(Tenor tenor, double time, double value, Double shift) {
      _label = tenor;
      _time = time;
      _value = value;
      _shift = shift;
    }

    @Override
    public int compareTo(ScenarioPoint other) {
      // Ordering by year fraction alone lets buildCurvesImpl read each curve's points in ascending
      // time without sorting.
      return Double.compare(_time, other._time);
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }
      if (obj == null || obj.getClass() != getClass()) {
        return false;
      }
      ScenarioPoint other = (ScenarioPoint) obj;
      return other._time == _time &&
          other._value == _value &&
          ObjectUtils.equals(other._label, _label) &&
          ObjectUtils.equals(other._shift, _shift);
    }

    @Override
    public int hashCode() {
      // Combines the four fields with the multiply-by-31 scheme, hashing doubles through their bit
      // patterns.
      int result = _label != null ? _label.hashCode() : 0;
      long temp = Double.doubleToLongBits(_time);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(_value);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      result = 31 * result + (_shift != null ? _shift.hashCode() : 0);
      return result;
    }
  }

  /**
   * Only the curve builder is checked for null; the executor is stored as given.
   */
  @Inject
  public ScenarioDataParser(EurexCurveBuilder baseCurveBuilder, ExecutorService executorService) {
    _baseCurveBuilder = ArgumentChecker.notNull(baseCurveBuilder, "baseCurveDataParser");
    _executorService = executorService;
  }

  /**
   * Parses the whole input while constructing the Parser, then gathers the scenario sets, the
   * delta-approximation base set and the curve definitions into one result. vmRatesCurves serve as
   * the full-revaluation base rates curves and as base values for rate returns; vmInflationCurves
   * only feed the VM base set. Throws IOException when the CSV reader fails and
   * IllegalArgumentException on rows the parser rejects.
   */
  public EurexScenarioData readScenarioFile(LocalDate businessDate, Reader reader,
                                            Map<String, YieldAndDiscountCurve> vmRatesCurves,
                                            Map<String, PriceIndexCurve> vmInflationCurves)
      throws IOException {
    Parser parser = new Parser(reader, businessDate, vmRatesCurves, vmInflationCurves);
    ImmutableMap<ScenarioSetId, ScenarioSetMarketData> scenarioMarketData =
        parser.getScenarioMarketData();
    ImmutableMap<ScenarioSetId, ScenarioSetMarketData> deltaApproxBaseMarketData =
        parser.getDeltaApproxBaseMarketData();
    Map<String, CurveDefinition> deltaApproxCurveDefinitions =
        parser.getDeltaApproxCurveDefinitions();
    return new EurexScenarioData(scenarioMarketData, deltaApproxBaseMarketData,
                                 deltaApproxCurveDefinitions);
  }

  // Helper class to parse the scenario file
  private class Parser {
    /**
     * Peeking lets each block test the next row's date and sub-series before consuming it, so the
     * row that starts the next block stays unread.
     */
    private PeekingIterator<CSVRecord> _records;
    /**
     * Set from the VM rates curves; also the base for rate returns and shifts in every later
     * scenario.
     */
    private Map<String, YieldAndDiscountCurve> _fullRevalBaseCurves;
    /**
     * Built from the base block's inflation points under their own names; base for inflation
     * returns and shifts.
     */
    private Map<String, PriceIndexCurve> _fullRevalBaseInflationCurves;
    private Map<String, PriceIndexCurve> _vmInflationCurves;
    /**
     * Built from the base block's rates points under names ending in -Delta-Approx.
     */
    private Map<String, YieldAndDiscountCurve> _deltaApproxBaseCurves;
    private Map<String, PriceIndexCurve> _deltaApproxBaseInflationCurves;
    /**
     * Rates and inflation definitions from the base block, keyed by their -Delta-Approx names.
     */
    private Map<String, CurveDefinition> _deltaApproxCurveDefinitions;
    /**
     * Base-block FX rates plus derived GBX pairs; null until the base block is done, which is why
     * base-block FX rows cannot be returns.
     */
    private Map<CurrencyPair, Double> _baseFx;
    /**
     * TreeMap keyed by FileScenarioId, so buildScenarioSet numbers scenarios newest date first. An
     * entry is created on the reading thread before its curves exist and filled in
     * processParsedScenarios.
     */
    private Map<FileScenarioId, Map<String, YieldAndDiscountCurve>> _scenarioCurves
        = new TreeMap<>();
    private Map<FileScenarioId, Map<String, PriceIndexCurve>> _scenarioInflationCurves
        = new TreeMap<>();
    /**
     * Filled directly while rows are read, unlike curves, which arrive from worker tasks.
     */
    private Map<FileScenarioId, Map<CurrencyPair, Double>> _scenarioFxRates
        = new LinkedHashMap<>();
    /**
     * One row per scenario and one column per curve name, holding that curve's shift vector in
     * point order.
     */
    private Table<FileScenarioId, String, DoubleMatrix1D> _curveShifts = HashBasedTable.create();
    private LocalDate _valDate;
    /**
     * Futures in submission order; processParsedScenarios waits on each.
     */
    private List<Future<CurveData>> _parsedScenarios = Lists.newArrayList();

    /**
     * withHeader() takes the first record as the header row, so fields can be read by name.
     * _valDate must be set before parse because the base block is checked against it and year
     * fractions are counted from it.
     */
    public Parser(Reader reader, LocalDate valDate, Map<String, YieldAndDiscountCurve> vmRateCurves,
                  Map<String, PriceIndexCurve> vmInflationCurves)
        throws IOException {
      CSVParser parser = CSVFormat.RFC4180
          .withIgnoreEmptyLines(true)
          .withHeader()
          .parse(reader);
      _records = Iterators.peekingIterator(parser.iterator());
      _valDate = valDate;
      _vmInflationCurves = vmInflationCurves;
      parse(vmRateCurves);
    }

    /**
     * Builds four sets: HVAR and stress sets from the parsed blocks, plus single-scenario IM and
     * VM base sets. Both base sets share one rates bundle built from the VM rates curves. They
     * differ only in inflation: the IM set uses the file's base inflation curves, and the VM set
     * uses the supplied VM inflation curves.
     */
    public ImmutableMap<ScenarioSetId, ScenarioSetMarketData> getScenarioMarketData() {
      ImmutableMap.Builder<ScenarioSetId, ScenarioSetMarketData> marketDataMap
          = ImmutableMap.builder();
      marketDataMap.put(buildScenarioSet(MarginScenarioTypeImpl.HVAR,
                                         "FILTERED_HISTORICAL_VAR_5"));
      marketDataMap.put(buildScenarioSet(MarginScenarioTypeImpl.STRESS,
                                         "SIMPLE_STRESS_VAR_5"));

      // Add the single-scenario base sets used for the IM and VM runs
      ScenarioSetMarketDataBuilder fullReval =
          ScenarioSetMarketData.builder(1, EurexPrismaReplicationDefaults.BASE_CURRENCY);
      MulticurveBundle ratesBundle =
          _baseCurveBuilder.createImMulticurveBundle(_fullRevalBaseCurves);
      fullReval.addCurveBundle("EurexPrismaReplicationMulticurve",
                               ImmutableList.of(ratesBundle));
      // Both base inflation bundles are given the discounting curves of this rates bundle.
      Map<Currency, YieldAndDiscountCurve> discountingCurves =
          ratesBundle.getMulticurveProvider().getDiscountingCurves();
      InflationProviderBundle inflationBundle =
          _baseCurveBuilder.createImInflationBundle(_fullRevalBaseInflationCurves,
                                                    discountingCurves);
      fullReval.addInflationCurveBundle("EurexPrismaReplicationMulticurve-Inflation",
                                        ImmutableList.of(inflationBundle));
      ScenarioSetMarketDataBuilder vm =
          ScenarioSetMarketData.builder(1, EurexPrismaReplicationDefaults.BASE_CURRENCY);
      vm.addCurveBundle("EurexPrismaReplicationVMMulticurve",
                        ImmutableList.of(ratesBundle));
      InflationProviderBundle vmInflationBundle =
          _baseCurveBuilder.createImInflationBundle(_vmInflationCurves, discountingCurves);
      vm.addInflationCurveBundle("EurexPrismaReplicationVMMulticurve-Inflation",
                                 ImmutableList.of(vmInflationBundle));
      // Each pair gets a one-element array because each base set holds exactly one scenario.
      for (CurrencyPair key : _baseFx.keySet()) {
        fullReval.addFxRates(key, new double[] {_baseFx.get(key)});
        vm.addFxRates(key, new double[] {_baseFx.get(key)});
      }
      marketDataMap.put(EurexPrismaReplicationRequests.IM_BASE_SCENARIO_SET, fullReval.build());
      marketDataMap.put(EurexPrismaReplicationRequests.VM_BASE_SCENARIO_SET, vm.build());
      return marketDataMap.build();
    }

    /**
     * Walks _scenarioCurves in key order, keeps only blocks of the given type and numbers them
     * from 1. A scenario is named set name, underscore, four-digit number
     * (FILTERED_HISTORICAL_VAR_5_0007), with subGroup 7 % 5 = 2; the subGroup comes from this
     * running number, not from the file's sub-series. FX rates and curve shifts are gathered per
     * key in scenario order and handed over as one array or list each.
     */
    private Pair<ScenarioSetId, ScenarioSetMarketData> buildScenarioSet(MarginScenarioType type,
                                                                        String riskMeasureSet) {
      int scenarioNumber = 1;
      List<MarginScenarioId> scenarioIds = new ArrayList<>();
      List<MulticurveBundle> curveList = new ArrayList<>();
      List<InflationProviderBundle> inflationCurveList = new ArrayList<>();
      ArrayListMultimap<CurrencyPair, Double> fxRateMultimap = ArrayListMultimap.create();
      ArrayListMultimap<String, DoubleMatrix1D> curveShiftMultimap = ArrayListMultimap.create();

      // Every key here also has inflation and FX entries, since parseScenario creates all three
      // together.
      for (FileScenarioId id : _scenarioCurves.keySet()) {
        if (id._scenarioType.equals(type)) {
          String scenarioIndexStr = String.format("%04d", scenarioNumber);

          MarginScenarioId scenarioId = MarginScenarioIdImpl.builder()
              .type(id._scenarioType)
              .methodologyId(EurexPrismaReplication.METHODOLOGY_ID)
              .name(riskMeasureSet + "_" + scenarioIndexStr)
              .subGroup(Integer.toString(scenarioNumber % NUM_STRESS_SCENARIOS))
              .build();
          scenarioIds.add(scenarioId);
          MulticurveBundle curves =
              _baseCurveBuilder.createImMulticurveBundle(_scenarioCurves.get(id));
          curveList.add(curves);
          InflationProviderBundle inflationBundle =
              _baseCurveBuilder.createImInflationBundle(_scenarioInflationCurves.get(id),
                                                        curves.getMulticurveProvider()
                                                            .getDiscountingCurves());
          inflationCurveList.add(inflationBundle);
          // A scenario with no FX rows stops the whole build with IllegalArgumentException.
          Map<CurrencyPair, Double> fxRates = _scenarioFxRates.get(id);
          if (fxRates == null || fxRates.isEmpty()) {
            throw new IllegalArgumentException("No FX rates for scenario " + scenarioId);
          }
          // Each pair's list grows by one per scenario that quotes it, in scenario order.
          for (Map.Entry<CurrencyPair, Double> entry : fxRates.entrySet()) {
            fxRateMultimap.put(entry.getKey(), entry.getValue());
          }

          // Only curves whose first point had a base value have a shift entry in this row.
          Map<String, DoubleMatrix1D> shifts = _curveShifts.row(id);
          for (Map.Entry<String, DoubleMatrix1D> entry : shifts.entrySet()) {
            curveShiftMultimap.put(entry.getKey(), entry.getValue());
          }
          ++scenarioNumber;
        }
      }
      // scenarioNumber ends one past the last scenario, so scenarioNumber - 1 is the count; a type
      // with no blocks gives an empty id list and a size-zero set.
      ScenarioSetId setId = ScenarioSetIdImpl.of(riskMeasureSet, scenarioIds);
      s_logger.debug("{} market data scenarios generated: {}", scenarioNumber - 1, setId);
      ScenarioSetMarketDataBuilder builder =
          ScenarioSetMarketData.builder(scenarioNumber - 1,
                                        EurexPrismaReplicationDefaults.BASE_CURRENCY);
      builder.addCurveBundle("EurexPrismaReplicationMulticurve", curveList);
      builder.addInflationCurveBundle("EurexPrismaReplicationMulticurve-Inflation",
                                      inflationCurveList);

      for (CurrencyPair key : fxRateMultimap.keySet()) {
        builder.addFxRates(key, Doubles.toArray(fxRateMultimap.get(key)));
      }

      for (String key : curveShiftMultimap.keySet()) {
        builder.addCurveBucketedShifts(key, curveShiftMultimap.get(key));
      }
      return Pairs.of(setId, builder.build());
    }

    // Generate base scenario set for delta approximation shifts.
    public ImmutableMap<ScenarioSetId, ScenarioSetMarketData> getDeltaApproxBaseMarketData() {
      // Single-scenario set built with the delta-approximation bundle methods from the base
      // block's -Delta-Approx curves. Its inflation bundle uses the discounting curves of that
      // rates bundle, and its FX comes from the base rates, GBX pairs included.
      ImmutableMap.Builder<ScenarioSetId, ScenarioSetMarketData> marketDataMap
          = ImmutableMap.builder();
      ScenarioSetMarketDataBuilder deltaApproxBase =
          ScenarioSetMarketData.builder(1, EurexPrismaReplicationDefaults.BASE_CURRENCY);
      MulticurveBundle curveBundle =
          _baseCurveBuilder.createImDeltaApproxMulticurveBundle(_deltaApproxBaseCurves);
      InflationProviderBundle inflationBundle =
          _baseCurveBuilder.createImDeltaApproxInflationBundle(_deltaApproxBaseInflationCurves,
                                                               curveBundle.getMulticurveProvider()
                                                                   .getDiscountingCurves());
      deltaApproxBase.addCurveBundle(
          "EurexPrismaReplicationMulticurve-Delta-Approx",
          ImmutableList.of(curveBundle));
      deltaApproxBase.addInflationCurveBundle(
          "EurexPrismaReplicationMulticurve-Inflation-Delta-Approx",
          ImmutableList.of(inflationBundle));
      for (CurrencyPair key : _baseFx.keySet()) {
        deltaApproxBase.addFxRates(key, new double[] {_baseFx.get(key)});
      }
      marketDataMap.put(EurexPrismaReplicationRequests.IM_BASE_DELTA_APPROX_SCENARIO_SET,
                        deltaApproxBase.build());
      return marketDataMap.build();
    }

    /**
     * Returns the parser's own map, filled once from the base block.
     */
    public Map<String, CurveDefinition> getDeltaApproxCurveDefinitions() {
      return _deltaApproxCurveDefinitions;
    }

    /**
     * The base block must be read first because it sets _baseFx and the base inflation curves that
     * later return rows and shifts depend on. Reading stops at the end of input or at a row whose
     * first field contains the EOF marker; only then are worker results waited on and merged.
     */
    private void parse(Map<String, YieldAndDiscountCurve> vmRatesCurves) throws IOException {
      parseBaseScenario(vmRatesCurves);
      while (_records.hasNext() &&
          !_records.peek().get(0).contains(EOF_PREFIX)) {
        parseScenario();
      }
      processParsedScenarios();
      // Counts distinct FileScenarioId keys, not file blocks.
      s_logger.info("{} scenarios loaded", _scenarioCurves.size());
    }

    /**
     * Runs on the calling thread, so the shared maps are changed only here and never by workers.
     * get() blocks until each build ends. An ExecutionException or InterruptedException is
     * rethrown through Throwables.propagate, which wraps checked exceptions in a RuntimeException.
     * Two blocks with the same key merge into the same maps, and later curves replace earlier ones
     * of the same name.
     */
    private void processParsedScenarios() {
      for (Future<CurveData> future : _parsedScenarios) {
        CurveData curveData;
        try {
          curveData = future.get();
        } catch (Exception e) {
          throw Throwables.propagate(e);
        }
        _scenarioCurves.get(curveData.scenarioId).putAll(curveData.curves);
        _scenarioInflationCurves.get(curveData.scenarioId).putAll(curveData.inflationCurves);
        _curveShifts.putAll(curveData.curveShifts);
      }
    }

    // Reads the base scenario: its curves become the delta approximation base curves, while
    // the full revaluation base rates curves are taken from the VM curves.
    private void parseBaseScenario(Map<String, YieldAndDiscountCurve> vmRatesCurves) {
      // Generate delta approximation base scenario
      TreeMultimap<String, ScenarioPoint> ratesPoints = TreeMultimap.create();
      TreeMultimap<String, ScenarioPoint> inflationPoints = TreeMultimap.create();
      final Map<CurrencyPair, Double> fxRates = new HashMap<>();
      // Uses peek rather than next, so parseLine still consumes this first row. An empty file
      // fails here with NoSuchElementException.
      final CSVRecord fields = _records.peek();
      final LocalDate scenarioDate = parseDate(fields.get(SCENARIO_DATE));
      if (!scenarioDate.equals(_valDate)) {
        throw new IllegalArgumentException("Base scenario for " + _valDate +
                                               " should be first in scenario file, found " +
                                               scenarioDate);
      }
      // Every row with the valuation date belongs to the base block, whatever its SCSET_ID. While
      // it is read, _baseFx and both full-revaluation curve maps are still null, so base rows must
      // be S rows: an R row throws, and base points carry null shifts.
      while (peekNextLineSameDate(scenarioDate)) {
        parseLine(ratesPoints, inflationPoints, fxRates);
      }

      // The same points are stored again under the curve name plus -Delta-Approx, so these curves
      // and their definitions get names distinct from the full-revaluation ones.
      TreeMultimap<String, ScenarioPoint> deltaApproxRatesPoints = TreeMultimap.create();
      for (String baseScenarioCurveName : ratesPoints.keySet()) {
        deltaApproxRatesPoints.putAll(baseScenarioCurveName + "-Delta-Approx",
                                      ratesPoints.get(baseScenarioCurveName));
      }
      // Built synchronously. The CurveData has no scenario id, which never matters because base
      // points have no shifts to record.
      CurveData ratesCurvesData = buildRatesCurves(deltaApproxRatesPoints);
      _deltaApproxBaseCurves = ratesCurvesData.curves;
      TreeMultimap<String, ScenarioPoint> deltaApproxInflationPoints = TreeMultimap.create();
      for (String baseScenarioCurveName : inflationPoints.keySet()) {
        deltaApproxInflationPoints.putAll(baseScenarioCurveName + "-Delta-Approx",
                                          inflationPoints.get(baseScenarioCurveName));
      }
      CurveData inflationCurvesData = buildInflationCurves(deltaApproxInflationPoints);
      _deltaApproxBaseInflationCurves = inflationCurvesData.inflationCurves;
      // The rates definitions map is reused, and the inflation definitions are added to it.
      _deltaApproxCurveDefinitions = ratesCurvesData.definitions;
      _deltaApproxCurveDefinitions.putAll(inflationCurvesData.definitions);

      s_logger.info(
          "Taking base scenario curve from PV/MtM data - ignoring base scenario in scenario file");
      // The file's base rates points only feed the delta-approximation curves; full-revaluation
      // rates come from the VM curves.
      _fullRevalBaseCurves = vmRatesCurves;
      s_logger.debug("Found {} inflation curves in base scenario", inflationPoints.size());
      // Built from the unsuffixed points after the delta-approximation curves; later rows read
      // base inflation values from these.
      _fullRevalBaseInflationCurves = buildInflationCurves(inflationPoints).inflationCurves;
      // GBX pairs are derived from the parsed rates and then added. A pair quoting 0.85 with GBP
      // as counter becomes the same base against GBX at 85; one quoting 1.25 with GBP as base
      // becomes GBX against the same counter at 0.0125.
      fxRates.putAll(getGbxRates(fxRates));
      // Set last, so base FX lookups during the base block return null.
      _baseFx = fxRates;
    }

    /**
     * Consumes exactly one record and adds either an FX rate or a curve point. FX rows go straight
     * into fxRates, replacing any earlier rate for the same pair; curve points go to the rates or
     * inflation multimap under their curve name.
     */
    private void parseLine(SortedSetMultimap<String, ScenarioPoint> curvePoints,
                           SortedSetMultimap<String, ScenarioPoint> inflationCurvePoints,
                           Map<CurrencyPair, Double> fxRates) {
      final CSVRecord record = _records.next();
      final String riskFactor = record.get(RISKFACTOR_ID);
      final String valueType = record.get(VALUE_TYPE);
      // Double.valueOf throws NumberFormatException for a non-numeric Value field.
      final Double rawValue = Double.valueOf(record.get(VALUE));
      if (isFxRate(riskFactor)) {
        // The text after the FX. prefix is parsed as the pair.
        CurrencyPair ccyPair = CurrencyPair.parse(riskFactor.substring(3));
        final Double baseValue = getBaseFxRate(ccyPair);
        double rate = getFxRate(record, riskFactor, valueType,
                                Double.valueOf(record.get(VALUE)), baseValue);
        fxRates.put(ccyPair, rate);
      } else {
        // The curve name is the risk factor up to its last dot; a risk factor without a dot makes
        // substring throw StringIndexOutOfBoundsException.
        final String curveName = riskFactor.substring(0, riskFactor.lastIndexOf('.'));
        final boolean isInflation = InflationDataUtils.isInflationCurve(curveName);
        LocalDate maturityDate = parseDate(record.get(MATURITY_DATE));
        if (isInflation) {
          // Moves an inflation maturity to the last day of the month lag months earlier: first day
          // of month M, back lag - 1 months, back one day. With lag 3, a maturity in month M
          // becomes the last day of month M - 3.
          maturityDate = maturityDate.with(TemporalAdjusters.firstDayOfMonth())
              .minusMonths(InflationDataUtils.getDefaultLag(curveName) - 1)
              .minusDays(1);
        }
        // Days are counted from the valuation date, not the scenario date, so all scenarios share
        // one time axis.
        long numDays = maturityDate.toEpochDay() - _valDate.toEpochDay();
        final Tenor tenor = parseTenor(record.get(MATURITY_TENOR));
        final double time = EurexCurveBuilder.getYearFraction(numDays);
        // Null during the base block, or when the full-revaluation base has no curve of this name.
        final Double baseValue = getBaseCurveValue(curveName, time, isInflation);
        double value;
        switch (valueType) {
          case PRICE:
            // An S rates row is a discount factor converted to a continuously compounded zero
            // rate: a factor of 0.98 at time 1 gives -ln(0.98) = 0.0202. If the year fraction is
            // zero, the division yields an infinite or NaN rate. S inflation rows are taken as
            // index levels.
            value = isInflation ? rawValue : -Math.log(rawValue) / time;
            break;
          case RETURN:
            value = getShiftedValue(curveName, rawValue, baseValue, time, isInflation);
            break;
          default:
            throw new IllegalArgumentException(
                "Require discount factor for base date curve, got: " + record);
        }
        // The shift is the change from the base value times 10000, so a rate moving from 0.0200 to
        // 0.0215 gives 15 basis points; inflation shifts use the same scale on index levels.
        Double shift =
            baseValue != null ? ((value - baseValue) * 10000.0) : null;
        ScenarioPoint scenarioPoint = new ScenarioPoint(tenor, time, value, shift);
        if (isInflation) {
          inflationCurvePoints.put(curveName, scenarioPoint);
        } else {
          curvePoints.put(curveName, scenarioPoint);
        }
      }
    }

    /**
     * An R row for rates is the log change of the discount factor: with DF = exp(-z t), z_new =
     * z_base - r / t. Base 0.02, time 2 and return 0.01 give (0.04 - 0.01) / 2 = 0.015. For
     * inflation, the return is applied multiplicatively as base times exp(r).
     */
    private double getShiftedValue(String curveName,
                                   double rawValue,
                                   Double baseValue,
                                   double time,
                                   boolean isInflation) {
      if (baseValue == null) {
        throw new IllegalArgumentException("No base value to apply shift to: " + curveName);
      }
      return isInflation ? baseValue * Math.exp(rawValue) :
             (baseValue * time - rawValue) / time;
    }

    /**
     * Null before the base block finishes, or when the base block lacked this pair.
     */
    private Double getBaseFxRate(CurrencyPair ccyPair) {
      return _baseFx == null ? null : _baseFx.get(ccyPair);
    }

    /**
     * Reads the full-revaluation base curve at the point's year fraction, giving a zero rate for
     * rates curves and an index level for inflation curves; null if that curve map or curve is
     * absent.
     */
    private Double getBaseCurveValue(String curve, double time, boolean isInflation) {
      if (isInflation) {
        return (_fullRevalBaseInflationCurves != null &&
                    _fullRevalBaseInflationCurves.get(curve) != null) ?
               _fullRevalBaseInflationCurves.get(curve).getPriceIndex(time) :
               null;
      } else {
        return (_fullRevalBaseCurves != null && _fullRevalBaseCurves.get(curve) != null) ?
               _fullRevalBaseCurves.get(curve).getInterestRate(time) :
               null;
      }
    }
    
    /**
     * Returns only the derived GBX pairs. A GBP counter gives a GBX counter with the rate times
     * 100; a GBP base gives a GBX base with the rate divided by 100. Other pairs are ignored.
     */
    private Map<CurrencyPair, Double> getGbxRates(Map<CurrencyPair, Double> fxRates) {
      Map<CurrencyPair, Double> gbxRates = new HashMap<>();
      for (CurrencyPair currencyPair : fxRates.keySet()) {
        if (currencyPair.getCounter().equals(Currency.GBP)) {
          gbxRates.put(CurrencyPair.of(currencyPair.getBase(), Currency.of("GBX")),
                       fxRates.get(currencyPair) * 100);
        } else if (currencyPair.getBase().equals(Currency.GBP)) {
          gbxRates.put(CurrencyPair.of(Currency.of("GBX"), currencyPair.getCounter()),
                       fxRates.get(currencyPair) / 100);
        }
      }
      return gbxRates;
    }

    /**
     * Reads one block: the current row and those after it that share its date and sub-series. FX
     * rates are written into the key's map as they are read, while the block's curve points are
     * handed to the executor for building and merged later.
     */
    private void parseScenario() {
      final CSVRecord fields = _records.peek();
      final LocalDate scenarioDate = parseDate(fields.get(SCENARIO_DATE));
      // SCSET_ID must be an integer; Integer.parseInt throws NumberFormatException otherwise.
      final int eurexSubId = Integer.parseInt(fields.get(SCENARIO_SUBSET));
      // The type comes from the block's first row only; later rows are grouped by date and
      // SCSET_ID modulo 5, so their own type is not checked. HVAR IDs fold too: 2 and 7 on one
      // date share one key.
      final MarginScenarioType scenarioType = getScenarioType(eurexSubId);
      // We want sub IDs from 0 ... 4 rather than 500 ... 504
      final int scenarioSubId = eurexSubId % NUM_STRESS_SCENARIOS;

      // The key holds date, type and sub-series, so each block of a date keeps its own entry and
      // FX map.
      final FileScenarioId fileScenarioId =
          new FileScenarioId(scenarioDate, scenarioType, scenarioSubId);
      // A key seen in an earlier block reuses its maps, so repeated blocks add to one scenario.
      if (!_scenarioCurves.containsKey(fileScenarioId)) {
        _scenarioCurves.put(fileScenarioId, new LinkedHashMap<String, YieldAndDiscountCurve>());
      }
      if (!_scenarioFxRates.containsKey(fileScenarioId)) {
        _scenarioFxRates.put(fileScenarioId, new LinkedHashMap<CurrencyPair, Double>());
      }
      if (!_scenarioInflationCurves.containsKey(fileScenarioId)) {
        _scenarioInflationCurves.put(fileScenarioId, new LinkedHashMap<String, PriceIndexCurve>());
      }
      final Map<CurrencyPair, Double> fxRates = _scenarioFxRates.get(fileScenarioId);
      // Fresh multimaps per block. This thread stops touching them once the task is submitted, so
      // the worker reads them alone.
      final TreeMultimap<String, ScenarioPoint> ratesPoints = TreeMultimap.create();
      final TreeMultimap<String, ScenarioPoint> inflationPoints = TreeMultimap.create();
      while (peekNextLineSameScenario(scenarioDate, scenarioSubId)) {
        parseLine(ratesPoints, inflationPoints, fxRates);
      }

      // Curve building for this block runs on the executor while the next block is read.
      Future<CurveData> future = _executorService.submit(new Callable<CurveData>() {
        @Override
        public CurveData call() throws Exception {
          return buildCurves(fileScenarioId, ratesPoints, inflationPoints);
        }
      });
      _parsedScenarios.add(future);
      s_logger.debug("Found scenarios for {} subseries {}", scenarioDate, scenarioSubId);
    }

    /**
     * Used for the base block; scenarioId stays null.
     */
    private CurveData buildRatesCurves(final Multimap<String, ScenarioPoint> ratesPoints) {
      final CurveData curveData = new CurveData();
      buildCurvesImpl(ratesPoints, false, curveData);
      return curveData;
    }

    private CurveData buildInflationCurves(final Multimap<String, ScenarioPoint> inflationPoints) {
      final CurveData curveData = new CurveData();
      buildCurvesImpl(inflationPoints, true, curveData);
      return curveData;
    }

    /**
     * Runs on a worker thread and writes only its own CurveData, tagged with the block's key so
     * the merge knows where the curves belong.
     */
    private CurveData buildCurves(FileScenarioId scenarioId,
                                  final Multimap<String, ScenarioPoint> ratesPoints,
                                  final Multimap<String, ScenarioPoint> inflationPoints) {
      final CurveData curveData = new CurveData();
      curveData.scenarioId = scenarioId;
      buildCurvesImpl(ratesPoints, false, curveData);
      buildCurvesImpl(inflationPoints, true, curveData);
      return curveData;
    }

    /**
     * For each curve, reads its points in ascending year fraction and puts a zero-rate or
     * inflation curve, its shift vector and its curve definition into curveData.
     */
    private void buildCurvesImpl(final Multimap<String, ScenarioPoint> points,
                                 final boolean isInflation,
                                 final CurveData curveData) {
      for (String curveName : points.keySet()) {
        List<Double> yearFracs =
            ImmutableList.copyOf(
                Iterables.transform(points.get(curveName), new Function<ScenarioPoint, Double>() {
                  @Override
                  public Double apply(ScenarioPoint input) {
                    return input.getTime();
                  }
                }));

        List<Double> values =
            ImmutableList.copyOf(
                Iterables.transform(points.get(curveName), new Function<ScenarioPoint, Double>() {
                  @Override
                  public Double apply(ScenarioPoint input) {
                    return input.getValue();
                  }
                }));

        // Shifts may be null, which ImmutableList rejects, so a plain ArrayList is used here.
        List<Double> shifts =
            Lists.newArrayList(
                Iterables.transform(points.get(curveName), new Function<ScenarioPoint, Double>() {
                  @Override
                  public Double apply(ScenarioPoint input) {
                    return input.getShift();
                  }
                }));

        // One discount-factor node per point tenor; the ImmutableSet below keeps their order and
        // collapses equal nodes.
        List<CurveNode> curveNodes =
            Lists.newArrayList(
                Iterables.transform(points.get(curveName), new Function<ScenarioPoint, CurveNode>() {
                  @Override
                  public CurveNode apply(ScenarioPoint input) {
                    return EurexCurveBuilder.buildDiscountFactorNode(input.getTenor());
                  }
                }));
        try {
          if (isInflation) {
            PriceIndexCurve curve =
                EurexCurveBuilder.buildInflationCurve(curveName, yearFracs, values);
            curveData.inflationCurves.put(curveName, curve);
          } else {
            YieldAndDiscountCurve curve =
                EurexCurveBuilder.buildZeroRateCurve(curveName, yearFracs, values);
            curveData.curves.put(curveName, curve);
          }
          // Whether a curve has shifts is judged by its first point; base-block curves never have
          // them.
          if (!shifts.isEmpty() && shifts.get(0) != null) {
            curveData.curveShifts.put(curveData.scenarioId, curveName,
                                      new DoubleMatrix1D(shifts.toArray(new Double[shifts.size()])));
          }
          curveData.definitions.put(curveName, new CurveDefinition(curveName,
                                                                   ImmutableSet.copyOf(curveNodes)));
        } catch (Exception ex) {
          // A curve that fails to build is logged and skipped
          s_logger.warn("Error building curve {}: {}", curveName, ex);
        }
      }
    }

    /**
     * Result of one build: curves, inflation curves, definitions and shifts, plus the block key,
     * which is null for base-block builds.
     */
    private class CurveData {
      FileScenarioId scenarioId;
      Map<String, YieldAndDiscountCurve> curves = new LinkedHashMap<>();
      Map<String, PriceIndexCurve> inflationCurves = new LinkedHashMap<>();
      Map<String, CurveDefinition> definitions = Maps.newHashMap();
      Table<FileScenarioId, String, DoubleMatrix1D> curveShifts = HashBasedTable.create();
    }

    /**
     * Only the first ten characters are parsed, so any trailing time text is ignored; a shorter
     * field throws StringIndexOutOfBoundsException.
     */
    private LocalDate parseDate(String text) {
      return DATE_CACHE.getUnchecked(text.substring(0, 10));
    }

    /**
     * An S row is the rate itself. An R row is a log return on the base rate: base 1.10 with
     * return 0.01 gives 1.10 times exp(0.01), about 1.1111. Any other value type throws
     * IllegalArgumentException.
     */
    private double getFxRate(final CSVRecord record,
                             final String curveName,
                             final String valueType,
                             final double rawValue,
                             final Double baseValue) {
      switch (valueType) {
        case PRICE:
          return rawValue;
        case RETURN:
          if (baseValue == null) {
            throw new IllegalArgumentException("No base value to apply FX shift to: " + curveName);
          }
          return (baseValue * Math.exp(rawValue));
        default:
          throw new IllegalArgumentException(
              "Require discount factor for base date curve, got: " + record);
      }
    }

    /**
     * True while a next record exists, is not the EOF marker, and has the same date and the same
     * SCSET_ID modulo 5; the type is not compared.
     */
    private boolean peekNextLineSameScenario(LocalDate date,
                                             int currentSubSet) {
      if (!_records.hasNext()) {
        return false;
      }
      CSVRecord next = _records.peek();
      if (next.get(0).contains(EOF_PREFIX)) {
        return false;
      }
      int nextSubSet = Integer.parseInt(next.get(SCENARIO_SUBSET)) % NUM_STRESS_SCENARIOS;
      return parseDate(next.get(SCENARIO_DATE)).equals(date) && nextSubSet == currentSubSet;
    }

    /**
     * The same test by date alone, used for the base block.
     */
    private boolean peekNextLineSameDate(LocalDate date) {
      if (!_records.hasNext()) {
        return false;
      }
      CSVRecord next = _records.peek();
      if (next.get(0).contains(EOF_PREFIX)) {
        return false;
      }
      return parseDate(next.get(SCENARIO_DATE)).equals(date);
    }

    /**
     * SCSET_IDs 500 to 599 and 21 to 29 are stress, anything up to 20 (negatives included) is
     * HVAR, and the rest throw: 502 gives stress, 15 gives HVAR, 30 throws.
     */
    private MarginScenarioType getScenarioType(int subId) {
      if ((subId >= 500 && subId < 600) || (subId >= 21 && subId < 30)) {
        return MarginScenarioTypeImpl.STRESS;
      } else if (subId <= 20) {
        return MarginScenarioTypeImpl.HVAR;
      }
      throw new IllegalArgumentException("Unknown scenario type: " + subId);
    }

    /**
     * A case-sensitive prefix check; every other risk factor is treated as a curve point.
     */
    private boolean isFxRate(String riskFactor) {
      return riskFactor.startsWith("FX.");
    }

    /**
     * Week codes 1W to 3W map to week tenors and 4W to one month; any other code gets a P prefix
     * and goes to Tenor.parse, so 6M becomes P6M.
     */
    private Tenor parseTenor(final String tenorString) {
      Tenor tenor;
      switch (tenorString) {
        case "1W":
          tenor = Tenor.ONE_WEEK;
          break;
        case "2W":
          tenor = Tenor.TWO_WEEKS;
          break;
        case "3W":
          tenor = Tenor.THREE_WEEKS;
          break;
        case "4W":
          tenor = Tenor.ONE_MONTH;
          break;
        default:
          tenor = Tenor.parse("P" + tenorString);
      }
      return tenor;
    }
  }

  /**
   * Identifies one scenario block by date, type and sub-series 0 to 4; it keys the per-scenario
   * maps and the shift table.
   */
  private static class FileScenarioId implements Comparable<FileScenarioId> {
    private final LocalDate _scenarioDate;
    private final MarginScenarioType _scenarioType;
    private final int _scenarioSubId;

    FileScenarioId(LocalDate scenarioDate,
                   MarginScenarioType scenarioType,
                   int scenarioSubId) {
      _scenarioDate = scenarioDate;
      _scenarioType = scenarioType;
      _scenarioSubId = scenarioSubId;
    }

    /**
     * Ordering.explicit throws for any type other than HVAR or STRESS, and getScenarioType returns
     * only those two.
     */
    @Override
    public int compareTo(FileScenarioId o) {
      // The date is compared in reverse, so the newest scenario date sorts first. Within a date,
      // HVAR comes before STRESS, then sub-series ascending. Scenario numbering in
      // buildScenarioSet follows this order.
      return ComparisonChain.start()
          .compare(o._scenarioDate, _scenarioDate)
          .compare(_scenarioType, o._scenarioType,
                   Ordering.explicit(MarginScenarioTypeImpl.HVAR, MarginScenarioTypeImpl.STRESS))
          .compare(_scenarioSubId, o._scenarioSubId)
          .result();
    }

    /**
     * Agrees with compareTo: both use all three fields.
     */
    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof FileScenarioId)) {
        return false;
      }
      FileScenarioId id = (FileScenarioId) obj;
      return Objects.equal(_scenarioType, id._scenarioType) &&
          Objects.equal(_scenarioDate, id._scenarioDate) &&
          _scenarioSubId == id._scenarioSubId;
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(_scenarioDate, _scenarioType, _scenarioSubId);
    }

    /**
     * Prints the fields via reflection.
     */
    @Override
    public String toString() {
      return ToStringBuilder.reflectionToString(this);
    }
  }
}
