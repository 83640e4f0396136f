/*
 * Turns one replication request, with its market data, risk sub group, portfolio and configuration
 * store, into the Guice bindings a Prisma pricing run injects. configure works out the trade
 * measure list first, because the optional market data filter uses it. It then binds the market
 * data, filtered or not, and a PnL calculator built from that same market data and chosen by the
 * request's OTC methodology. It also binds the risk sub group in effect and configuration data
 * looked up in the store by the base valuation date. The private helpers read only the constructor
 * fields, so the bindings are fixed once the module is built.
 */
package com.melranex.margining.eurex.prisma.replication.pricing;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.google.inject.util.Providers;
import com.melranex.analytics.financial.forex.method.FXMatrix;
import com.melranex.analytics.math.curve.InterpolatedDoublesCurve;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.calculation.PnlCalculatorMethodology;
import com.melranex.margining.core.calculation.PnlMeasureCalculator;
import com.melranex.margining.core.calculation.PvPnlMeasureCalculator;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.PortfolioMeasureRequest;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.request.filter.PortfolioGroup;
import com.melranex.margining.core.risk.RiskSubGroup;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.core.trade.SensitivitiesTrade;
import com.melranex.margining.eurex.prisma.replication.calc.EurexPrismaCalculatorBuilder;
import com.melranex.margining.eurex.prisma.replication.calc.EurexPrismaLiquidityCalculator;
import com.melranex.margining.eurex.prisma.replication.calc.EurexSensitivitiesPnlMeasureCalculator;
import com.melranex.margining.eurex.prisma.replication.calc.EurexSensitivitiesWithPvPnlMeasureCalculator;
import com.melranex.margining.eurex.prisma.replication.data.EurexConfigDataStore;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexHedgePortfolio;
import com.melranex.margining.eurex.prisma.replication.market.EurexIdUtils;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexEtdLiquidityBucketsKey;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexEtdMarketCapacityKey;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexOtcLiquidityParameters;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexProductDefinition;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequest;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.margining.eurex.prisma.replication.util.RiskGroupUtils;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.margining.pnl.PnlFxHandler;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.tuple.Pair;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.threeten.bp.LocalDate;

/**
 * Guice module that provides the request-specific bindings required by the Prisma pricing.
 */
public class EurexPrismaPricingRequestModule extends AbstractModule {

  private final EurexPrismaReplicationRequest _request;
  private final MarginMarketData _marketData;
  private final RiskSubGroup _riskSubGroup;
  /**
   * Null when built through the constructor that takes an FX handler; getTradeMeasures then adds
   * no liquidity measure.
   */
  private final EurexHedgePortfolio _hedgePortfolio;
  /**
   * Null when built through the hedge portfolio constructor; createFxHandler then builds a handler
   * from the market data.
   */
  private final PnlFxHandler _fxHandler;
  private final EurexConfigDataStore _eurexConfigDataStore;
  private final MarginPortfolio _marginPortfolio;
  /**
   * When true, configure narrows the market data to the sub group's measures and then to the
   * tickers of the portfolio's ETD trades.
   */
  private final boolean _filterMarketData;

  public EurexPrismaPricingRequestModule(EurexPrismaReplicationRequest request,
                                         MarginMarketData marketData,
                                         RiskSubGroup riskSubGroup,
                                         PnlFxHandler fxHandler,
                                         EurexConfigDataStore eurexConfigDataStore,
                                         MarginPortfolio marginPortfolio,
                                         boolean filterMarketData) {
    this(request, marketData, riskSubGroup, null, fxHandler, eurexConfigDataStore, marginPortfolio, filterMarketData);
  }

  public EurexPrismaPricingRequestModule(EurexPrismaReplicationRequest request,
                                         MarginMarketData marketData,
                                         RiskSubGroup riskSubGroup,
                                         EurexHedgePortfolio hedgePortfolio,
                                         EurexConfigDataStore eurexConfigDataStore,
                                         MarginPortfolio marginPortfolio,
                                         boolean filterMarketData) {
    this(request, marketData, riskSubGroup, hedgePortfolio, null, eurexConfigDataStore, marginPortfolio, filterMarketData);
  }

