/*
 * Reads a Eurex variation-margin curve CSV and turns it into margining curve data holding rates
 * and inflation bundles plus their liquidity variants. The inner Parser reads every curve when it
 * is constructed, grouping consecutive rows by curve ID, keeping only discount-factor rows and
 * converting them to zero rates or inflation values. readVmCurveFile then builds the bundles in a
 * fixed order, because each later step needs discounting curves from an earlier one. Finally it
 * merges all curve definitions into one map.
 */
package com.melranex.margining.eurex.prisma.replication.market;

import com.google.common.base.Throwables;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.Multimap;
import com.google.common.collect.PeekingIterator;
import com.google.inject.Inject;
import com.melranex.analytics.financial.model.interestrate.curve.PriceIndexCurve;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.financial.analytics.curve.CurveDefinition;
import com.melranex.financial.analytics.curve.CurveTypeConfiguration;
import com.melranex.financial.analytics.curve.IborCurveTypeConfiguration;
import com.melranex.financial.analytics.ircurve.strips.CurveNode;
import com.melranex.margining.core.convention.InflationDataUtils;
import com.melranex.margining.core.market.MarginingCurveData;
import com.melranex.margining.core.util.OgmLinkResolver;
import com.melranex.sesame.InflationProviderBundle;
import com.melranex.sesame.MulticurveBundle;
import com.melranex.util.money.Currency;
import com.melranex.util.time.Tenor;
import com.melranex.util.tuple.Pair;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.LocalDate;

public class EurexVmCurveDataParser {
  private static final Logger LOGGER = LoggerFactory.getLogger(EurexVmCurveDataParser.class);
  /**
   * Shared mapping of curve names to curve type configurations; it decides how each rates curve is
   * compounded.
   */
  private static final EurexPrismaCurveMappings s_curveTypeConfigurations = new EurexPrismaCurveMappings();
  private static final String DISCOUNT_TYPE = "S";
  private static final String EOF_PREFIX = "*EOF*";

  private static final String CURVE_ID = "Curve ID";
  private static final String MATURITY_OFFSET = "Maturity Offset";
  private static final String MATURITY_DATE = "Maturity Date";
  private static final String VALUE_TYPE = "Value Type";
  private static final String VALUE = "Value";
  /**
   * Builds bundles and liquidity curves from the parsed curves; it is created once from the
   * injected link resolver.
   */
  private final EurexCurveBuilder _curveUtil;

  @Inject
  public EurexVmCurveDataParser(OgmLinkResolver linkResolver) {
    _curveUtil = new EurexCurveBuilder(linkResolver);
  }

  public MarginingCurveData readVmCurveFile(LocalDate businessDate, Reader reader) {
    try {
      Parser parser = new Parser(reader, businessDate);

      // The rates bundle must come first: its discounting curves are needed for the inflation
      // bundle just below.
      MulticurveBundle multicurveBundle = _curveUtil.createImMulticurveBundle(parser.getRatesCurves());
      Map<Currency, YieldAndDiscountCurve> discountingCurves = multicurveBundle.getMulticurveProvider().getDiscountingCurves();

      InflationProviderBundle inflationBundle = _curveUtil.createImInflationBundle(parser.getInflationCurves(), discountingCurves);

      // Liquidity rates curves are derived from the finished rates bundle, and their discounting
      // curves in turn feed the inflation liquidity curve.
      Pair<MulticurveBundle, Map<String, CurveDefinition>> ratesLiquidityCurves = _curveUtil.getLiquidityCurve(businessDate, multicurveBundle);
      Map<Currency, YieldAndDiscountCurve> liquidityDiscountingCurves = ratesLiquidityCurves.getFirst().getMulticurveProvider().getDiscountingCurves();

      Pair<InflationProviderBundle, Map<String, CurveDefinition>> inflationLiquidityCurve = _curveUtil.getInflationLiquidityCurve(businessDate, inflationBundle, liquidityDiscountingCurves);

      Map<String, InflationProviderBundle> inflationCures = ImmutableMap.of("EurexPrismaReplicationVMMulticurve-Inflation", inflationBundle,
                                                                            "EurexPrismaReplicationMulticurve-Inflation-Liq", inflationLiquidityCurve.getFirst());

      Map<String, MulticurveBundle> ratesCurves = ImmutableMap.of("EurexPrismaReplicationVMMulticurve", multicurveBundle,
                                                                  "EurexPrismaReplicationMulticurve-Liq", ratesLiquidityCurves.getFirst());

      // Later putAll calls replace entries with the same name, so parsed inflation definitions
      // take precedence over every earlier source.
      Map<String, CurveDefinition> definitions = new HashMap<>();
      definitions.putAll(parser.getRatesCurveDefinitions());
      definitions.putAll(ratesLiquidityCurves.getSecond());
      definitions.putAll(inflationLiquidityCurve.getSecond());
      definitions.putAll(parser.getInflationCurveDefinitions());

      return MarginingCurveData.builder()
                               .curveDefinitions(definitions)
                               .ratesCurves(ratesCurves)
                               .inflationCurves(inflationCures)
                               .build();
    } catch (IOException ex) {
      // IOException from reading the CSV is rethrown unchecked, so callers see no checked
      // exception.
      throw Throwables.propagate(ex);
    }
  }

