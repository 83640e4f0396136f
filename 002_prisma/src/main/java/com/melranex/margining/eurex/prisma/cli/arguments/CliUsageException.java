/*
 * Unchecked error for bad command-line or run-config input; the CLI exits with 64.
 */
package com.melranex.margining.eurex.prisma.cli.arguments;

public class CliUsageException extends RuntimeException {

  public CliUsageException(String exception, Exception e) {
    super(exception, e);
  }

  public CliUsageException(String exception) {
    super(exception);
  }

}
