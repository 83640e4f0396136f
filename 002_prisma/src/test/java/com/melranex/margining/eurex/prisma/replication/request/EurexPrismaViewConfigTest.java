/*
 * Builds a small engine by hand (config and convention masters, an empty holiday store, a
 * time-series master), puts flat EONIA and EURIBOR 6M curves into a market data environment, reads
 * a swap and a FRA from an in-line OTC trade file and runs three columns through the Eurex view
 * configuration. The expected present value, par rate and bucketed PV01 are then rebuilt in closed
 * form with the same days/360 times. Any change in curve interpolation, day count or projection
 * therefore shows as a mismatch. The curve helper stores each curve definition in the config
 * master before the view runs, and the PV01 labels checked at the end match those definition
 * nodes.
 */
package com.melranex.margining.eurex.prisma.replication.request;

import static org.testng.Assert.assertEquals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.melranex.analytics.financial.instrument.index.IborIndex;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.analytics.financial.provider.curve.CurveBuildingBlockBundle;
import com.melranex.analytics.financial.provider.description.interestrate.MulticurveProviderDiscount;
import com.melranex.core.config.ConfigSource;
import com.melranex.core.config.impl.ConfigItem;
import com.melranex.core.convention.ConventionSource;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.core.historicaltimeseries.HistoricalTimeSeriesSource;
import com.melranex.financial.analytics.DoubleLabelledMatrix1D;
import com.melranex.financial.analytics.curve.CurveDefinition;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.financial.convention.businessday.BusinessDayConventions;
import com.melranex.financial.convention.daycount.DayCounts;
import com.melranex.margining.core.convention.EUConventions;
import com.melranex.margining.core.engine.EngineDayCountDecorator;
import com.melranex.margining.core.engine.EngineModule;
import com.melranex.margining.eurex.prisma.replication.market.EurexCurveBuilder;
import com.melranex.margining.eurex.prisma.replication.trade.parsers.EurexOtcTradeFileReader;
import com.melranex.master.config.ConfigMaster;
import com.melranex.master.config.ConfigMasterUtils;
import com.melranex.master.convention.ConventionMaster;
import com.melranex.master.historicaltimeseries.HistoricalTimeSeriesMaster;
import com.melranex.master.holiday.impl.SimpleInMemoryHolidayStore;
import com.melranex.sesame.MulticurveBundle;
import com.melranex.sesame.config.ConfigBuilder;
import com.melranex.sesame.engine.CalculationArguments;
import com.melranex.sesame.engine.ComponentMap;
import com.melranex.sesame.engine.DefaultEngine;
import com.melranex.sesame.engine.Engine;
import com.melranex.sesame.engine.ResultRow;
import com.melranex.sesame.engine.Results;
import com.melranex.sesame.engine.ViewFactory;
import com.melranex.sesame.function.AvailableOutputs;
import com.melranex.sesame.marketdata.MarketDataEnvironmentBuilder;
import com.melranex.sesame.marketdata.MulticurveId;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.time.Tenor;
import com.melranex.util.tuple.Pairs;

import java.io.StringReader;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.testng.annotations.Test;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.Period;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.temporal.ChronoUnit;

/**
 * Prices a two-period swap and a FRA through the Eurex view configuration and the engine, on flat curves
 * (EONIA 2%, EURIBOR 6M 3%, continuous ACT/360, no holidays), against values worked out by hand.
 */
public class EurexPrismaViewConfigTest {

  private static final LocalDate VAL = LocalDate.of(2016, 1, 6);
  /**
   * Dates are day/month/year, so 01/03/2016 to 01/03/2017 gives the periods 1 Mar to 1 Sep 2016
   * (184 days) and 1 Sep 2016 to 1 Mar 2017 (181 days). The header repeats the leg columns once
   * per leg, so each row holds the fixed leg and then the floating leg: 2.5 fixed against EURIBOR
   * at zero spread on 1,000,000.
   */
  private static final String TRADES = "internalTradeID,tradeType,currency,effectiveDate,terminationDate"
      + (",legType,notional,legIndex,legSpread,interestFixedAmount,paymentPeriod,compoundingIndexPeriod,compounding,stub,"
      + "firstRate,firstInterpolationTenor,secondInterpolationTenor,dayCountMethod,businessDayConvention,adjustment,"
      + "paymentCalendar,rollMethod").repeat(2) + "\n"
      + "IRS,IRS,EUR,01/03/2016,01/03/2017,fixedLeg,1000000,,2.5,,6M,,,,,,,ACT/360,MODFOLLOWING,,EUTA,,"
      + "floatingLeg,1000000,EURIBOR,0,,6M,,,,,,,ACT/360,MODFOLLOWING,,EUTA,\n"
      + "FRA,FRA,EUR,01/03/2016,01/09/2016,fixedLeg,1000000,,2.5,,6M,,,,,,,ACT/360,MODFOLLOWING,,EUTA,,"
      + "floatingLeg,1000000,EURIBOR,0,,6M,,,,,,,ACT/360,MODFOLLOWING,,EUTA,\n";

