package com.melranex.margining.util;

import com.google.common.collect.Maps;
import com.melranex.sesame.trade.ImmutableTradeBundle;
import com.melranex.sesame.trade.TradeWrapper;

import java.util.Map;

/**
 * Trade utility functions.
 */
public final class TradeUtils {

  /**
   * Adds attributes to a trade, see {@link ImmutableTradeBundle#getAttributes()} for details of what
   * attributes are used for.
   *
   * @param trade the trade to update
   * @param attributesToAdd the trade attributes to add
   * @param <T> the existing trade type, e.g. {@code TradeWrapper<Security>}
   * @return the updated trade
   */
  public static <T extends TradeWrapper<?>> T addAttributes(T trade, Map<String, String> attributesToAdd) {
    ImmutableTradeBundle tradeBundle = trade.getTradeBundle();
    Map<String, String> existingAttributes = Maps.newHashMap();
    existingAttributes.putAll(tradeBundle.getAttributes());
    // Added attributes go in last, so they replace existing values with the same key. Existing
    // keys that are not supplied are kept.
    existingAttributes.putAll(attributesToAdd);
    ImmutableTradeBundle newTradeBundle = tradeBundle.toBuilder().attributes(existingAttributes).build();
    // The cast is unchecked and holds only if updateBundle returns the same wrapper type as the
    // trade passed in.
    return (T) trade.updateBundle(newTradeBundle);
  }
}
