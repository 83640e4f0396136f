// Stand-in for the missing platform: an ISO-4217 currency.
package com.melranex.util.money;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.joda.convert.FromString;
import org.joda.convert.ToString;

/**
 * A currency, identified by its three-letter upper-case code. Instances are interned, so {@code ==} works.
 */
public final class Currency implements Comparable<Currency>, Serializable {

  private static final long serialVersionUID = 1L;
  private static final ConcurrentMap<String, Currency> s_instances = new ConcurrentHashMap<>();

  public static final Currency USD = of("USD");
  public static final Currency EUR = of("EUR");
  public static final Currency JPY = of("JPY");
  public static final Currency GBP = of("GBP");
  public static final Currency CHF = of("CHF");
  public static final Currency AUD = of("AUD");
  public static final Currency CAD = of("CAD");
  public static final Currency NZD = of("NZD");
  public static final Currency DKK = of("DKK");
  public static final Currency SEK = of("SEK");
  public static final Currency NOK = of("NOK");
  public static final Currency PLN = of("PLN");
  public static final Currency CZK = of("CZK");
  public static final Currency HUF = of("HUF");
  public static final Currency HKD = of("HKD");
  public static final Currency SGD = of("SGD");
  public static final Currency ZAR = of("ZAR");
  public static final Currency MXN = of("MXN");

  private final String _code;

  private Currency(String code) {
    _code = code;
  }

  /**
   * Obtains the currency of a three-letter upper-case code.
   *
   * @param code  the code, e.g. "EUR"
   * @return the interned currency
   */
  @FromString
  public static Currency of(String code) {
    if (code == null || !code.matches("[A-Z]{3}")) {
      throw new IllegalArgumentException("Invalid currency code: " + code);
    }
    return s_instances.computeIfAbsent(code, Currency::new);
  }

  /**
   * Parses a code leniently (any case, surrounding spaces).
   *
   * @param code  the code
   * @return the interned currency
   */
  public static Currency parse(String code) {
    if (code == null) {
      throw new IllegalArgumentException("Currency code must not be null");
    }
    return of(code.trim().toUpperCase(Locale.ENGLISH));
  }

  @ToString
  public String getCode() {
    return _code;
  }

  private Object readResolve() {
    return of(_code);
  }

  @Override
  public int compareTo(Currency other) {
    return _code.compareTo(other._code);
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this || (obj instanceof Currency && _code.equals(((Currency) obj)._code));
  }

  @Override
  public int hashCode() {
    return _code.hashCode();
  }

  @Override
  public String toString() {
    return _code;
  }
}
