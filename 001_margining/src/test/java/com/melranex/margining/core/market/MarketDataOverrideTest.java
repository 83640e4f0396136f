package com.melranex.margining.core.market;

import static org.testng.Assert.assertThrows;

import org.testng.annotations.Test;

/**
 * Tests {@link MarketDataOverride}.
 */
@Test
public class MarketDataOverrideTest {

  /** The reference market data date is required. */
  public void referenceDateIsRequired() {
    assertThrows(IllegalArgumentException.class, () -> MarketDataOverride.builder().build());
  }
}
