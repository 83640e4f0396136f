package com.melranex.margining.core.convention;

import com.google.common.collect.ImmutableMap;
import com.melranex.MelraNexRuntimeException;
import com.melranex.analytics.financial.instrument.index.IndexPrice;
import com.melranex.financial.security.swap.InterpolationMethod;
import com.melranex.util.money.Currency;

import java.util.Map;
import java.util.Set;

/**
 * Helper class for inflation indices
 */
public class InflationDataUtils {

  private InflationDataUtils() {
  }

  /**
   * Each key is repeated as the first constructor argument, which names the IndexPrice, so the two
   * must match. ImmutableMap.of rejects duplicate keys when the class loads. Lags: EUR entries 3
   * and UK-RPI 2; spot lag 2 for EUR and 0 for UK-RPI. Only FRCPIX interpolates.
   */
  private static final Map<String, InflationData> DATA = ImmutableMap.of(
      "EUR.FRCPIX", new InflationData("EUR.FRCPIX", Currency.EUR, 3, InterpolationMethod.MONTH_START_LINEAR, 2),
      "EUR.HICPXT", new InflationData("EUR.HICPXT", Currency.EUR, 3, InterpolationMethod.NONE, 2),
      "GBP.UK-RPI", new InflationData("GBP.UK-RPI", Currency.GBP, 2, InterpolationMethod.NONE, 0)
  );

  /**
   * Get all inflation index names
   * @return  the name set
   */
  public static Set<String> getIndexNames() {
    // Immutable view of the keys, so callers cannot register new indices through it.
    return DATA.keySet();
  }

  /**
   * Get the default inflation lag
   * @param name  the inflation index identifier
   * @return  the default inflation lag
   */
  public static int getDefaultLag(String name) {
    return getData(name)._defaultLag;
  }

  /**
   * Get the default inflation interpolation method
   * @param name  the inflation index identifier
   * @return  the default inflation interpolation method
   */
  public static InterpolationMethod getInterpolationMethod(String name) {
    return getData(name)._interpolation;
  }

  /**
   * Get the currency of an inflation index
   * @param name  the inflation index identifier
   * @return  the currency
   */
  public static Currency getCurrency(String name) {
    return getData(name)._currency;
  }

  /**
   * Get the index price
   * @param name  the inflation index identifier
   * @return  the index price
   */
  public static IndexPrice getIndex(String name) {
    return getData(name)._index;
  }

  /**
   * Get the spot lag for the inflation index
   * @param name  the inflation index identifier
   * @return  the spot lag
   */
  public static int getSpotLag(String name) {
    return getData(name)._spotLag;
  }

  /**
   * determine if the name is an inflation curve
   * @param name  the curve name
   * @return true if it relates to an inflation curve
   */
  public static boolean isInflationCurve(final String name) {
    // The dot is regex-escaped so it splits on a literal dot. Only the first two segments are
    // compared, so "EUR.HICPXT.Curve" checks "EUR.HICPXT" and returns true.
    String[] split = name.split("\\.");
    // A name with no dot, such as "EUR" or "EUR.", throws here rather than returning false. A
    // two-part name that is not in the table returns false.
    if (split.length < 2) {
      throw new MelraNexRuntimeException("Unsupported Eurex Inflation index: " + name + ". " +
          "Indices should be of the format '{currency}.{name}'");
    }
    return getIndexNames().contains(split[0] + "." + split[1]);
  }

  /**
   * Every public getter goes through here, so an unknown index fails fast instead of yielding null
   * or a default lag.
   */
  private static InflationData getData(String name) {
    InflationData data = DATA.get(name);
    if (data == null) {
      throw new MelraNexRuntimeException("Unsupported Eurex Inflation index: " + name);
    }
    return data;
  }

  /**
   * One immutable holder per table entry, built once when the class loads.
   */
  private static class InflationData {

    /** The index */
    private final IndexPrice _index;
    /** The currency */
    private final Currency _currency;
    /** The default lag */
    private final int _defaultLag;
    /** The interpolation method */
    private final InterpolationMethod _interpolation;
    /** The spot lag */
    private final int _spotLag;

    private InflationData(String name, Currency currency, int defaultLag, InterpolationMethod interpolation, int spotLag) {
      // Built from the same name and currency as the entry, so getIndex and getCurrency stay
      // consistent.
      _index = new IndexPrice(name, currency);
      _interpolation = interpolation;
      _currency = currency;
      _defaultLag = defaultLag;
      _spotLag = spotLag;
    }
  }
}
