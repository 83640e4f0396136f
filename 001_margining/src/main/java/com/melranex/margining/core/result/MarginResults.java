/*
 * Read-only view of one margin run: methodology id, request, result instant, and the trade- and
 * portfolio-level results.
 */
package com.melranex.margining.core.result;

import com.melranex.margining.core.MarginMethodologyId;
import com.melranex.margining.core.request.MarginMethodologyRequest;

import org.threeten.bp.Instant;

public interface MarginResults {

  MarginMethodologyId getMarginMethodologyId();

  MarginMethodologyRequest getRequest();

  Instant getResultInstant();

  MarginTradeResults getTradeResults();

  MarginPortfolioResults getPortfolioResults();
}
