/*
 * Holds one fixed group of CSV rows: a product, an expiration, a series, a neutral scenario and a
 * list of further scenario rows. Nothing changes after construction, and the getters only read the
 * stored rows back.
 */
package com.melranex.margining.eurex.prisma.replication.market.parsers;

import com.google.common.collect.ImmutableList;
import com.melranex.util.ArgumentChecker;

import java.util.List;

import org.apache.commons.csv.CSVRecord;

class Partition {

  private final CSVRecord _product;

  private final CSVRecord _expiration;

  private final CSVRecord _series;

  private final CSVRecord _neutralScenario;

  private final List<CSVRecord> _scenarios;

  /**
   * Each single row must be non-null or ArgumentChecker rejects it. The scenarios are copied into
   * an ImmutableList, so later changes to the caller's list are not seen and null elements are
   * refused.
   */
  Partition(CSVRecord product, CSVRecord expiration, CSVRecord series, CSVRecord neutralScenario, List<CSVRecord> scenarios) {
    _product = ArgumentChecker.notNull(product, "product");
    _expiration = ArgumentChecker.notNull(expiration, "expiration");
    _series = ArgumentChecker.notNull(series, "series");
    _neutralScenario = ArgumentChecker.notNull(neutralScenario, "neutralScenario");
    _scenarios = ImmutableList.copyOf(scenarios);
  }

  public CSVRecord getProduct() {
    return _product;
  }

  public CSVRecord getExpiration() {
    return _expiration;
  }

  public CSVRecord getSeries() {
    return _series;
  }

  public CSVRecord getNeutralScenario() {
    return _neutralScenario;
  }

  public List<CSVRecord> getScenarios() {
    return _scenarios;
  }

}
