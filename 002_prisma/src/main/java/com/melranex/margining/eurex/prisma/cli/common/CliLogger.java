package com.melranex.margining.eurex.prisma.cli.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton CLI logger
 */
public final class CliLogger {

  /** Logger used by the CLI tool. */
  public static final Logger LOGGER = LoggerFactory.getLogger(CliLogger.class);

  /**
   * Restricted constructor. Suppresses default constructor, ensuring non-instantiability
   */
  private CliLogger() {
  }
}