  /**
   * Does all of its parsing in the constructor; the getters only return the collected results.
   */
  private static class Parser {

    private final LocalDate _businessDate;
    private PeekingIterator<CSVRecord> _records;
    /**
     * Insertion-ordered maps keep curves in file order, and a later curve with the same name
     * replaces an earlier one.
     */
    private Map<String, YieldAndDiscountCurve> _ratesCurves = new LinkedHashMap<>();
    private Map<String, CurveDefinition> _ratesCurveDefinitions = new LinkedHashMap<>();
    private Map<String, PriceIndexCurve> _inflationCurves = new LinkedHashMap<>();
    private Map<String, CurveDefinition> _inflationCurveDefinitions = new LinkedHashMap<>();

    /* package */ Parser(Reader reader, LocalDate businessDate) throws IOException {
      _businessDate = businessDate;
      // The first record is taken as the header so columns can be read by name, and blank lines
      // are skipped.
      CSVParser csvParser = CSVFormat.RFC4180.withIgnoreEmptyLines(true).withHeader().parse(reader);
      _records = Iterators.peekingIterator(csvParser.iterator());
      parse();
    }

    /* package */ Map<String, YieldAndDiscountCurve> getRatesCurves() {
      // Returns an immutable copy so callers cannot change the parser's state.
      return ImmutableMap.copyOf(_ratesCurves);
    }

    /* package */ Map<String, CurveDefinition> getRatesCurveDefinitions() {
      return ImmutableMap.copyOf(_ratesCurveDefinitions);
    }

    /* package */ Map<String, PriceIndexCurve> getInflationCurves() {
      return ImmutableMap.copyOf(_inflationCurves);
    }

    /* package */ Map<String, CurveDefinition> getInflationCurveDefinitions() {
      return ImmutableMap.copyOf(_inflationCurveDefinitions);
    }

    private void parse() throws IOException {
      // Stops at the first row whose first column contains the end-of-file marker, so trailer rows
      // are never read as curve data.
      while (_records.hasNext() && !_records.peek().get(0).contains(EOF_PREFIX)) {
        parseCurve();
      }
    }

