/*
 * Strategy that fills a MarginData with the market data for one scope of a calculation run, and
 * names that scope.
 */
package com.melranex.margining.eurex.prisma.loader;

import com.melranex.margining.core.data.MarginData;
import com.melranex.margining.eurex.prisma.cli.arguments.RunCalculationParameters;

public interface MarketDataLoader {
  
  void load(MarginData marginData, RunCalculationParameters runCalculationParameters);
  
  String getName();

}
