package com.melranex.margining.eurex.prisma.cli.arguments;

/**
 * Identifies a run: the first column of a runConfig.csv line. {@link #toString()} is the bare id.
 */
public final class RunId {

  private final String _id;

  public RunId(final String id) {
    _id = id;
  }

  @Override
  public boolean equals(final Object o) {
    return o instanceof RunId && _id.equals(((RunId) o)._id);
  }

  @Override
  public int hashCode() {
    return _id.hashCode();
  }

  @Override
  public String toString() {
    return _id;
  }

}
