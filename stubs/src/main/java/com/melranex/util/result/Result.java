// Stand-in for the missing platform: the outcome of a calculation, a value or a failure.
package com.melranex.util.result;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.melranex.util.ArgumentChecker;

/**
 * The outcome of a calculation: either a success holding a value, or a failure with a status and a message.
 *
 * @param <T> the type of the value
 */
public final class Result<T> {

  private final T _value;
  private final FailureStatus _status;
  private final String _message;

  private Result(T value, FailureStatus status, String message) {
    _value = value;
    _status = status;
    _message = message;
  }

  public static <T> Result<T> success(T value) {
    return new Result<>(value, null, null);
  }

  /**
   * A failure whose message is a template with "{}" placeholders, filled from the arguments.
   */
  public static <T> Result<T> failure(FailureStatus status, String message, Object... args) {
    return new Result<>(null, ArgumentChecker.notNull(status, "status"), ArgumentChecker.format(message, args));
  }

  public static <T> Result<T> failure(Exception exception) {
    String message = exception.getMessage() != null ? exception.getMessage() : exception.getClass().getName();
    return new Result<>(null, FailureStatus.ERROR, message);
  }

  /**
   * A failure carrying the failures of the given results; successes among them are ignored.
   */
  public static <T> Result<T> failure(Result<?> result, Result<?>... results) {
    List<Result<?>> failures = new ArrayList<>();
    for (Result<?> r : list(result, results)) {
      if (!r.isSuccess()) {
        failures.add(r);
      }
    }
    ArgumentChecker.isFalse(failures.isEmpty(), "No failures among the results");
    if (failures.size() == 1) {
      return new Result<>(null, failures.get(0)._status, failures.get(0)._message);
    }
    StringBuilder buf = new StringBuilder();
    for (Result<?> r : failures) {
      buf.append(buf.length() == 0 ? "" : "\n").append(r._message);
    }
    return new Result<>(null, FailureStatus.MULTIPLE, buf.toString());
  }

  public static boolean anyFailures(Result<?>... results) {
    for (Result<?> result : results) {
      if (!result.isSuccess()) {
        return true;
      }
    }
    return false;
  }

  private static List<Result<?>> list(Result<?> first, Result<?>[] rest) {
    List<Result<?>> all = new ArrayList<>();
    all.add(ArgumentChecker.notNull(first, "result"));
    for (Result<?> r : rest) {
      all.add(r);
    }
    return all;
  }

  public boolean isSuccess() {
    return _status == null;
  }

  /**
   * @return the value
   * @throws IllegalStateException if this is a failure
   */
  public T getValue() {
    if (!isSuccess()) {
      throw new IllegalStateException("Unable to get a value from a failure result: " + _message);
    }
    return _value;
  }

  /**
   * @return the failure message
   * @throws IllegalStateException if this is a success
   */
  public String getFailureMessage() {
    if (isSuccess()) {
      throw new IllegalStateException("Unable to get a failure message from a success result");
    }
    return _message;
  }

  /**
   * Applies the function to the two values if both results succeed; otherwise returns a failure combining both.
   */
  public <U, R> Result<R> combineWith(Result<U> other, Function2<T, U, Result<R>> function) {
    if (isSuccess() && other.isSuccess()) {
      return function.apply(_value, other.getValue());
    }
    return failure(this, other);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof Result)) {
      return false;
    }
    Result<?> other = (Result<?>) obj;
    return Objects.equals(_value, other._value) && _status == other._status && Objects.equals(_message, other._message);
  }

  @Override
  public int hashCode() {
    return Objects.hash(_value, _status, _message);
  }

  @Override
  public String toString() {
    return isSuccess() ? "Success(" + _value + ")" : "Failure(" + _status + ": " + _message + ")";
  }
}
