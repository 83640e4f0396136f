/*
 * Builds a set of standard hedge swaps for liquidity add-on calculations, each with a rescaled
 * historical VaR and liquidity-bucketed sensitivities. A static block reads one interest rate swap
 * prototype per rates currency and one zero-coupon inflation swap prototype per inflation currency
 * from classpath XML. buildHedgePortfolio first checks that holiday data is present. It then rolls
 * each prototype to its spot date for every hedge tenor, strikes it at its par rate, and prices
 * the set through a Guice injector built for the OTC risk subgroup. Each hedge's VaR and
 * hedge-delta result are keyed by exposure type, currency and maturity, and both key sets must
 * match before they are merged into a table by liquidity group and tenor.
 */
package com.melranex.margining.eurex.prisma.replication.pricing;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.melranex.MelraNexRuntimeException;
import com.melranex.analytics.financial.schedule.ScheduleCalculator;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.core.holiday.HolidayType;
import com.melranex.core.id.ExternalSchemes;
import com.melranex.core.region.Region;
import com.melranex.core.region.RegionSource;
import com.melranex.financial.analytics.DoubleLabelledMatrix1D;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.financial.convention.HolidaySourceCalendarAdapter;
import com.melranex.financial.convention.calendar.Calendar;
import com.melranex.financial.security.FinancialSecurityUtils;
import com.melranex.financial.security.irs.FixedInterestRateSwapLeg;
import com.melranex.financial.security.irs.FloatingInterestRateSwapLeg;
import com.melranex.financial.security.irs.InterestRateSwapSecurity;
import com.melranex.financial.security.irs.Rate;
import com.melranex.financial.security.swap.FixedInflationSwapLeg;
import com.melranex.financial.security.swap.InflationIndexSwapLeg;
import com.melranex.financial.security.swap.ZeroCouponInflationSwapSecurity;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.calculation.PnlCalculatorMethodology;
import com.melranex.margining.core.convention.InflationDataUtils;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.request.DefaultPortfolioMeasureRequest;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.PortfolioMeasureRequest;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.request.filter.PortfolioGroup;
import com.melranex.margining.core.risk.RiskMeasure;
import com.melranex.margining.core.risk.RiskMethodology;
import com.melranex.margining.core.risk.RiskNode;
import com.melranex.margining.core.risk.RiskSubGroup;
import com.melranex.margining.core.scenario.MarginScenarioTypeImpl;
import com.melranex.margining.core.trade.ImmutableMarginPortfolio;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.eurex.prisma.replication.calc.EurexPrismaImCalculator;
import com.melranex.margining.eurex.prisma.replication.data.EurexConfigDataStore;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexHedgePortfolio;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexHedgeTradeKey;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexLiquidityBucketedSensitivities;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexLiquidityExposureType;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexLiquidityGroup;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexSensitivityUtils;
import com.melranex.margining.eurex.prisma.replication.hedge.HedgeTrade;
import com.melranex.margining.eurex.prisma.replication.im.EurexPricerResults;
import com.melranex.margining.eurex.prisma.replication.market.EurexMarketDataBootstrapper;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequest;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.margining.eurex.prisma.replication.util.RiskGroupUtils;
import com.melranex.margining.pnl.PnlFxHandler;
import com.melranex.sesame.trade.ImmutableTradeBundle;
import com.melranex.sesame.trade.InterestRateSwapTrade;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.sesame.trade.ZeroCouponInflationSwapTrade;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.JodaBeanSerialization;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;
import com.melranex.util.time.Tenor;
import com.melranex.util.tuple.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;
import org.threeten.bp.ZoneId;

/**
 * Initializes risk contexts for generating hedge sensitivities for liquidity addons. These contexts
 * are used to generate sensitivities for the <em>hedge</em> portfolio, not the actual portfolio
 * being valued.
 */
public class EurexPrismaHedgePortfolioContextInitializer {

