/*
 * Runs CreditDerivativesPricer end to end in a basic margin environment. CreditMethodology binds
 * the credit data load handler and CreditRequestHandler, which hands each CreditRequest's trade
 * measures to the pricer. CreditRequest asks for the trade-currency PV in scenario CREDIT_VM plus
 * a portfolio VM. The test loads holidays, a EONIA fixing at PAI_RATE and credit curve data for
 * two consecutive days, then prices a protection buyer and a smaller protection seller on both
 * days. Each trade's VM is checked against its PV change less one day's interest, the seller's VM
 * against the buyer's scaled by notional, and the portfolio VM against their sum. A later day with
 * a bundle but no credit data yields empty results.
 */
package com.melranex.margining.credit;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.google.inject.Module;
import com.google.inject.PrivateBinder;
import com.google.inject.name.Names;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.analytics.financial.model.interestrate.curve.YieldCurve;
import com.melranex.analytics.math.curve.InterpolatedDoublesCurve;
import com.melranex.analytics.math.interpolation.CombinedInterpolatorExtrapolator;
import com.melranex.analytics.math.interpolation.FlatExtrapolator1D;
import com.melranex.analytics.math.interpolation.LinearInterpolator1D;
import com.melranex.core.position.impl.SimpleTrade;
import com.melranex.financial.analytics.isda.credit.CreditCurveData;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataKey;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataSnapshot;
import com.melranex.financial.security.credit.StandardCDSSecurity;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.CoreBinder;
import com.melranex.margining.core.MarginEnvironment;
import com.melranex.margining.core.MarginEnvironmentFactory;
import com.melranex.margining.core.MarginMethodology;
import com.melranex.margining.core.MarginMethodologyId;
import com.melranex.margining.core.MethodologyBindings;
import com.melranex.margining.core.MethodologyModule;
import com.melranex.margining.core.data.CoreLoadRequests;
import com.melranex.margining.core.data.MarginData;
import com.melranex.margining.core.data.credit.MarginCreditDataLoadRequest;
import com.melranex.margining.core.data.credit.MarginCreditDataLoadRequestHandler;
import com.melranex.margining.core.engine.DefaultEngineInvoker;
import com.melranex.margining.core.engine.EngineInvoker;
import com.melranex.margining.core.market.MapMarginMarketDataBundle;
import com.melranex.margining.core.market.MarketDataStore;
import com.melranex.margining.core.request.DefaultPortfolioMeasure;
import com.melranex.margining.core.request.DefaultPortfolioMeasureRequest;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginMethodologyRequest;
import com.melranex.margining.core.request.MarginRequestHandler;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.PortfolioMeasureRequest;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.result.MarginResults;
import com.melranex.margining.core.result.conversion.DefaultMarginTradeResultsBuilder;
import com.melranex.margining.core.result.conversion.MarginTradeResultsBuilder;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.scenario.MarginScenarioIdImpl;
import com.melranex.margining.core.trade.ImmutableMarginPortfolio;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.sesame.trade.CreditDefaultSwapTrade;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.timeseries.date.localdate.ImmutableLocalDateDoubleTimeSeries;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;
import com.melranex.util.time.Tenor;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import org.testng.annotations.Test;
import org.threeten.bp.LocalDate;

/**
 * Tests {@link CreditDerivativesPricer} with credit data loaded as a methodology loads it.
 */
@Test
public class CreditDerivativesPricerTest {

  private static final LocalDate MONDAY = LocalDate.of(2015, 3, 2);
  /**
   * The next calendar day; the VM check charges one day of price alignment interest between these
   * two dates.
   */
  private static final LocalDate TUESDAY = MONDAY.plusDays(1);
  private static final MarginMethodologyId CREDIT = MarginMethodologyId.of("Credit", "1");
  /**
   * Every trade measure, whether asked for or read back, uses this scenario.
   */
  private static final MarginScenarioId SCENARIO = MarginScenarioIdImpl.of(CREDIT, CreditScenarioType.VM, "CREDIT_VM");
  private static final PortfolioMeasure PORTFOLIO_VM = DefaultPortfolioMeasure.builder().name("VM").type(MeasureType.VM).build();
  /**
   * Loaded as the EONIA fixing for MONDAY; on a Monday PV of 100,000 the one-day charge is 100000
   * * 0.01 / 360, about 2.78.
   */
  private static final double PAI_RATE = 0.01;

  /** Registers the credit data handler and a request handler running the pricer, as a methodology does. */
  private static final class CreditMethodology implements MarginMethodology, MethodologyBindings {
    @Override
    public Set<Module> getRequiredModules() {
      // The methodology's module is built from this object, which also provides the bindings
      // below.
      return ImmutableSet.of(new MethodologyModule(this));
    }

    @Override
    public MarginMethodologyId getId() {
      return CREDIT;
    }

