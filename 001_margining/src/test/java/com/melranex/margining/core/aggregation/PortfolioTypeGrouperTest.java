/*
 * Shows that PortfolioTypeGrouper names the group after the portfolio type's constant alone; the
 * trade passed is null.
 */
package com.melranex.margining.core.aggregation;

import static org.testng.Assert.assertEquals;

import com.melranex.margining.core.trade.PortfolioType;

import org.testng.annotations.Test;

/**
 * Tests {@link PortfolioTypeGrouper}.
 */
public class PortfolioTypeGrouperTest {

  @Test
  public void groupsByPortfolioTypeAlone() {
    assertEquals(new PortfolioTypeGrouper().getGroupName(null, PortfolioType.WHAT_IF), "WHAT_IF");
  }
}
