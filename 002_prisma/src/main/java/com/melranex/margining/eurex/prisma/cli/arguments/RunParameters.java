package com.melranex.margining.eurex.prisma.cli.arguments;

import com.google.common.base.Optional;
import com.melranex.margining.eurex.prisma.cli.output.OutputDataProvider;

import java.net.URL;
import java.nio.file.Path;

/**
 * Parameters describing a single run of the replication tool.
 */
public interface RunParameters extends RunCalculationParameters {

  /**
   * Selects the line in runConfig.csv and prefixes both the output and expected file names.
   */
  RunId getRunId();

  /**
   * Run the CLI in verbose mode outputting returns and component risks.
   */
  boolean isVerbose();

  /**
   * The file to output the result to.
   */
  Optional<Path> getOutputFilename();

  /**
   * The file containing values to compare to.
   */
  Optional<URL> getExpectedOutputFilename();

  /**
   * Provider for data to be output.
   */
  OutputDataProvider getOutputDataProvider();

  /**
   * The tolerance to apply when values are compared to predefined values.
   */
  Tolerance getTolerance();

  /**
   * Should the task allow a subset of calculations to be run when output values are to be compared.
   */
  Boolean allowSubset();

}
