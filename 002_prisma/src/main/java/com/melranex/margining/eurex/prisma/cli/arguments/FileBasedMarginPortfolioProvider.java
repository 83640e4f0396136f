/*
 * Supplies a portfolio by loading it from a fixed, non-empty list of URLs each time it is asked,
 * using the resolver passed in for links.
 */
package com.melranex.margining.eurex.prisma.cli.arguments;

import com.google.common.collect.ImmutableList;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.core.util.OgmLinkResolver;
import com.melranex.margining.eurex.prisma.loader.PortfolioLoader;
import com.melranex.util.ArgumentChecker;

import java.net.URL;
import java.util.List;

public class FileBasedMarginPortfolioProvider implements MarginPortfolioProvider {
  private final ImmutableList<URL> _urls;

  public FileBasedMarginPortfolioProvider(final List<URL> urls) {
    // An empty list fails here at construction rather than later at load time.
    ArgumentChecker.notEmpty(urls, "URLs");
    _urls = ImmutableList.copyOf(urls);
  }

  @Override
  public MarginPortfolio getPortfolio(OgmLinkResolver linkResolver) {
    return PortfolioLoader.load(_urls, linkResolver);
  }

}
