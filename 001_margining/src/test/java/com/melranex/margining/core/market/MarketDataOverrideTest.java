package com.melranex.margining.core.market;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotEquals;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.analytics.financial.model.interestrate.curve.YieldCurve;
import com.melranex.analytics.math.curve.InterpolatedDoublesCurve;
import com.melranex.analytics.math.interpolation.LinearInterpolator1D;
import com.melranex.financial.currency.CurrencyPair;

import java.util.HashMap;
import java.util.Map;

import org.joda.beans.ser.JodaBeanSer;
import org.testng.annotations.Test;
import org.threeten.bp.LocalDate;

/**
 * Tests {@link MarketDataOverride}.
 */
@Test
public class MarketDataOverrideTest {

  private static final LocalDate DATE = LocalDate.of(2016, 3, 1);
  private static final CurrencyPair EUR_USD = CurrencyPair.parse("EUR/USD");
  private static final YieldCurve CURVE = new YieldCurve("EUR-OIS",
      new InterpolatedDoublesCurve(new double[] {1, 5}, new double[] {0.01, 0.02}, new LinearInterpolator1D(), true, "EUR-OIS"));

  /** An override is built once and changed through a copy, which leaves the original as it was. */
  public void overrideOfCurvesAndRates() {
    MarketDataOverride override = MarketDataOverride.builder()
        .referenceMarketDataDate(DATE)
        .yieldCurves(ImmutableMap.<String, YieldAndDiscountCurve>of("EUR-OIS", CURVE))
        .fxRates(ImmutableMap.of(EUR_USD, 1.1))
        .build();
    MarketDataOverride changed = override.toBuilder().fxRates(ImmutableMap.of(EUR_USD, 1.2)).build();
    assertEquals(changed.getFxRates(), ImmutableMap.of(EUR_USD, 1.2));
    assertEquals(changed.getYieldCurves(), ImmutableMap.of("EUR-OIS", CURVE));
    assertEquals(changed.getReferenceMarketDataDate(), DATE);
    assertEquals(override.getFxRates(), ImmutableMap.of(EUR_USD, 1.1));
    assertNotEquals(changed, override);
    assertEquals(override.toBuilder().build(), override);
  }

  /** Maps default to empty and are copied when built; the date and every rate are required. */
  public void defaultsCopiesAndRequiredValues() {
    Map<CurrencyPair, Double> rates = new HashMap<>();
    rates.put(EUR_USD, 1.1);
    MarketDataOverride override = MarketDataOverride.builder().referenceMarketDataDate(DATE).fxRates(rates).build();
    rates.put(EUR_USD, 1.3);
    assertEquals(override.getFxRates(), ImmutableMap.of(EUR_USD, 1.1));
    assertTrue(override.getYieldCurves().isEmpty());
    assertNotEquals(override.toBuilder().referenceMarketDataDate(DATE.plusDays(1)).build(), override);

    assertThrows(IllegalArgumentException.class, () -> MarketDataOverride.builder().build());
    rates.put(EUR_USD, null);
    assertThrows(NullPointerException.class, () -> MarketDataOverride.builder().referenceMarketDataDate(DATE).fxRates(rates).build());
  }

  public void xmlRoundTrip() {
    MarketDataOverride override = MarketDataOverride.builder().referenceMarketDataDate(DATE).fxRates(ImmutableMap.of(EUR_USD, 1.1)).build();
    String xml = JodaBeanSer.PRETTY.xmlWriter().write(override);
    assertEquals(JodaBeanSer.PRETTY.xmlReader().read(xml, MarketDataOverride.class), override);
  }
}
