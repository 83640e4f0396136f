package com.melranex.margining.eurex.prisma.replication.cross.parsers;

/**
 * Thrown when a cross-margining configuration file cannot be parsed.
 */
public final class ParserException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates an exception with a message and cause.
   * @param message  the failure message
   * @param cause  the root cause
   */
  public ParserException(String message, Throwable cause) {
    super(message, cause);
  }

}