    @Override
    public void configureCoreBindings(CoreBinder coreBinder) {
      // Lets MarginData.loadData accept the credit data load requests built by creditData.
      coreBinder.bindMarginDataRequestHandler(MarginCreditDataLoadRequestHandler.class);
      // Routes CreditRequest instances to CreditRequestHandler.
      coreBinder.bindMarginRequestHandler(CreditRequestHandler.class);
    }

    @Override
    public void configureModuleBindings(PrivateBinder binder) {
      binder.bind(MarginTradeResultsBuilder.class).to(DefaultMarginTradeResultsBuilder.class);
      binder.bind(EngineInvoker.class).to(DefaultEngineInvoker.class);
      binder.bind(Integer.class).annotatedWith(Names.named("partitionSize")).toInstance(10);
    }
  }

  /** Prices credit requests, asking for their trade measures. */
  private static final class CreditRequestHandler implements MarginRequestHandler<CreditRequest> {
    private final CreditDerivativesPricer _pricer;

    @Inject
    CreditRequestHandler(CreditDerivativesPricer pricer) {
      _pricer = pricer;
    }

    @Override
    public Class<CreditRequest> getRequestType() {
      return CreditRequest.class;
    }

    @Override
    public MarginResults handle(MarginPortfolio portfolio, CreditRequest request) {
      // The trade measures go in as a new set, and the request is passed too, so its portfolio VM
      // measure reaches the pricer with it.
      return _pricer.evaluate(portfolio, Sets.newHashSet(request.getTradeMeasures()), request, CREDIT);
    }
  }

  /** Asks for the PV of the trades in the trade currency and the VM of the portfolio. */
  private static final class CreditRequest implements MarginMethodologyRequest {
    private final LocalDate _date;

    CreditRequest(LocalDate date) {
      _date = date;
    }

    @Override
    public LocalDate getBaseValuationDate() {
      return _date;
    }

    @Override
    public Currency getBaseCurrency() {
      return Currency.EUR;
    }

    @Override
    public List<TradeMeasure> getTradeMeasures() {
      // Only the PV is asked for at trade level, yet the test also finds a VM for each trade in
      // the trade results.
      return ImmutableList.of(measure(MeasureType.PV));
    }

    @Override
    public PortfolioMeasureRequest getPortfolioRequest() {
      // A single portfolio measure, read back under
      // DefaultPortfolioMeasureRequest.DEFAULT_GROUP_NAME.
      return DefaultPortfolioMeasureRequest.builder().measures(PORTFOLIO_VM).build();
    }
  }

  public void pvAndVmOfCdsTradesFollowTheSpreads() {
    // The environment holds only this methodology, so every request goes to CreditRequestHandler.
    MarginEnvironment env = MarginEnvironmentFactory.buildBasicEnvironment(new CreditMethodology());
    MarginData data = env.getMarginData();
    data.loadData(CoreLoadRequests.holidays(ImmutableMultimap.of("EUTA", LocalDate.of(2015, 12, 25))));
    // The fixing exists for MONDAY only, the day whose PV the interest is charged on.
    data.loadData(CoreLoadRequests.fixings(ImmutableMap.of("EUR-EONIA-OIS-COMPOUND",
        ImmutableLocalDateDoubleTimeSeries.builder().put(MONDAY, PAI_RATE).build())));
    // spreads widen from Monday to Tuesday
    data.loadData(creditData(MONDAY, 0.0080, 0.0100));
    // The 1Y spread goes from 0.0080 to 0.0100 and the 5Y spread from 0.0100 to 0.0150.
    data.loadData(creditData(TUESDAY, 0.0100, 0.0150));
    // The buyer has 10 million notional and the seller 4 million, which gives the 0.4 ratio
    // checked below.
    CreditDefaultSwapTrade buyer = trade(true, 10e6);
    CreditDefaultSwapTrade seller = trade(false, 4e6);
    MarginPortfolio portfolio = ImmutableMarginPortfolio.ofTrades(ImmutableList.of(buyer, seller));
    // Each day is priced with the credit data loaded for that date.
    MarginResults monday = env.getMarginCalculator().calculate(portfolio, new CreditRequest(MONDAY));
    MarginResults tuesday = env.getMarginCalculator().calculate(portfolio, new CreditRequest(TUESDAY));

    // With the bounds below this must lie between 10e6 * 0.002 * 4 = 80,000 and 10e6 * 0.005 * 5 =
    // 250,000.
    double buyerVm = amount(tuesday, buyer, MeasureType.VM);
    double sellerVm = amount(tuesday, seller, MeasureType.VM);
    for (CreditDefaultSwapTrade trade : ImmutableList.of(buyer, seller)) {
      double pvMonday = amount(monday, trade, MeasureType.PV);
      double pvTuesday = amount(tuesday, trade, MeasureType.PV);
      // VM is the PV change less the price alignment interest on Monday's PV for one day
      assertEquals(amount(tuesday, trade, MeasureType.VM), pvTuesday - pvMonday - pvMonday * PAI_RATE / 360, 1e-6);
    }
    // the protection buyer gains as the spreads widen by 20bp (1Y) to 50bp (5Y), on a risky annuity of 4 to 5
    assertTrue(buyerVm > 10e6 * 0.002 * 4 && buyerVm < 10e6 * 0.005 * 5, "VM " + buyerVm);
    // The seller is on the other side with 4/10 of the notional, so its VM is the buyer's times
    // -0.4; the interest term scales with notional in the same way.
    assertEquals(sellerVm, -0.4 * buyerVm, 1e-6);
    // Portfolio results are keyed by group name and measure; with no grouping asked for, the
    // default group holds both trades.
    Result<MultipleCurrencyAmount> portfolioVm = tuesday.getPortfolioResults().getValues()
        .get(DefaultPortfolioMeasureRequest.DEFAULT_GROUP_NAME, PORTFOLIO_VM);
    // The portfolio VM in EUR equals the sum of the two trade VMs.
    assertEquals(portfolioVm.getValue().getAmount(Currency.EUR), buyerVm + sellerVm, 1e-6);

    // a scenario without credit data: the pricer does not run the engine
    LocalDate wednesday = TUESDAY.plusDays(1);
    // The bundle is written straight into the MarketDataStore for the scenario, so that date has
    // market data but no credit curves.
    env.getInjector().getInstance(MarketDataStore.class).addMarketDataBundle(
        wednesday, SCENARIO, MapMarginMarketDataBundle.builder().baseCurrency(Currency.EUR).build());
    MarginResults empty = env.getMarginCalculator().calculate(portfolio, new CreditRequest(wednesday));
    // Neither trade nor portfolio results come back for a date without credit data.
    assertTrue(empty.getTradeResults().getResults().isEmpty());
    assertTrue(empty.getPortfolioResults().getValues().isEmpty());
  }

