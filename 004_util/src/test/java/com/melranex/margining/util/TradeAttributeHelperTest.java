/*
 * Checks that TradeAttributeHelper reads a CSV of trade attributes keyed by identifier scheme and
 * id. It sets each row's non-blank cells on the portfolio trade with that unique id. The trade
 * helper is shared with TradeUtilsTest; it builds an ETD trade whose only varying parts are the
 * unique id and the attribute map. The second test checks that an empty file and two rows for one
 * trade are refused.
 */
package com.melranex.margining.util;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.melranex.core.position.impl.SimpleTrade;
import com.melranex.id.ExternalId;
import com.melranex.id.UniqueId;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.core.trade.ImmutableMarginPortfolio;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.testng.annotations.Test;

/**
 * Tests {@link TradeAttributeHelper} and {@link TradeUtils}.
 */
public class TradeAttributeHelperTest {

  /**
   * The first test compares its results with trades freshly built by this method, so it relies on
   * two calls with the same arguments giving equal trades.
   */
  static ClearedEtdTrade trade(String id, Map<String, String> attributes) {
    SimpleTrade trade = new SimpleTrade(ClearedEtdSecurity.of(ExternalId.of("ETD", "FGBL"), Currency.EUR, 1000, true),
        BigDecimal.ONE, null, null, null);
    trade.setUniqueId(UniqueId.of("MelraNexId", id));
    ClearedEtdTrade etd = new ClearedEtdTrade(trade);
    // The given map replaces the bundle's attributes, and the trade returned by updateBundle is
    // the one handed back.
    return etd.updateBundle(etd.getTradeBundle().toBuilder().attributes(attributes).build());
  }

  @Test
  public void appliesAttributesFromFileById() throws IOException {
    // The expected list below shows what the resource rows do: book B1 for T1, desk D2 for T2, and
    // no row for T3.
    TradeAttributeHelper helper = TradeAttributeHelper.fromFile(getClass().getResource("attributes.csv"));
    ClearedEtdTrade t3 = trade("T3", ImmutableMap.of("book", "B0"));
    List<TradeWrapper<?>> trades = helper.applyById(ImmutableMarginPortfolio.ofTrades(ImmutableList.of(
        trade("T1", ImmutableMap.of("book", "B0", "desk", "D0")), trade("T2", ImmutableMap.of()), t3))).getTrades();
    // blank cells keep what the trade had; a trade without a row is unchanged
    assertEquals(trades, ImmutableList.of(trade("T1", ImmutableMap.of("book", "B1", "desk", "D0")),
        trade("T2", ImmutableMap.of("desk", "D2")), t3));
    // The result keeps the concrete ClearedEtdTrade class of the input trade.
    assertEquals(trades.get(0).getClass(), ClearedEtdTrade.class);
  }

  @Test
  public void emptyFileOrRepeatedCellFails() throws IOException {
    Path file = Files.createTempFile("attributes", ".csv");
    try {
      // The temp file is still empty here, with no header row, and reading it fails with
      // NoSuchElementException.
      expectThrows(NoSuchElementException.class, () -> TradeAttributeHelper.fromFile(file.toUri().toURL()));
      // Both rows give trade T1 a book value, B1 and B2, so the file gives two values for one
      // cell.
      Files.write(file, "scheme,id,book\nMelraNexId,T1,B1\nMelraNexId,T1,B2\n".getBytes(StandardCharsets.UTF_8));
      expectThrows(IllegalArgumentException.class, () -> TradeAttributeHelper.fromFile(file.toUri().toURL()));
    } finally {
      // Deleted in finally so the temp file is removed even when an expectation fails.
      Files.delete(file);
    }
  }
}
