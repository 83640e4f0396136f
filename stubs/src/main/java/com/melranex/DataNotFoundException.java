// Stand-in for the missing platform: the exception thrown when required data is missing.
package com.melranex;

/**
 * Thrown when required data cannot be found.
 */
public class DataNotFoundException extends MelraNexRuntimeException {

  private static final long serialVersionUID = 1L;

  public DataNotFoundException(String message) {
    super(message);
  }

  public DataNotFoundException(String message, Throwable cause) {
    super(message, cause);
  }
}
