// Stand-in for the missing platform: the external identifier schemes the margining code uses.
package com.melranex.core.id;

import com.melranex.id.ExternalId;
import com.melranex.id.ExternalScheme;

/**
 * Common external identifier schemes and factories for identifiers in them.
 */
public final class ExternalSchemes {

  /** ISDA names of indices and conventions, e.g. "EUR-EURIBOR-Reuters-6M". */
  public static final ExternalScheme ISDA = ExternalScheme.of("ISDA");
  /** ISDA holiday calendar codes, e.g. "EUTA". */
  public static final ExternalScheme ISDA_HOLIDAY = ExternalScheme.of("ISDA_HOLIDAY");
  /** Financial regions: a country code, or codes joined by '+', e.g. "GB" or "US+GB". */
  private static final ExternalScheme FINANCIAL = ExternalScheme.of("FINANCIAL_REGION");
  /** Securities made up from other data, e.g. curve quotes. */
  private static final ExternalScheme SYNTHETIC = ExternalScheme.of("SYNTHETIC");

  private ExternalSchemes() {
  }

  public static ExternalId isda(String name) {
    return ExternalId.of(ISDA, name);
  }

  public static ExternalId isdaHoliday(String code) {
    return ExternalId.of(ISDA_HOLIDAY, code);
  }

  public static ExternalId financialRegionId(String code) {
    return ExternalId.of(FINANCIAL, code);
  }

  public static ExternalId syntheticSecurityId(String value) {
    return ExternalId.of(SYNTHETIC, value);
  }
}
