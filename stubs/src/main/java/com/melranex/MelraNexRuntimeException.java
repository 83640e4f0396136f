// Stand-in for the missing platform: the platform's base unchecked exception.
package com.melranex;

/**
 * Base unchecked exception of the platform.
 */
public class MelraNexRuntimeException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public MelraNexRuntimeException(String message) {
    super(message);
  }

  public MelraNexRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
