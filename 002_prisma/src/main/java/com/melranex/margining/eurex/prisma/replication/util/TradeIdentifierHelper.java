/*
 * Builds a short label naming a trade for messages, trying the security name, then the security's
 * external id bundle, then the trade's own string form.
 */
package com.melranex.margining.eurex.prisma.replication.util;

import com.melranex.id.ExternalIdBundle;
import com.melranex.sesame.trade.TradeWrapper;

public final class TradeIdentifierHelper {

  public static String extractIds(TradeWrapper<?> trade) {
    String securityName = trade.getSecurity().getName();
    // A name made only of whitespace counts as missing, so the label falls through to the id
    // bundle.
    if (securityName != null && !securityName.trim().isEmpty()) {
      return "security name: " + securityName;
    }
    ExternalIdBundle securityId = trade.getSecurity().getExternalIdBundle();
    if (securityId != null && !securityId.isEmpty()) {
      return "security external id bundle: " + securityId.toString();
    }
    return "trade: " + trade.toString();
  }

  private TradeIdentifierHelper() {
    //do nothing
  }
}