  private EurexPrismaPricingRequestModule(EurexPrismaReplicationRequest request,
                                          MarginMarketData marketData,
                                          RiskSubGroup riskSubGroup,
                                          EurexHedgePortfolio hedgePortfolio,
                                          PnlFxHandler fxHandler,
                                          EurexConfigDataStore eurexConfigDataStore,
                                          MarginPortfolio marginPortfolio,
                                          boolean filterMarketData) {
    // Request, market data, sub group, store and portfolio are required; the hedge portfolio and
    // FX handler may each be null, depending on which public constructor was used.
    _request = ArgumentChecker.notNull(request, "request");
    _marketData = ArgumentChecker.notNull(marketData, "marketData");
    _riskSubGroup = ArgumentChecker.notNull(riskSubGroup, "riskSubGroup");
    _eurexConfigDataStore = ArgumentChecker.notNull(eurexConfigDataStore, "eurexConfigDataStore");
    _marginPortfolio = ArgumentChecker.notNull(marginPortfolio, "marginPortfolio");
    _hedgePortfolio = hedgePortfolio;
    _fxHandler = fxHandler;
    _filterMarketData = filterMarketData;
  }

  @SuppressWarnings("serial")
  @Override
  protected void configure() {
    bind(EurexPrismaReplicationRequest.class).toInstance(_request);

    // Base currency
    bind(Currency.class).toInstance(_request.getBaseCurrency());

    // Valuation date
    bind(LocalDate.class).toInstance(_request.getBaseValuationDate());

    // Computed before the market data step because the sub group filter below must see the same
    // measure list that is bound.
    List<TradeMeasure> measures = getTradeMeasures();

    // TradeMeasureRequest
    bind(new TypeLiteral<List<TradeMeasure>>() {}).toInstance(measures);
    bind(PortfolioMeasureRequest.class).toInstance(_request.getPortfolioRequest());

    // Holds the request's portfolio measures plus the sub group's own measure, so the sub group
    // measure is always requested.
    bind(new TypeLiteral<Set<PortfolioMeasure>>() {}).toInstance(getPortfolioMeasures());

    // Portfolio Groups
    bind(new TypeLiteral<ImmutableMap<String, PortfolioGroup>>() {}).toInstance(_request.getPortfolioRequest().getGroups());

    // Market data
    // TODO this filtering will not work for spread trades. Need to keep the spread info in the trade wrapper somehow
    MarginMarketData marketData = _marketData;
    if (_filterMarketData) {
      // The sub group filter runs first, and the ticker filter then narrows its result, not the
      // original market data.
      marketData = _riskSubGroup.filterMarketData(_marketData, measures);
      ImmutableSet.Builder<ExternalId> secPrices = ImmutableSet.builder();
      ImmutableSet.Builder<ExternalId> quotes = ImmutableSet.builder();
      // Only ClearedEtdTrade entries add tickers, and each one's security must be a
      // ClearedEtdSecurity or the cast fails. Each trade adds its id and two derived price ids as
      // security prices, and its id with derived delta and DV01 ids as quotes. Ten ETD trades
      // therefore keep at most 30 of each, since the set builders drop repeats.
      for (TradeWrapper<?> trade : _marginPortfolio.getTrades()) {
        if (trade instanceof ClearedEtdTrade) {
          ClearedEtdTrade etdTrade = (ClearedEtdTrade) trade;
          ExternalId id = ((ClearedEtdSecurity) etdTrade.getSecurity()).getExternalId();
          secPrices.add(id);
          secPrices.add(EurexIdUtils.toNeutralPrice(id));
          secPrices.add(EurexIdUtils.toSettlementPrice(id));
          quotes.add(id);
          quotes.add(EurexIdUtils.toEtdDeltaId(id));
          quotes.add(EurexIdUtils.toEtdDv01Id(id));
        }
      }
      marketData = marketData.filterTickers(secPrices.build(), quotes.build());
    }

    // The calculator is built from the same instance that is bound next, so with filtering on,
    // both see the filtered data.
    bind(PnlMeasureCalculator.class).toInstance(getPnlCalculator(marketData));
    bind(MarginMarketData.class).toInstance(marketData);

    // for an OTC sub group with cross margining enabled, use the cross margining risk sub group
    if (RiskGroupUtils.isOtcSubGroup(_riskSubGroup) && _request.isCrossMarginingEnabled()) {
      RiskSubGroup crossMarginingRiskSubGroup = _eurexConfigDataStore.getCrossMarginingRiskSubGroup(_request.getBaseValuationDate());
      Preconditions.checkNotNull(crossMarginingRiskSubGroup, "ETD market data and configuration must be loaded in order to run " +
          "cross marining requests.");
      bind(RiskSubGroup.class).toInstance(crossMarginingRiskSubGroup);
    } else {
      bind(RiskSubGroup.class).toInstance(_riskSubGroup);
    }

    // Portfolio
    bind(MarginPortfolio.class).toInstance(_marginPortfolio);

    // Other classes
    bind(EurexPrismaCalculatorBuilder.class);

    // Custom data
    bind(EurexHedgePortfolio.class).toProvider(Providers.of(_hedgePortfolio));

    // Each store lookup runs once, while configure runs, keyed by the request's base valuation
    // date. Wrapping the result in a provider lets the binding take whatever the store returns,
    // null included.
    bind(EurexOtcLiquidityParameters.class)
        .toProvider(Providers.of(_eurexConfigDataStore.getOtcLiquidityData(_request.getBaseValuationDate())));
    bind(new TypeLiteral<Multimap<EurexEtdLiquidityBucketsKey, ExternalId>>() {})
        .toProvider(Providers.of(_eurexConfigDataStore.getEtdRiskBucketMappings(_request.getBaseValuationDate())));
    bind(new TypeLiteral<Map<EurexEtdMarketCapacityKey, Pair<Double, Double>>>() {})
        .toProvider(Providers.of(_eurexConfigDataStore.getEtdMarketCapacity(_request.getBaseValuationDate())));
    bind(new TypeLiteral<Map<String, InterpolatedDoublesCurve>> () {})
        .toProvider(Providers.of(_eurexConfigDataStore.getEtdLiquidityData(_request.getBaseValuationDate())));
    bind(new TypeLiteral<Map<ExternalId, EurexProductDefinition>> () {})
        .toProvider(Providers.of(_eurexConfigDataStore.getProductDefinitions(_request.getBaseValuationDate())));
  }