  @Test
  public void swapAndFraOnFlatCurves() {
    ConfigMaster configMaster = new ConfigMaster();
    ConventionMaster conventions = new ConventionMaster();
    EUConventions.INSTANCE.init(conventions);
    // The store stays empty, and 1 Mar 2016, 1 Sep 2016 and 1 Mar 2017 are weekdays, so modified
    // following moves no date and the hand computation can count plain calendar days.
    SimpleInMemoryHolidayStore holidays = new SimpleInMemoryHolidayStore();
    ComponentMap components = ComponentMap.of(ImmutableMap.of(ConfigSource.class, configMaster,
        ConventionSource.class, conventions, HolidaySource.class, holidays,
        HistoricalTimeSeriesSource.class, new HistoricalTimeSeriesMaster()));
    MulticurveProviderDiscount curves = new MulticurveProviderDiscount();
    // EONIA is the EUR discounting curve and EURIBOR 6M the forward curve of the 6M index, each a
    // flat zero rate; the names given here are the keys the PV01 vectors are read back with.
    curves.setCurve(Currency.EUR, curve("EUR.EONIA", 0.02, configMaster));
    curves.setCurve(new IborIndex(Currency.EUR, Period.ofMonths(6), 2, DayCounts.ACT_360,
        BusinessDayConventions.MODIFIED_FOLLOWING, true, "EUR-EURIBOR-Reuters-6M"), curve("EUR.EURIBOR.6M", 0.03, configMaster));

    EngineModule engineModule = new EngineModule();
    AvailableOutputs outputs = engineModule.createAvailableOutputs();
    ExecutorService executor = Executors.newSingleThreadExecutor();
    // The decorator gives the engine ACT/360, which is why the time helper divides calendar days
    // by 360.
    Engine engine = new EngineDayCountDecorator(new DefaultEngine(new ViewFactory(components, outputs),
        engineModule.createEngine(components), executor), DayCounts.ACT_360);
    List<TradeWrapper<?>> trades = EurexOtcTradeFileReader.parse(new StringReader(TRADES));
    // The multicurve bundle is added under id M, the same name passed as the first config
    // argument, and both the calculation and the market data are valued at the end of 6 Jan 2016
    // in UTC.
    Results results = engine.runView(
        ConfigBuilder.configureView("test", new EurexPrismaViewConfig(configMaster, outputs).createConfig("M", "I"),
            ConfigBuilder.column("Present Value"), ConfigBuilder.column("Par Rate"), ConfigBuilder.column("Bucketed PV01")),
        CalculationArguments.builder().valuationTime(VAL.atTime(LocalTime.MAX).atZone(ZoneOffset.UTC)).build(),
        new MarketDataEnvironmentBuilder().valuationTime(VAL.atTime(LocalTime.MAX).atZone(ZoneOffset.UTC))
            .add(MulticurveId.of("M"), new MulticurveBundle(curves, new CurveBuildingBlockBundle())).build(),
        trades);
    // Shutting down the single-thread executor keeps its worker thread from outliving the test.
    executor.shutdown();

    // swap: pay 2.5% on 184 and 181 days, receive EURIBOR (e^(0.03 tau) - 1) / tau, paid 2016-09-01 and 2017-03-01
    double[] tau = {184 / 360d, 181 / 360d};
    // The first payment is 239 days after the valuation date, so t = 0.6639 and the EONIA discount
    // factor is about e^-0.01328 = 0.98681.
    double[] df = {Math.exp(-0.02 * time(2016, 9, 1)), Math.exp(-0.02 * time(2017, 3, 1))};
    double pv = 0;
    double annuity = 0;
    double floating = 0;
    double pv01Eonia = 0;
    double pv01Euribor = 0;
    for (int i = 0; i < 2; i++) {
      // Receive the EURIBOR forward and pay fixed: in the first period, e^(0.03 x 184/360) - 1 =
      // 0.015452 against 0.025 x 0.51111 = 0.012778 gives a net flow of about 2674 EUR before
      // discounting.
      double flow = 1e6 * (Math.exp(0.03 * tau[i]) - 1 - 0.025 * tau[i]);
      pv += flow * df[i];
      annuity += tau[i] * df[i];
      floating += (Math.exp(0.03 * tau[i]) - 1) * df[i];
      // A 1bp rise in the EONIA zero rate changes each discount factor by -t x df x 1e-4, so each
      // net flow is weighted by its own payment time.
      pv01Eonia -= (i == 0 ? time(2016, 9, 1) : time(2017, 3, 1)) * flow * df[i] * 1e-4;
      // A 1bp rise in the EURIBOR zero rate raises each forward factor e^(0.03 tau) by tau x
      // e^(0.03 tau) x 1e-4; the fixed leg does not depend on this curve.
      pv01Euribor += 1e6 * tau[i] * Math.exp(0.03 * tau[i]) * df[i] * 1e-4;
    }
    // Rows follow the trade order and cells the column order: cell 0 is the PV, cell 1 the par
    // rate and cell 2 the bucketed PV01.
    ResultRow swap = results.get(0);
    assertEquals(((MultipleCurrencyAmount) swap.get(0).getResult().getValue()).getAmount(Currency.EUR), pv, 1e-6);
    // The par rate is the fixed rate that makes the legs equal: discounted floating amounts
    // divided by the discounted accrual fractions.
    assertEquals((Double) swap.get(1).getResult().getValue(), floating / annuity, 1e-12);
    BucketedCurveSensitivities pv01 = (BucketedCurveSensitivities) swap.get(2).getResult().getValue();
    // On a flat curve, the bucket sum is checked against the effect of a parallel 1bp shift
    // computed above.
    assertEquals(sum(pv01, "EUR.EONIA"), pv01Eonia, 1e-6);
    assertEquals(sum(pv01, "EUR.EURIBOR.6M"), pv01Euribor, 1e-6);

    // FRA paying 2.5% over 184 days from 2016-03-01: N tau (F - K) / (1 + tau F), discounted to its start
    double forward = (Math.exp(0.03 * tau[0]) - 1) / tau[0];
    // The FRA covers the swap's first period, so tau[0] and its forward are reused, and it is
    // discounted over the 55 days from 6 Jan to 1 Mar 2016.
    double fraPv = 1e6 * tau[0] * (forward - 0.025) / (1 + tau[0] * forward) * Math.exp(-0.02 * time(2016, 3, 1));
    assertEquals(((MultipleCurrencyAmount) results.get(1).get(0).getResult().getValue()).getAmount(Currency.EUR), fraPv, 1e-6);
  }

