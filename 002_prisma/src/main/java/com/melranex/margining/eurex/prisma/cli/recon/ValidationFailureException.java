package com.melranex.margining.eurex.prisma.cli.recon;

/**
 * The output does not match the expected output. main maps this to exit code 75.
 */
public class ValidationFailureException extends RuntimeException {

  public ValidationFailureException(String message) {
    super(message);
  }

}