  private static final Logger s_logger = LoggerFactory.getLogger(EurexPrismaHedgePortfolioContextInitializer.class);
  private final EurexMarketDataBootstrapper _marketDataBootstrapper;
  private final EurexPrismaPricingComponentModule _pricingComponentModule;
  private final HolidaySource _holidaySource;
  private final RegionSource _regionSource;
  private final EurexPrismaTradeMeasurePricerInitializer _tradeMeasurePricingInitializer;
  private final EurexConfigDataStore _eurexConfigDataStore;
  /**
   * Filled once by the static block, one trade per entry of RATES_CCY, and afterwards only cloned
   * by getHedgeTrade, never edited directly.
   */
  private static final ImmutableList<InterestRateSwapTrade> IRS_HEDGE_PROTOTYPES;
  /**
   * Filled once by the static block, one trade per entry of INFLATION_CCY, and used the same way
   * as the IRS prototypes.
   */
  private static final ImmutableList<ZeroCouponInflationSwapTrade> ZCIS_HEDGE_PROTOTYPES;
  /**
   * Divisor for each hedge's VaR in buildHedgePortfolio, applied together with a sign flip, so a
   * VaR of 10 becomes about -4.47.
   */
  private static double VAR_SCALE_FACTOR = Math.sqrt(5);

  /**
   * Every prototype is instantiated once per tenor here, so the five rates and two inflation
   * prototypes give up to 49 hedge trades before par-rate failures are dropped.
   */
  public static final List<Tenor> HEDGE_TENORS = ImmutableList.of(
      Tenor.TWO_YEARS, Tenor.FIVE_YEARS, Tenor.TEN_YEARS, Tenor.ofYears(15),
      Tenor.ofYears(20), Tenor.ofYears(30), Tenor.ofYears(50));

  /**
   * Each currency here needs a hedge_swap_<code>.xml resource on the classpath, or class
   * initialization fails.
   */
  private static final Set<Currency> RATES_CCY = ImmutableSet.of(Currency.EUR, Currency.CHF, Currency.USD, Currency.GBP, Currency.JPY);
  /**
   * Each currency here needs a hedge_zcis_<code>.xml resource, read in the same way as the swap
   * prototypes.
   */
  private static final Set<Currency> INFLATION_CCY = ImmutableSet.of(Currency.EUR, Currency.GBP);
  /**
   * Built once and used both as the requested measure and as the column key when addParRates reads
   * results back, so both uses must be this same measure.
   */
  private static final TradeMeasure PAR_RATE_MEASURE = DefaultTradeMeasure.builder()
          .currency(MarginCurrency.TRADE)
          .scenario(EurexPrismaReplicationRequests.LIQUIDITY_SCENARIO)
          .type(MeasureType.PAR_RATE)
          .valuationDate(MarginValuationDate.CURRENT)
          .build();

  static {
    try {
      ImmutableList.Builder<InterestRateSwapTrade> irsPrototypes = ImmutableList.builder();
      for (Currency ccy : RATES_CCY) {
        // The resource name is formed from the currency code, so GBP reads hedge_swap_GBP.xml.
        // Try-with-resources closes the reader and the stream after each file.
        try (final InputStream tradeFile = new ClassPathResource("com/melranex/margining/eurex/prisma/replication/hedge/hedge_swap_" + ccy.getCode() + ".xml").getInputStream();
             final InputStreamReader reader = new InputStreamReader(tradeFile, StandardCharsets.UTF_8)) {
          // Joda-Bean XML deserialization produces a complete trade that later acts as the
          // template for every tenor in that currency.
          final InterestRateSwapTrade trade = JodaBeanSerialization.deserializer().xmlReader()
                  .read(reader, InterestRateSwapTrade.class);
          irsPrototypes.add(trade);
        }
      }
      IRS_HEDGE_PROTOTYPES = irsPrototypes.build();
      ImmutableList.Builder<ZeroCouponInflationSwapTrade> zcisPrototypes = ImmutableList.builder();
      for (Currency ccy : INFLATION_CCY) {
        try (final InputStream tradeFile =
                 new ClassPathResource("com/melranex/margining/eurex/prisma/replication/hedge/hedge_zcis_" + ccy.getCode() + ".xml").getInputStream();
             final InputStreamReader reader = new InputStreamReader(tradeFile, StandardCharsets.UTF_8)) {
          final ZeroCouponInflationSwapTrade trade = JodaBeanSerialization.deserializer().xmlReader()
                  .read(reader, ZeroCouponInflationSwapTrade.class);
          zcisPrototypes.add(trade);
        }
      }
      ZCIS_HEDGE_PROTOTYPES = zcisPrototypes.build();
    } catch (IOException ex) {
      // Throwables.propagate rethrows the IOException unchecked, so a missing or unreadable
      // prototype makes class initialization fail instead of leaving the lists unset.
      throw Throwables.propagate(ex);
    }
  }

