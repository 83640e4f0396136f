package com.melranex.margining.eurex.prisma.replication.trade.parsers;

/**
 * Thrown when there is a failure to parse a FIXML file.
 */
public final class FixmlParseException extends RuntimeException {

  /**
   * The serial version identifier.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructs a {@code FixmlParseException} with the specified error message.
   * @param message the parser error
   */
  public FixmlParseException(String message) {
    // Used for missing or invalid content where there is no underlying exception.
    super(message);
  }

  /**
   * Constructs a {@code FixmlParseException} with the specified cause.
   * @param cause the root cause
   */
  public FixmlParseException(Throwable cause) {
    // With only a cause, the message becomes cause.toString(). parseTrades uses this form to wrap
    // other runtime failures.
    super(cause);
  }

  /**
   * Constructs a {@code FixmlParseException} with the specified message and cause.
   * @param message  the failure message.
   * @param cause the root cause
   */
  public FixmlParseException(String message, Throwable cause) {
    super(message, cause);
  }

}
