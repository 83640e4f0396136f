/*
 * Source of a run's margin portfolio; implementations may use the given link resolver.
 */
package com.melranex.margining.eurex.prisma.cli.arguments;

import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.core.util.OgmLinkResolver;

public interface MarginPortfolioProvider {

  MarginPortfolio getPortfolio(final OgmLinkResolver linkResolver);

}