  /**
   * Guice injects the collaborators, and the constructor only stores them; the holiday and region
   * sources drive the spot-date calendars in getHedgeTrade.
   */
  @Inject
  public EurexPrismaHedgePortfolioContextInitializer(
      final EurexMarketDataBootstrapper marketDataBootstrapper,
      final EurexPrismaPricingComponentModule pricingComponentModule,
      final HolidaySource holidaySource,
      final RegionSource regionSource,
      final EurexPrismaTradeMeasurePricerInitializer tradeMeasurePricingInitializer,
      final EurexConfigDataStore eurexConfigDataStore) {
    _marketDataBootstrapper = marketDataBootstrapper;
    _pricingComponentModule = pricingComponentModule;
    _holidaySource = holidaySource;
    _regionSource = regionSource;
    _tradeMeasurePricingInitializer = tradeMeasurePricingInitializer;
    _eurexConfigDataStore = eurexConfigDataStore;
  }

  /**
   * Creates hedging trades to use in liquidity addon calculation, and their sensitivities. These hedging trades
   * are used in the generation of liquidity addons, not for IM calculation.
   * @param valuationDate the valuation date at which the hedging trades are required
   * @param baseCurrency the base currency in which trade measures will be converted
   * @param riskMethodology parametrizes the OTC Swap scenarios calculated as part of the hedging
   * @return the hedge portfolio
   */
  public EurexHedgePortfolio buildHedgePortfolio(LocalDate valuationDate, Currency baseCurrency, RiskMethodology riskMethodology) {
    // Ensure the holidays are loaded before generating hedges.
    validateThatHolidaysAreNotEmpty();
    ImmutableMap<RiskNode, Injector> hedgingContexts = buildPricingContext(valuationDate, baseCurrency, riskMethodology);
    // buildPricingContext adds at most the OTC subgroup, so a larger map means unexpected wiring.
    // With an empty map no pricing runs and both maps below stay empty.
    ArgumentChecker.isTrue(hedgingContexts.isEmpty() || hedgingContexts.size() == 1, "Only expecting the OTC group, got " + hedgingContexts.size());
    // Rescaled HVaR values
    final Map<EurexHedgeTradeKey, Double> rescaledVars = Maps.newHashMap();
    // Sensitivities to the hedge trades, grouped by tenor to aid in shifting their risk
    final Multimap<Tenor, BucketedCurveSensitivities> allSensitivities = HashMultimap.create();
    for (Map.Entry<RiskNode, Injector> context : hedgingContexts.entrySet()) {
      // Runs the full pricing graph for the hedge portfolio. The results hold per-trade measures
      // in a table and per-group portfolio measures.
      final EurexPricerResults result = context.getValue().getInstance(EurexPrismaPricer.class).price(false);
      // Match up HVaR and sensitivity to a particular hedge
      for (Table.Cell<TradeWrapper<?>, TradeMeasure, Result<?>> tradeCell : result.getTradeResults().getResults().cellSet()) {
        final TradeWrapper<?> trade = tradeCell.getRowKey();
        // The measure is rebuilt for each cell and compared by equals, so it must match the
        // hedgeDelta measure placed in the request by getHedgeRequest.
        if (!EurexPrismaReplicationRequests.tradeMeasures().hedgeDelta().build().equals(tradeCell.getColumnKey())) {
          // Only the hedge delta measure is of interest
          continue;
        }
        // Unchecked cast: cells in the hedge-delta column are expected to carry
        // BucketedCurveSensitivities.
        final Result<BucketedCurveSensitivities> sensitivitiesResult = (Result<BucketedCurveSensitivities>) tradeCell.getValue();
        final Currency ccy = FinancialSecurityUtils.getCurrency(trade.getSecurity());
        // Maturity comes from the trade's own dates and equals the HEDGE_TENORS entry that built
        // it, since getHedgeTrade puts maturity exactly one tenor after spot.
        final Tenor maturity = getTenor(trade);
        // getHedgeRequest names one portfolio group after each hedge's security, so the VaR for a
        // single hedge is found in the row for that security name.
        final Result<MultipleCurrencyAmount> var = (Result<MultipleCurrencyAmount>) result.getPortfolioResults().getValues().get(trade.getSecurity().getName(),
                                                                                                                                 EurexPrismaReplicationRequests.portfolioMeasures().varFixedIncomeOtc());
        // Zero-coupon inflation swaps count as inflation exposure, and every other hedge counts as
        // IRS.
        final EurexLiquidityExposureType type = trade instanceof ZeroCouponInflationSwapTrade ? EurexLiquidityExposureType.INFLATION :
            EurexLiquidityExposureType.IRS;
        // A missing or failed VaR leaves its key out of rescaledVars. If that hedge still has
        // sensitivities, the key check further down throws.
        if (var != null && var.isSuccess()) {
          final double varDbl = var.getValue().getAmount(baseCurrency);
          // The VaR is read in the base currency, negated and divided by the scale factor; for
          // example, 20 becomes about -8.94.
          final double rescaledVar = -varDbl / VAR_SCALE_FACTOR;
          rescaledVars.put(EurexHedgeTradeKey.of(type, ccy, maturity), rescaledVar);
        }
        if (sensitivitiesResult != null && sensitivitiesResult.isSuccess()) {
          BucketedCurveSensitivities sensitivities = sensitivitiesResult.getValue();
          // Inflation hedges keep only their inflation-curve sensitivities, so their
          // discounting-curve risk does not feed the liquidity buckets.
          if (type == EurexLiquidityExposureType.INFLATION) {
            sensitivities = removeDiscountingSensitivities(sensitivities);
          }
          // Sensitivities are grouped by maturity alone, mixing currencies and types; the
          // conversion step below turns them into per-hedge-key results.
          allSensitivities.put(maturity, sensitivities);
        } else {
          // A failed sensitivity is only logged, but its VaR may already be recorded, which then
          // trips the key consistency check.
          s_logger.warn("Error calculating sensitivities for hedge trade {} {} {}: {}", type, ccy, maturity, sensitivitiesResult);
        }
      }
    }
    // For each hedge trade, convert the sensitivities to match the bucketing required for liquidity addon
    // computation
    final Map<EurexHedgeTradeKey, EurexLiquidityBucketedSensitivities> hedgeSensitivities =
            EurexSensitivityUtils.asHedgeTradeSensitivities(allSensitivities);
    // Look for any mismatch in the rescaled var map and sensi map
    final Set<EurexHedgeTradeKey> outlyingHedgeKeys = Sets.symmetricDifference(hedgeSensitivities.keySet(), rescaledVars.keySet());
    // Any key found in only one of the two maps, in either direction, throws
    // IllegalStateException, so no HedgeTrade is built with only half its data.
    Preconditions.checkState(outlyingHedgeKeys.isEmpty(), "Unexpected hedge keys found: %s", outlyingHedgeKeys);

    // Combine the data together into HedgeTrade structures
    final Table<EurexLiquidityGroup, Tenor, HedgeTrade> portfolioElements = HashBasedTable.create();
    for (Map.Entry<EurexHedgeTradeKey, EurexLiquidityBucketedSensitivities> entry : hedgeSensitivities.entrySet()) {
      final EurexHedgeTradeKey hedgeTradeKey = entry.getKey();
      final EurexLiquidityBucketedSensitivities sensitivities = entry.getValue();
      // Shifts the converted sensitivities using the valuation date and the hedge's own maturity;
      // the shifted copy, not the raw one, is stored.
      final EurexLiquidityBucketedSensitivities shiftedSensis =
              sensitivities.shiftRiskDown(valuationDate, hedgeTradeKey.getMaturity());
      // Never null here, because the check above proved that both maps have the same keys.
      final Double rescaledVar = rescaledVars.get(hedgeTradeKey);
      portfolioElements.put(hedgeTradeKey.getLiquidityGroup(), hedgeTradeKey.getMaturity(),
                            HedgeTrade.of(shiftedSensis, rescaledVar));
    }
    return EurexHedgePortfolio.builder()
            .portfolioElements(portfolioElements)
            .build();
  }

