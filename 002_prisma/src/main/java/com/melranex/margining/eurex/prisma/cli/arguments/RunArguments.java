package com.melranex.margining.eurex.prisma.cli.arguments;

import com.melranex.margining.eurex.prisma.cli.engine.BusinessFunctionTemplates;
import com.melranex.util.money.Currency;

import java.nio.file.Path;
import java.util.List;

/**
 * Interface defining configuration options needed to run the initial Var calculations with the
 * correct replications methodology.
 */
interface RunArguments {

  RunId getRunId();

  Currency getBaseCurrency();

  BusinessFunctionTemplates getBusinessFunctionTemplate();

  Path getMarketData();

  /**
   * Paths relative to the input directory.
   */
  List<Path> getPortfolios();

  /**
   * A relative fraction, later wrapped in RelativeTolerance.
   */
  double getTolerance();
}
