package com.melranex.margining.eurex.prisma.replication.market;

import com.melranex.id.ExternalId;
import com.melranex.id.UniqueId;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexSeriesDefinition;
import com.melranex.util.ArgumentChecker;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Static identifier utilities for Eurex within MelraNex.
 */
public final class EurexIdUtils {
  /**
   * The standard external scheme.
   */
  public static final String EUREX_EXTERNAL_SCHEME = "EUREX";
  /*
    Internal id counter for ensuring unique trade ids.
   */
  private static final AtomicLong s_tradeId = new AtomicLong(1);

  /**
   * Holds only static helpers, so it is never instantiated.
   */
  private EurexIdUtils() {
  }

  /**
   * Converts the provided ExternalId to an MelraNex unique identifier for observing a PRISMA Cleared ETD DV01 margin component.
   * @param securityId the ETD security ID
   * @return the risk key for the PRISMA derived dv01
   */
  public static ExternalId toEtdDv01Id(ExternalId securityId) {
    // The suffix keeps the scheme and yields an id distinct from the security's own, e.g.
    // "FGBL202403" becomes "FGBL202403[dv01]".
    String value = securityId.getValue() + "[dv01]";
    return ExternalId.of(securityId.getScheme(), value);
  }

  /**
   * Converts the provided ExternalId, which should represent an ETD future within MelraNex, to
   * an MelraNex unique identifier for observing a PRISMA Cleared ETD delta margin component.
   * @param securityId the ETF/ETD security
   * @return the unique identifier of the PRISMA Cleared ETD delta margin for the future
   */
  public static ExternalId toEtdDeltaId(ExternalId securityId) {
    // Same pattern as the dv01 id, with a "[delta]" suffix.
    String value = securityId.getValue() + "[delta]";
    return ExternalId.of(securityId.getScheme(), value);
  }

  /**
   * Converts the provided ExternalId, which should represent an ETD contract within MelraNex, to
   * an MelraNex unique identifier for observing a PRISMA Cleared ETD's neutral price.
   * @param securityId the ETF/ETD security
   * @return the unique identifier of the PRISMA Cleared ETD's neutral price for the contract
   */
  public static ExternalId toNeutralPrice(ExternalId securityId) {
    // Same pattern, with a "[neutralPrice]" suffix.
    String value = securityId.getValue() + "[neutralPrice]";
    return ExternalId.of(securityId.getScheme(), value);
  }

  /**
   * Converts the provided ExternalId, which should represent an ETD contract within MelraNex, to
   * an MelraNex unique identifier for observing a PRISMA Cleared ETD's provided settlement price.
   * @param securityId the ETF/ETD security
   * @return the unique identifier of the PRISMA Cleared ETD's settlement price for the contract
   */
  public static ExternalId toSettlementPrice(ExternalId securityId) {
    // Same pattern, with a "[settlementPrice]" suffix.
    String value = securityId.getValue() + "[settlementPrice]";
    return ExternalId.of(securityId.getScheme(), value);
  }


  /**
   * Builds the Standard Eurex External Identifier for a Cleared Eurex ETD Future Security
   * @param productId the product Id
   * @param expiryYear the 4 digit expiry year
   * @param expiryMonth the 1-indexed expiry month
   * @return the standard external ID
   */
  public static ExternalId buildClearedEtdFutureSecurityId(String productId, int expiryYear, int expiryMonth) {
    ArgumentChecker.notEmpty(productId, "productId");
    ArgumentChecker.isTrue(expiryYear >= 1000 && expiryYear <= 9999, "Invalid expiry year: ", expiryYear);
    ArgumentChecker.isTrue(expiryMonth >= 1 && expiryMonth <= 12, "Invalid expiry month: ", expiryMonth);
    // Month is zero-padded so the date part has a fixed width, e.g. "FGBL", 2024, 3 gives
    // "FGBL202403".
    String id = new StringBuilder(16)
        .append(productId)
        .append(expiryYear)
        .append(expiryMonth < 10 ? "0" : "")
        .append(expiryMonth)
        .toString();
    return ExternalId.of(EUREX_EXTERNAL_SCHEME, id);
  }