  /**
   * Builds a new sensitivities object from only those curve entries whose names are inflation
   * curves; every other curve, such as discounting, is dropped. An empty result is possible if no
   * curve qualifies.
   */
  private BucketedCurveSensitivities removeDiscountingSensitivities(BucketedCurveSensitivities sensitivities) {
    final Map<Pair<String, Currency>, DoubleLabelledMatrix1D> inflationSensitivities = new HashMap<>();
    final Set<Pair<String, Currency>> curveKeys = sensitivities.getSensitivities().keySet();
    for (Pair<String, Currency> key : curveKeys) {
      // The "-Liq" suffix is removed before the lookup, so a liquidity-scenario curve named
      // "X-Liq" is tested as "X".
      if (InflationDataUtils.isInflationCurve(key.getFirst().replace("-Liq", ""))) {
        inflationSensitivities.put(key, sensitivities.getSensitivities().get(key));
      }
    }
    return BucketedCurveSensitivities.of(inflationSensitivities);
  }

  /**
   * Fail if we've forgotten to load the holidays, as they are important to the construction of these hedge trades.
   */
  private void validateThatHolidaysAreNotEmpty() {
    // A date expected to be a holiday in the calendar below
    final LocalDate testDate = LocalDate.of(2020, 1, 1);
    final ExternalId testCalendar = ExternalId.of(ExternalSchemes.ISDA_HOLIDAY, "EUTA");
    // One date expected to be a holiday works as a probe for whether any holiday data was loaded;
    // if it is not a holiday, the method throws before any hedge is built.
    if (!_holidaySource.isHoliday(testDate, HolidayType.CUSTOM, testCalendar)) {
      throw new MelraNexRuntimeException("Missing data required to build hedge portfolio. Holiday calendars for must be loaded before loading Eurex market data");
    }
  }

