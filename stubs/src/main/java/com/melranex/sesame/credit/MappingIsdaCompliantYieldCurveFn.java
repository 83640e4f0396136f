// Stand-in for the missing platform: maps the curves of a multicurve bundle to ISDA yield curves.
package com.melranex.sesame.credit;

import com.melranex.util.ArgumentChecker;

/**
 * Maps the discounting curves of a named multicurve bundle in the market data to ISDA yield curves.
 */
public class MappingIsdaCompliantYieldCurveFn implements IsdaCompliantYieldCurveFn {

  private final String _multicurveName;

  /**
   * @param multicurveName  the name of the multicurve bundle
   */
  public MappingIsdaCompliantYieldCurveFn(String multicurveName) {
    _multicurveName = ArgumentChecker.notNull(multicurveName, "multicurveName");
  }
}