  /** The credit data of a day: the ACME curve at 40% recovery with its 1Y and 5Y par spreads, discounting at 1%. */
  private static MarginCreditDataLoadRequest creditData(LocalDate date, double oneYear, double fiveYears) {
    // Par spreads at 1Y and 5Y only, with a recovery rate of 0.4.
    CreditCurveData acme = CreditCurveData.of(ImmutableMap.of(Tenor.ONE_YEAR, oneYear, Tenor.FIVE_YEARS, fiveYears), 0.4);
    CreditCurveDataSnapshot snapshot = CreditCurveDataSnapshot.of("CDS", ImmutableMap.of(CreditCurveDataKey.of("ACME", Currency.EUR), acme));
    // Linear between times 1 and 10, both at 0.01, with flat extrapolation on each side, so the
    // curve gives 0.01 at every time.
    YieldAndDiscountCurve discounting = new YieldCurve("EUR-OIS", InterpolatedDoublesCurve.from(new double[] {1, 10},
        new double[] {0.01, 0.01}, new CombinedInterpolatorExtrapolator(new LinearInterpolator1D(), new FlatExtrapolator1D(),
                                                                          new FlatExtrapolator1D()), "EUR-OIS"));
    // Bundles the snapshot and the EUR discounting curve for the date, the currency and this
    // methodology.
    return CoreLoadRequests.creditData(date, Currency.EUR, CREDIT, snapshot, ImmutableMap.of(Currency.EUR, discounting));
  }

  private static CreditDefaultSwapTrade trade(boolean buyProtection, double notional) {
    // A 1% coupon on the given notional; the flag says whether the trade buys protection.
    StandardCDSSecurity cds = new StandardCDSSecurity(buyProtection, ExternalId.of("RED", "ACME"), Currency.EUR, notional, 0.01,
                                                      LocalDate.of(2014, 12, 20), LocalDate.of(2019, 12, 20));
    return new CreditDefaultSwapTrade(new SimpleTrade(cds, BigDecimal.ONE, null, LocalDate.of(2014, 12, 19), null));
  }

  private static TradeMeasure measure(MeasureType type) {
    // Built afresh on each call; lookups in the results rely on equality with the measure the
    // pricer stored.
    return DefaultTradeMeasure.builder().currency(MarginCurrency.TRADE).scenario(SCENARIO).type(type)
        .valuationDate(MarginValuationDate.CURRENT).build();
  }

  private static double amount(MarginResults results, TradeWrapper<?> trade, MeasureType type) {
    Result<?> result = results.getTradeResults().getResults().get(trade, measure(type));
    // The trade result's value is cast to a multi-currency amount and its EUR part is returned.
    return ((MultipleCurrencyAmount) result.getValue()).getAmount(Currency.EUR);
  }
}