  /**
   * Recovers the hedge tenor as the period between effective and maturity dates, matching how
   * getHedgeTrade set them.
   */
  private static Tenor getTenor(TradeWrapper<?> trade) {
    if (trade.getSecurity() instanceof InterestRateSwapSecurity) {
      final InterestRateSwapSecurity swap = (InterestRateSwapSecurity) trade.getSecurity();
      // The unadjusted maturity is used so that holiday adjustment cannot change the result: spot
      // plus P20Y gives back P20Y.
      return Tenor.of(Period.between(swap.getEffectiveDate(), swap.getUnadjustedMaturityDate()));
    }
    if (trade.getSecurity() instanceof ZeroCouponInflationSwapSecurity) {
      final ZeroCouponInflationSwapSecurity swap = (ZeroCouponInflationSwapSecurity) trade.getSecurity();
      // The zoned dates were set at UTC midnight, so converting them to local dates recovers the
      // spot and maturity dates exactly.
      final LocalDate effectiveDate = swap.getEffectiveDate().toLocalDate();
      final LocalDate maturityDate = swap.getMaturityDate().toLocalDate();
      return Tenor.of(Period.between(effectiveDate, maturityDate));
    }
    // Only the two hedge security types are supported; any other trade here throws
    // IllegalArgumentException.
    throw new IllegalArgumentException("Unexpected security type: " + trade.getSecurity());
  }