  /**
   * Builds the Standard Eurex External Identifier for a Cleared Eurex ETD Option Security
   * @param productId the product Id
   * @param expiryYear the 4 digit expiry year
   * @param expiryMonth the 1-indexed expiry month
   * @param version the numeric contract version
   * @param callPut "C" or "P" for Call or Put options respectively
   * @param exercisePrice the exercise price for the option
   * @return the standard external ID
   */
  public static ExternalId buildClearedEtdOptionSecurityId(String productId, int expiryYear, int expiryMonth, int version, String callPut, double exercisePrice) {
    ArgumentChecker.notEmpty(productId, "productId");
    ArgumentChecker.isTrue(expiryYear >= 1000 && expiryYear <= 9999, "Invalid expiry year: ", expiryYear);
    ArgumentChecker.isTrue(expiryMonth >= 1 && expiryMonth <= 12, "Invalid expiry month: ", expiryMonth);
    validateCallPut(callPut);
    // The version is appended unpadded right after the two-digit month, e.g. "OGBL", 2024, 6, 0,
    // "C", 130.0 gives "OGBL2024060C130".
    String id = new StringBuilder(32)
        .append(productId)
        .append(expiryYear)
        .append(expiryMonth < 10 ? "0" : "")
        .append(expiryMonth)
        .append(version)
        .append(callPut)
        .append(formatDouble(exercisePrice))
        .toString();
    return ExternalId.of(EUREX_EXTERNAL_SCHEME, id);
  }

  /**
   * Builds the Standard Eurex External Identifier for a Cleared Eurex Flex Future Security
   * @param productId the product Id
   * @param expiryYear the 4 digit expiry year
   * @param expiryMonth the 1-indexed expiry month
   * @param expiryDay the 1-indexed expiry day
   * @param settlementType the type of settlement
   * @return the standard external ID
   */
  public static ExternalId buildClearedEtdFlexFutureSecurityId(String productId, int expiryYear,
                                                               int expiryMonth, int expiryDay, String settlementType) {
    ArgumentChecker.notEmpty(productId, "productId");
    ArgumentChecker.isTrue(expiryYear >= 1000 && expiryYear <= 9999, "Invalid expiry year: ", expiryYear);
    ArgumentChecker.isTrue(expiryMonth >= 1 && expiryMonth <= 12, "Invalid expiry month: ", expiryMonth);
    ArgumentChecker.isTrue(expiryDay >= 1 && expiryDay <= 31, "Invalid expiry day %s", expiryDay);
    validateSettlementType(settlementType);

    // Day is padded like the month, e.g. "FGBL", 2024, 3, 8, "C" gives "FGBL20240308C". The day is
    // only range-checked against 1 to 31, not against the month.
    String id = new StringBuilder(20)
        .append(productId)
        .append(expiryYear)
        .append(expiryMonth < 10 ? "0" : "")
        .append(expiryMonth)
        .append(expiryDay < 10 ? "0" : "")
        .append(expiryDay)
        .append(settlementType)
        .toString();
    return ExternalId.of(EUREX_EXTERNAL_SCHEME, id);
  }