    private void parseCurve() {
      CSVRecord fields = _records.peek();
      String rawCurveName = fields.get(CURVE_ID);
      // Only the stored name loses the suffix: "X.1D" becomes "X". The raw ID is still used to
      // group rows.
      String curveName = rawCurveName.replace(".1D", "").replace(".0D", "");
      boolean isInflation = InflationDataUtils.isInflationCurve(curveName);

      Set<CurveNode> curveNodes = new LinkedHashSet<>();
      List<Double> yearFracs = new ArrayList<>();
      List<Double> values = new ArrayList<>();

      CompoundingStrategy compoundingStrategy;
      // Curves without a mapping default to continuous compounding.
      if (!s_curveTypeConfigurations.getImCurveConfigurations().containsKey(curveName)) {
        compoundingStrategy = new ContinuousCompoundingStrategy();
      } else {
        ImmutableCollection<CurveTypeConfiguration> vmConfigs = s_curveTypeConfigurations.getImCurveConfigurations().get(curveName);
        // Only IBOR configurations decide the compounding period; other configuration types are
        // ignored.
        Set<IborCurveTypeConfiguration> iborConfigs = ImmutableSet.copyOf(Iterables.filter(vmConfigs, IborCurveTypeConfiguration.class));
        compoundingStrategy = getPeriods(curveName, iborConfigs);
      }

      // Consumes rows while the curve ID stays the same, so a curve's rows must be contiguous. The
      // ID is read from the peeked row before the loop, which also guarantees at least one
      // iteration.
      while (peekNextLinePrefixEquals(CURVE_ID, rawCurveName)) {
        CSVRecord record = _records.next();

        // Only "S" rows are used; rows with other value types are consumed and dropped.
        if (!DISCOUNT_TYPE.equals(record.get(VALUE_TYPE))) {
          continue;
        }

        Long numDays;
        if (isInflation) {
          LocalDate date = LocalDate.parse(record.get(MATURITY_DATE).substring(0, 10));
          // Shifts the maturity back by (lag − 1) months and one day. With a lag of 3, 2030-06-15
          // becomes 2030-04-14, and the day count runs from the business date.
          LocalDate adjustedDate = date.minusMonths((long) InflationDataUtils.getDefaultLag(curveName) - 1).minusDays(1);
          numDays = adjustedDate.toEpochDay() - _businessDate.toEpochDay();
        } else {
          numDays = Long.parseLong(record.get(MATURITY_OFFSET));
        }

        double time = EurexCurveBuilder.getYearFraction(numDays);
        // Inflation values are stored as read, while rates discount factors are converted to zero
        // rates with the curve's compounding.
        if (isInflation) {
          values.add(Double.valueOf(record.get(VALUE)));
        } else {
          Double df = Double.valueOf(record.get(VALUE));
          double zeroRate = compoundingStrategy.getZeroRate(time, df);
          values.add(zeroRate);
        }
        yearFracs.add(time);

        // Each node's tenor is the day count, for example 30 days gives "P30D". The set drops
        // nodes that repeat a tenor.
        Tenor tenor = Tenor.parse("P" + numDays + "D");
        curveNodes.add(EurexCurveBuilder.buildZeroRateCurveNode(tenor));
      }

      // A curve without any "S" row is left out of every result map.
      if (values.isEmpty()) {
        return;
      }

      if (isInflation) {
        _inflationCurves.put(curveName, EurexCurveBuilder.buildInflationCurve(curveName, yearFracs, values));
        _inflationCurveDefinitions.put(curveName, new CurveDefinition(curveName, curveNodes));
      } else {
        _ratesCurves.put(curveName, compoundingStrategy.buildYieldCurve(curveName, yearFracs, values));
        _ratesCurveDefinitions.put(curveName, new CurveDefinition(curveName, curveNodes));
      }
    }

    /**
     * Chooses periodic compounding from the single tenor shared by the curve's IBOR
     * configurations, or continuous compounding when there are none or the tenor exceeds a year.
     */
    private CompoundingStrategy getPeriods(String curveName, Set<IborCurveTypeConfiguration> iborConfigs) {
      if (iborConfigs.isEmpty()) {
        return new ContinuousCompoundingStrategy();
      }
      Multimap<Tenor, IborCurveTypeConfiguration> configs = HashMultimap.create();

      for (IborCurveTypeConfiguration iborConfig : iborConfigs) {
        Tenor tenor = iborConfig.getTenor();
        configs.put(tenor, iborConfig);
      }

      // Configurations that disagree on tenor, such as 3M and 6M together, abort parsing with an
      // exception.
      if (configs.keySet().size() != 1) {
        throw new IllegalStateException("Found incompatible tenors for curve " + curveName + ". Review curve mappings." + configs);
      }

      Tenor tenor = Iterables.getOnlyElement(configs.keySet());
      int months = (int) tenor.getPeriod().toTotalMonths();
      if (months > 12) {
        LOGGER.warn(
            "Periodic compounding not supported for curve {}. Must be a year or less but was {}. Continuous compounding will be used",
            curveName,
            tenor);
        return new ContinuousCompoundingStrategy();
      }
      // Integer division gives periods per year: 3 months gives 4. For 5 months it gives 2, so the
      // log line below reports 6 months.
      int periods = 12 / months;

      if (12 % months != 0) {
        LOGGER.info("Curve {} with {}-month tenor does not provide an exact number of periods per year. "
                        + "Falling back to periodic compounding using the next largest period of {} months.",
                    curveName,
                    months,
                    (12 / periods));
      }
      LOGGER.debug("Periodic compounding (periods: {}) to be used for {}", periods, curveName);
      return new PeriodicCompoundingStrategy(periods);
    }

    /**
     * Reading by column name requires every row to have the header's columns.
     */
    private boolean peekNextLinePrefixEquals(String key, String value) {
      return _records.hasNext() && _records.peek().get(key).equals(value);
    }
  }
}