  /**
   * Returns either an empty map or one entry for the filtered OTC subgroup, with an injector ready
   * to price the hedge portfolio.
   */
  private ImmutableMap<RiskNode, Injector> buildPricingContext(LocalDate valuationDate,
                                                               Currency baseCurrency,
                                                               RiskMethodology riskMethodology) {
    ImmutableMap.Builder<RiskNode, Injector> injectors = ImmutableMap.builder();
    List<TradeWrapper<?>> hedgeTrades = new ArrayList<>();
    // The tenor is the outer loop, so trades are ordered tenor by tenor with all currencies for
    // each tenor.
    for (Tenor tenor : HEDGE_TENORS) {
      for (InterestRateSwapTrade hedgePrototype : IRS_HEDGE_PROTOTYPES) {
        hedgeTrades.add(getHedgeTrade(hedgePrototype, valuationDate, tenor));
      }
      for (ZeroCouponInflationSwapTrade hedgePrototype : ZCIS_HEDGE_PROTOTYPES) {
        hedgeTrades.add(getHedgeTrade(hedgePrototype, valuationDate, tenor));
      }
    }
    // Replaces the list with only the trades whose par rate priced successfully, each now struck
    // at that rate; the portfolio and request below see only these.
    hedgeTrades = addParRates(hedgeTrades, valuationDate);
    final MarginPortfolio hedgePortfolio = ImmutableMarginPortfolio.ofTrades(hedgeTrades);
    final EurexPrismaReplicationRequest request = getHedgeRequest(valuationDate, hedgeTrades, baseCurrency);

    // Market data is loaded for the whole request before checking for an OTC subgroup, so this
    // runs even when no context is built.
    final MarginMarketData allMarketData = EurexPrismaPricingContextManager.getMarketData(request, _marketDataBootstrapper);

    // Construct the section of the pricing graph that calculates the components
    if (!RiskGroupUtils.containsOtcRiskSubGroup(riskMethodology)) {
      // If none of the sub-groups we're looking at contain an OTC risk subgroup, we can't do anything
      return injectors.build();
    }
    // Uses a copy of the methodology's OTC subgroup reduced to its HVaR components, with only the
    // plain IM calculator.
    final RiskSubGroup otcFiGroup = getOtcRiskSubGroup(riskMethodology);
    final MarginMarketData marketData = otcFiGroup.filterMarketData(allMarketData, request.getTradeMeasures());
    // Market data that is empty after filtering for the subgroup means no context; the caller then
    // returns a hedge portfolio with no trades.
    if (marketData.isEmpty()) {
      s_logger.warn("Skipping OTC hedging due to lack of market data: ");
      return injectors.build();
    }
    // No FX conversion is applied to P&L. The hedge portfolio and the config store are passed
    // together with the filtered data.
    final EurexPrismaPricingRequestModule pricingModule =
        new EurexPrismaPricingRequestModule(request, marketData, otcFiGroup, PnlFxHandler.noConversion(),
                                            _eurexConfigDataStore, hedgePortfolio, true);
    // Combines the request-specific module with the shared pricing component module to form a
    // single injector for this subgroup.
    injectors.put(otcFiGroup, Guice.createInjector(pricingModule, _pricingComponentModule));
    return injectors.build();
  }

  /**
   * Clones the prototype's security and sets its start to the spot date and its maturity one tenor
   * later. The name gains a tenor suffix, and the trade is rebuilt around the edited clone.
   */
  private ZeroCouponInflationSwapTrade getHedgeTrade(ZeroCouponInflationSwapTrade hedgePrototype, LocalDate startDate, Tenor maturity) {
    final InflationIndexSwapLeg indexLeg = (InflationIndexSwapLeg) hedgePrototype.getSecurity().getReceiveLeg();
    // The spot lag depends on the inflation index of the receive leg, which the prototype must
    // hold as an InflationIndexSwapLeg.
    final int spotLag = InflationDataUtils.getSpotLag(indexLeg.getIndexId().getValue());
    final ExternalId regionId = hedgePrototype.getSecurity().getPayLeg().getRegionId();
    final Collection<Region> regions = _regionSource.get(regionId.toBundle());
    // Guava returns null if no region matches and throws IllegalArgumentException if more than one
    // does; the check below turns the null into a descriptive NullPointerException.
    final Region region = Iterables.getOnlyElement(regions, null);
    Preconditions.checkNotNull(region, "Unable to resolve region for id %s", regionId);
    final Calendar c = new HolidaySourceCalendarAdapter(_holidaySource, region);
    // The valuation date is moved forward by the spot lag using the region's holiday calendar,
    // which is why holidays must be loaded.
    final LocalDate spotDate = ScheduleCalculator.getAdjustedDate(startDate, spotLag, c);
    final LocalDate maturityDate = spotDate.plus(maturity.getPeriod());
    final ZeroCouponInflationSwapSecurity hedgeSwap = hedgePrototype.getSecurity().clone();
    // Dates are stored at UTC midnight, which getTenor relies on to read them back.
    hedgeSwap.setEffectiveDate(spotDate.atStartOfDay(ZoneId.of("UTC")));
    hedgeSwap.setMaturityDate(maturityDate.atStartOfDay(ZoneId.of("UTC")));
    // The tenor suffix keeps names distinct per tenor, which matters because getHedgeRequest and
    // the VaR lookup in buildHedgePortfolio both key on the security name.
    hedgeSwap.setName(hedgeSwap.getName() + " " + maturity.toFormattedString());
    return hedgePrototype.updateBundle(hedgePrototype.getTradeBundle().toBuilder().security(hedgeSwap).build());
  }