  /**
   * Builds the Standard Eurex External Identifier for a Cleared Eurex Flex Option Security
   * @param productId the product Id
   * @param expiryYear the non-negative expiry year
   * @param expiryMonth the 1-indexed expiry month
   * @param expiryDay the 1-indexed expiry day
   * @param version the numeric contract version
   * @param settlementType the type of settlement
   * @param callPut "C" or "P" for Call or Put options respectively
   * @param exercisePrice the exercise price for the option
   * @param exerciseStyle the exercise style
   * @return the standard external ID
   */
  public static ExternalId buildClearedEtdFlexOptionSecurityId(String productId, int expiryYear, int expiryMonth,
                                                               int expiryDay, int version, String settlementType,
                                                               String callPut, double exercisePrice,
                                                               String exerciseStyle) {
    ArgumentChecker.notEmpty(productId, "productId");
    // This builder only checks that the year is not negative, unlike the others, so the year field
    // is not held to four digits here.
    ArgumentChecker.notNegative(expiryYear, "expiryYear");
    ArgumentChecker.isTrue(expiryMonth >= 1 && expiryMonth <= 12, "Invalid expiry month %s", expiryMonth);
    ArgumentChecker.isTrue(expiryDay >= 1 && expiryDay <= 31, "Invalid expiry day %s", expiryDay);
    validateSettlementType(settlementType);
    validateExerciseStyle(exerciseStyle);
    validateCallPut(callPut);
    ArgumentChecker.notNull(exercisePrice, "exercisePrice");
    ArgumentChecker.notEmpty(exerciseStyle, "exerciseStyle");
    // Only the first letter of the exercise style is appended, so "E" and "EUROPEAN" give the same
    // id. Example: "OGBL", 2024, 6, 21, version 0, settlement "C", "P", 130.5, "AMERICAN" gives
    // "OGBL202406210CP130.5A".
    String id = new StringBuilder(32)
        .append(productId)
        .append(expiryYear)
        .append(expiryMonth < 10 ? "0" : "")
        .append(expiryMonth)
        .append(expiryDay < 10 ? "0" : "")
        .append(expiryDay)
        .append(version)
        .append(settlementType)
        .append(callPut)
        .append(formatDouble(exercisePrice))
        .append(exerciseStyle.substring(0, 1))
        .toString();
    return ExternalId.of(EUREX_EXTERNAL_SCHEME, id);

  }

  /**
   * Double.toString gives "130.0" for 130, so the trailing ".0" is cut to keep whole prices short
   * in ids, e.g. 130.0 becomes "130" while 130.5 stays "130.5". Values Java prints in exponent
   * form, such as 1.0E7, do not end in ".0" and are kept as printed.
   */
  private static String formatDouble(double exercisePrice) {
    String value = Double.toString(exercisePrice);
    return value.endsWith(".0") ? value.substring(0, value.length() - 2) : value;
  }

  private static void validateSettlementType(String settlementType) {
    try {
      // valueOf throws IllegalArgumentException for names outside the enum, and it is rethrown
      // with the accepted codes. A null name throws NullPointerException, which is not caught
      // here.
      EurexSeriesDefinition.SettlementType.valueOf(settlementType);
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException("Invalid value for Settlement Type '" + settlementType + "'. Valid values "
          + "are 'C', 'E', 'D', 'N', 'P', 'S', 'T', 'A'");
    }

  }

  private static void validateExerciseStyle(String exerciseStyle) {
    // Both the one-letter and the full upper-case forms are accepted. Matching is case-sensitive,
    // and switching on a null string throws NullPointerException.
    switch (exerciseStyle) {
      case "E":
      case "EUROPEAN":
        break;
      case "A":
      case "AMERICAN":
        break;
      default:
        throw new IllegalArgumentException("Invalid value for Exercise Style '" + exerciseStyle + "'. Valid values "
            + "are 'E', 'EUROPEAN', 'A', 'AMERICAN'");
    }
  }

  private static void validateCallPut(String callPut) {
    // Comparing the literal first means null fails both checks and is rejected with
    // IllegalArgumentException. Only upper-case "C" and "P" pass.
    if (!"P".equals(callPut) && !"C".equals(callPut)) {
      throw new IllegalArgumentException("Invalid value for Call Put Flag '" + callPut + "'. Valid values "
          + "are 'C' and 'P'");
    }
  }


  /**
   * Returns the next available Eurex clearing trade id
   * @return the eurex id taken from an incrementing counter
   */
  public static UniqueId nextTradeId() {
    // getAndIncrement is atomic, so concurrent callers each get a distinct value. The first id
    // issued is "1", and the counter restarts with each class load.
    long next = s_tradeId.getAndIncrement();
    return UniqueId.of(EUREX_EXTERNAL_SCHEME, Long.toString(next));
  }
}
