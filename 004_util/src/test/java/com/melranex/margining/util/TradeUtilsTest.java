/*
 * Checks that TradeUtils.addAttributes returns a copy whose attributes are the old ones overlaid
 * by the new, the new value winning on a shared key, while the input trade keeps its map.
 */
package com.melranex.margining.util;

import static org.testng.Assert.assertEquals;

import com.google.common.collect.ImmutableMap;
import com.melranex.margining.core.trade.ClearedEtdTrade;

import org.testng.annotations.Test;

/**
 * Tests {@link TradeUtils}.
 */
public class TradeUtilsTest {

  @Test
  public void addsAttributesOverExistingOnesToACopy() {
    ClearedEtdTrade trade = TradeAttributeHelperTest.trade("T1", ImmutableMap.of("book", "B0", "desk", "D0"));
    ClearedEtdTrade updated = TradeUtils.addAttributes(trade, ImmutableMap.of("book", "B1", "flag", "Y"));
    // book moves from B0 to B1, desk D0 is kept and flag Y is added.
    assertEquals(updated.getTradeBundle().getAttributes(), ImmutableMap.of("book", "B1", "desk", "D0", "flag", "Y"));
    assertEquals(trade.getTradeBundle().getAttributes(), ImmutableMap.of("book", "B0", "desk", "D0"));
  }
}