  /**
   * Collects into a HashSet so that a measure the request already asks for is not added twice. It
   * then copies to an immutable list that follows the set's iteration order, not the request's
   * order. The liquidity measure is added only for a hedge portfolio with at least one element.
   * The bucketed delta measure is added only under DELTA methodology when at least one trade is
   * OTC, and it is the same measure getPnlCalculator uses for DELTA.
   */
  private List<TradeMeasure> getTradeMeasures() {
    Set<TradeMeasure> measures = new HashSet<>(_request.getTradeMeasures());
    if (_hedgePortfolio != null && !_hedgePortfolio.getPortfolioElements().isEmpty()) {
      measures.add(EurexPrismaLiquidityCalculator.MEASURE);
    }
    if (PnlCalculatorMethodology.DELTA == _request.getOtcPnlCalculatorMethodology()
        && portfolioContainsOtc()) {
      measures.add(getMeasure(EurexPrismaReplicationRequests.IM_BASE_DELTA_APPROX_SCENARIO, MeasureType.BUCKETED_DELTA));
    }
    return ImmutableList.copyOf(measures);
  }

  /**
   * Generates the set of {@link PortfolioMeasure} required for this request.
   * @return a set of PortfolioMeasures
   */
  private Set<PortfolioMeasure> getPortfolioMeasures() {
    // A portfolio measure that the request and the sub group both name is kept once, because the
    // set builder removes repeats.
    ImmutableSet.Builder<PortfolioMeasure> measures = ImmutableSet.builder();
    measures.addAll(_request.getPortfolioRequest().getMeasures());
    measures.add(_riskSubGroup.getMeasure());
    return ImmutableSet.copyOf(measures.build());
  }