  private InterestRateSwapTrade getHedgeTrade(InterestRateSwapTrade hedgePrototype, LocalDate startDate, Tenor maturity) {
    final InterestRateSwapSecurity hedgeSwap = hedgePrototype.getSecurity().clone();
    // The spot lag is the negated fixing offset of the first floating leg, so an offset of -2
    // gives a lag of 2.
    final int spotLag = -hedgeSwap.getLegs(FloatingInterestRateSwapLeg.class).iterator().next().getFixingDateOffset();
    // The holiday calendars come from the pay leg, so the prototype's pay leg must be a
    // FixedInterestRateSwapLeg or this cast fails.
    final Set<ExternalId> id = ((FixedInterestRateSwapLeg) hedgePrototype.getSecurity().getPayLeg()).getPaymentDateCalendars();
    final Calendar c = new HolidaySourceCalendarAdapter(_holidaySource, id.toArray(new ExternalId[id.size()]));
    final LocalDate spotDate = ScheduleCalculator.getAdjustedDate(startDate, spotLag, c);
    hedgeSwap.setEffectiveDate(spotDate);
    // Maturity is set unadjusted to exactly one tenor after spot, which lets getTenor recover the
    // tenor.
    hedgeSwap.setUnadjustedMaturityDate(spotDate.plus(maturity.getPeriod()));
    hedgeSwap.setName(hedgeSwap.getName() + " " + maturity.toFormattedString());
    ImmutableTradeBundle tradeBundle = hedgePrototype.getTradeBundle();
    return hedgePrototype.updateBundle(tradeBundle.toBuilder().security(hedgeSwap).build());
  }

  /**
   * Prices every hedge's par rate in one call and returns only the trades that succeeded. Each
   * returned trade has its fixed rate set to its own par rate; failed trades are logged and left
   * out.
   */
  private List<TradeWrapper<?>> addParRates(List<TradeWrapper<?>> hedgeTrades, LocalDate valuationDate) {
    List<TradeWrapper<?>> hedgeTradesWithResetData = Lists.newArrayList();
    EurexPrismaTradeMeasurePricer parRatePricer = _tradeMeasurePricingInitializer.create(valuationDate);
    // The currency argument is not relevant for the par rate measure
    final Currency unusedCcy = Currency.EUR;
    // The currency argument is passed only because the calculate signature requires it.
    final Table<TradeWrapper<?>, TradeMeasure, Result<?>> result = parRatePricer.calculate(hedgeTrades, Collections.singleton(PAR_RATE_MEASURE), unusedCcy);
    for (TradeWrapper<?> hedgeTrade : hedgeTrades) {
      Result<?> parResult = result.get(hedgeTrade, PAR_RATE_MEASURE);
      // A failed trade is dropped here, so the missing hedge never reaches pricing or the key
      // check, and its liquidity bucket may be incomplete.
      if (!parResult.isSuccess()) {
        s_logger.warn("Computation of sensitivities on {} hedge trade '{}' failed. Liquidity addon may be incomplete for the corresponding asset class.",
                      hedgeTrade instanceof ZeroCouponInflationSwapTrade ? "inflation" : "IR", hedgeTrade.getSecurity().getName());
        continue;
      }
      hedgeTradesWithResetData.add(hedgeTrade);
      Double parRate = (Double) parResult.getValue();
      if (hedgeTrade instanceof InterestRateSwapTrade) {
        final InterestRateSwapTrade irsHedgeTrade = (InterestRateSwapTrade) hedgeTrade;
        final FixedInterestRateSwapLeg fixedLeg = Iterables.getOnlyElement(irsHedgeTrade.getSecurity().getLegs(FixedInterestRateSwapLeg.class));
        // Sets the rate on the fixed leg of the trade object already added to the output list, so
        // the returned trade carries its par rate. The swap must have exactly one fixed leg.
        fixedLeg.setRate(new Rate(parRate));
      } else if (hedgeTrade instanceof ZeroCouponInflationSwapTrade) {
        final ZeroCouponInflationSwapTrade zcis = (ZeroCouponInflationSwapTrade) hedgeTrade;
        final FixedInflationSwapLeg fixedLeg;
        // The fixed leg may be either the pay leg or the receive leg, so the pay leg is checked
        // first and otherwise the receive leg is used.
        if (zcis.getSecurity().getPayLeg() instanceof FixedInflationSwapLeg) {
          fixedLeg = (FixedInflationSwapLeg) zcis.getSecurity().getPayLeg();
        } else {
          fixedLeg = (FixedInflationSwapLeg) zcis.getSecurity().getReceiveLeg();
        }
        fixedLeg.setRate(parRate);
      }
    }
    return hedgeTradesWithResetData;
  }

