package com.melranex.margining.eurex.prisma.replication.trade.parsers;

/**
 * Thrown when there is a failure to parse an FpML file.
 */
public final class FpmlParseException extends RuntimeException {

  /**
   * The serial version identifier.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructs a {@code FpmlParseException} with the specified error message.
   * @param message the parser error
   */
  public FpmlParseException(String message) {
    // This is unchecked, so callers do not have to declare it.
    super(message);
  }

  /**
   * Constructs a {@code FpmlParseException} with the specified cause.
   * @param cause the root cause
   */
  public FpmlParseException(Throwable cause) {
    // With only a cause, the message becomes cause.toString().
    super(cause);
  }

  /**
   * Constructs a {@code FpmlParseException} with the specified message and cause.
   * @param message  the failure message.
   * @param cause the root cause
   */
  public FpmlParseException(String message, Throwable cause) {
    super(message, cause);
  }

}
