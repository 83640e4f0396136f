package com.melranex.margining.eurex.prisma.cli.arguments;

import com.google.common.base.Optional;

import java.nio.file.Path;

import org.threeten.bp.LocalDate;

/**
 * Interface defining configuration options needed to run the initial Var calculations with the
 * correct replications methodology.
 */
interface UserArguments {

  RunId getRunId();

  boolean isVerbose();

  LocalDate getValuationDate();

  Path getInputDirectory();

  /**
   * Null when not given. The handler checks for null, unlike the expected output directory.
   */
  Path getOutputDirectory();

  Optional<Path> getExpectedOutputDirectory();

  Boolean allowSubset();
}