  /** A flat zero-rate curve on 6M, 1Y, 2Y and 5Y nodes, its definition stored as the loader stores it. */
  private static YieldAndDiscountCurve curve(String name, double rate, ConfigMaster configMaster) {
    ConfigMasterUtils.storeByName(configMaster, ConfigItem.of(new CurveDefinition(name, ImmutableList.of(
        EurexCurveBuilder.buildZeroRateCurveNode(Tenor.SIX_MONTHS), EurexCurveBuilder.buildZeroRateCurveNode(Tenor.ONE_YEAR),
        EurexCurveBuilder.buildZeroRateCurveNode(Tenor.TWO_YEARS), EurexCurveBuilder.buildZeroRateCurveNode(Tenor.FIVE_YEARS)))));
    return EurexCurveBuilder.buildZeroRateCurve(name, ImmutableList.of(0.5, 1d, 2d, 5d), ImmutableList.of(rate, rate, rate, rate));
  }

  private static double time(int year, int month, int day) {
    return ChronoUnit.DAYS.between(VAL, LocalDate.of(year, month, day)) / 360d;
  }

  private static double sum(BucketedCurveSensitivities sensitivities, String curve) {
    DoubleLabelledMatrix1D vector = sensitivities.getSensitivities().get(Pairs.of(curve, Currency.EUR));
    // Keys are the node ordinals 0 to 3, in the order of the four labels of the stored curve
    // definition.
    assertEquals(vector.getLabels(), new Object[] {"6M", "1Y", "2Y", "5Y"});
    assertEquals(vector.getKeys(), new Double[] {0d, 1d, 2d, 3d});
    double sum = 0;
    for (double value : vector.getValues()) {
      sum += value;
    }
    return sum;
  }
}
