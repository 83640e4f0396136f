/*
 * Static factory methods that return a new handler on each call, one for trade measures and one
 * for portfolio measures.
 */
package com.melranex.margining.eurex.prisma.cli.output;

public class OutputDataProviders {

  public static OutputDataProvider tradeMeasureHandler() {
    return new OutputDataTradeHandler();
  }

  public static OutputDataProvider portfolioMeasureHandler() {
    return new OutputDataPortfolioHandler();
  }

}