  /**
   * True as soon as one trade is a SensitivitiesTrade; an empty portfolio gives false.
   */
  private boolean portfolioContainsSensitivities() {
    return Iterables.any(_marginPortfolio.getTrades(), new Predicate<TradeWrapper>() {

      @Override
      public boolean apply(TradeWrapper trade) {
        return trade instanceof SensitivitiesTrade;
      }
    });
  }

  /**
   * Any trade that is not a ClearedEtdTrade counts as OTC here, sensitivities trades included; an
   * empty portfolio gives false.
   */
  private boolean portfolioContainsOtc() {
    return Iterables.any(_marginPortfolio.getTrades(), new Predicate<TradeWrapper>() {

      @Override
      public boolean apply(TradeWrapper trade) {
        return !(trade instanceof ClearedEtdTrade);
      }
    });
  }

  /**
   * DELTA uses the bucketed delta measure under the delta approximation scenario. It picks the
   * sensitivities calculator when any trade is a SensitivitiesTrade and the variant with PV
   * otherwise. DELTA_GAMMA fails with IllegalArgumentException. Every other methodology falls to
   * full revaluation of PV under the sub group's base scenario.
   */
  private PnlMeasureCalculator getPnlCalculator(MarginMarketData marketData) {
    Currency baseCcy = _request.getBaseCurrency();
    switch (_request.getOtcPnlCalculatorMethodology()) {
      case DELTA: {
        DefaultTradeMeasure measure = getMeasure(EurexPrismaReplicationRequests.IM_BASE_DELTA_APPROX_SCENARIO,
            MeasureType.BUCKETED_DELTA);
        if (portfolioContainsSensitivities()) {
          return EurexSensitivitiesPnlMeasureCalculator.deltaOnly(measure, baseCcy, marketData);
        }
        return EurexSensitivitiesWithPvPnlMeasureCalculator.deltaOnly(measure, baseCcy, marketData);
      }
      case DELTA_GAMMA:
        throw new IllegalArgumentException("Sensitivity-based PnL calculation using delta and gamma sensitivities not supported.");
      default:
        // all other methodologies are handled by full revaluation
        PnlFxHandler fxHandler = createFxHandler(marketData, baseCcy);
        return new PvPnlMeasureCalculator(baseCcy, getMeasure(_riskSubGroup.getBaseScenario(), MeasureType.PV), fxHandler);
    }

  }

  /**
   * A handler given to the constructor takes precedence over the market data. Otherwise FX
   * matrices are built per scenario, and the matrix for the constructor sub group's base scenario
   * serves as the base.
   */
  private PnlFxHandler createFxHandler(MarginMarketData marketData, Currency baseCcy) {
    if (_fxHandler != null) {
      return _fxHandler;
    }
    Map<MarginScenarioId, FXMatrix> fxMatrices = marketData.buildFxMatrices();
    FXMatrix baseFxMatrix = fxMatrices.get(_riskSubGroup.getBaseScenario());
    return PnlFxHandler.forDualFx(baseCcy, baseFxMatrix, fxMatrices);
  }

  /**
   * Every measure built here is in trade currency at the current valuation date; only the scenario
   * and the measure type vary.
   */
  private static DefaultTradeMeasure getMeasure(MarginScenarioId baseScenarioId, MeasureType type) {

    return DefaultTradeMeasure.builder()
        .currency(MarginCurrency.TRADE)
        .scenario(baseScenarioId)
        .type(type)
        .valuationDate(MarginValuationDate.CURRENT)
        .build();
  }
}
