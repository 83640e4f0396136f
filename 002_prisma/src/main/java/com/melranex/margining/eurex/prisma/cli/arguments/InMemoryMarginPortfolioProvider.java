package com.melranex.margining.eurex.prisma.cli.arguments;

import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.core.util.OgmLinkResolver;

/**
 * Returns the same portfolio instance on every call. A null portfolio is accepted as given.
 */
public class InMemoryMarginPortfolioProvider implements MarginPortfolioProvider {

  private final MarginPortfolio _portfolio;

  public InMemoryMarginPortfolioProvider(final MarginPortfolio portfolio) {
    _portfolio = portfolio;
  }

  @Override
  public MarginPortfolio getPortfolio(final OgmLinkResolver linkResolver) {
    // We are already given the portfolio so ignore the link resolver.
    return _portfolio;
  }
}
