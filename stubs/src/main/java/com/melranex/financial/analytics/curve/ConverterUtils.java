// Stand-in for the missing platform: conversion of index conventions to analytics indices.
package com.melranex.financial.analytics.curve;

import com.melranex.analytics.financial.instrument.index.IborIndex;
import com.melranex.analytics.financial.instrument.index.IndexON;
import com.melranex.financial.convention.IborIndexConvention;
import com.melranex.financial.convention.OvernightIndexConvention;
import com.melranex.util.time.Tenor;

/**
 * Builds the analytics indices that curves are attached to from index conventions.
 */
public final class ConverterUtils {

  private ConverterUtils() {
  }

  /**
   * @param name  the index name
   * @param convention  the overnight index convention
   * @return the overnight index with the convention's currency, day count and publication lag
   */
  public static IndexON indexON(String name, OvernightIndexConvention convention) {
    return new IndexON(name, convention.getCurrency(), convention.getDayCount(), convention.getPublicationLag());
  }

  /**
   * @param name  the index name
   * @param convention  the ibor index convention
   * @param tenor  the index tenor
   * @return the ibor index with the convention's currency, spot lag, day count, business-day convention and
   *   end-of-month rule
   */
  public static IborIndex indexIbor(String name, IborIndexConvention convention, Tenor tenor) {
    return new IborIndex(convention.getCurrency(), tenor.getPeriod(), convention.getSettlementDays(),
        convention.getDayCount(), convention.getBusinessDayConvention(), convention.isIsEOM(), name);
  }
}