  /**
   * Reduces the OTC subgroup to what the hedge VaR needs: only HVaR components are kept, each
   * rebuilt with cbaSubWindow zero.
   */
  private RiskSubGroup getOtcRiskSubGroup(RiskMethodology riskMethodology) {
    final RiskSubGroup otcRiskSubGroup = RiskGroupUtils.getOtcRiskSubGroup(riskMethodology);
    // Only HVaR is required, so filter the components
    final Set<RiskMeasure> measures = new HashSet<>();
    for (RiskMeasure measure : otcRiskSubGroup.getComponents()) {
      // Any component whose scenario set is not HVaR is dropped.
      if (measure.getScenarioSet().getType().equals(MarginScenarioTypeImpl.HVAR)) {
        measures.add(measure.toBuilder().cbaSubWindow(0).build());
      }
    }
    // Use the plain IM calculator for the hedge portfolio
    return otcRiskSubGroup.toBuilder().portfolioMeasureCalculators(ImmutableSet.of(EurexPrismaImCalculator.class)).components(measures).build();
  }

  /**
   * Builds a request for hedge deltas on every trade and for base IM on one portfolio group per
   * trade, priced by full revaluation with cross-margining disabled.
   */
  private static EurexPrismaReplicationRequest getHedgeRequest(LocalDate valDate, List<TradeWrapper<?>> trades, Currency ccy) {
    // One group per hedge trade, each matching only that trade
    Map<String, PortfolioGroup> groups = new HashMap<>();
    for (TradeWrapper<?> trade : trades) {
      // Each group holds exactly the one trade that equals its captured trade, which gives a
      // per-hedge VaR. Two trades with the same security name would replace each other's group.
      groups.put(trade.getSecurity().getName(), new PortfolioGroup() {
        @Override
        public boolean contains(TradeWrapper<?> desiredTrade) {
          return trade.equals(desiredTrade);
        }
      });
    }
    // Base IM is the only portfolio measure requested, and it is computed for each per-trade
    // group.
    PortfolioMeasureRequest portfolioRequest = DefaultPortfolioMeasureRequest.builder()
            .measures(new PortfolioMeasure[] {EurexPrismaReplicationRequests.portfolioMeasures().baseIm()})
            .groups(groups)
            .build();
    return EurexPrismaReplicationRequest.builder()
            .baseCurrency(ccy)
            .baseValuationDate(valDate)
            .tradeMeasures(EurexPrismaReplicationRequests.tradeMeasures().hedgeDelta().build())
            .portfolioRequest(portfolioRequest)
            .otcPnlCalculatorMethodology(PnlCalculatorMethodology.FULL_REVAL)
            .crossMarginingEnabled(false)
            .build();
  }

}
