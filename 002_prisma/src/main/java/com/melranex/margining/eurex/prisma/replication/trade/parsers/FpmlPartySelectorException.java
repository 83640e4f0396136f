package com.melranex.margining.eurex.prisma.replication.trade.parsers;

/**
 * The exception description for handling failures to select a party id from FpML files.
 */
public class FpmlPartySelectorException extends Exception {

  /**
   * The unique identifier to be used in serialization.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Creates a party selection exception with an explanation.
   * @param message the information
   */
  public FpmlPartySelectorException(String message) {
    // This is a checked exception, so callers of selectParty must catch it or declare it.
    super(message);
  }

  /**
   * Creates a party selection exception with an explanation and cause.
   * @param message the information
   * @param cause the underlying failure
   */
  public FpmlPartySelectorException(String message, Throwable cause) {
    // Keeps the underlying failure in the stack trace.
    super(message, cause);
  }

}
