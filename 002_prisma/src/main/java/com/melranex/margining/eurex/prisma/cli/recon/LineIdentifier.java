/*
 * Identifies a CSV row by its key columns and records which source and line it came from.
 * Equality, hashing and toString use only the column values, so rows from different sources or
 * lines compare equal when their columns match.
 */
package com.melranex.margining.eurex.prisma.cli.recon;

import com.google.common.collect.Iterables;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

public class LineIdentifier {
  private final String originResourceName;
  private final int originResourceLine;
  private final String[] data;
  
  public LineIdentifier(String origin, int line, String... data) {
    originResourceName = origin;
    originResourceLine = line;
    this.data = data;
  }
  
  /**
   * Iterables.toArray turns the iterable into a new array, which the varargs constructor then
   * stores.
   */
  public LineIdentifier(String origin, int line, Iterable<String> data) {
    this(origin, line, Iterables.toArray(data, String.class));
  }
  
  private String[] getData() {
    return data;
  }
  
  public String getOriginResourceName() {
    return originResourceName;
  }
  
  public Integer getOriginResourceLine() {
    return originResourceLine;
  }
  
  @Override
  public int hashCode() {
    return Arrays.deepHashCode(data);
  }
  
  @Override
  public boolean equals(Object obj) {
    if ((obj == null) || !(obj instanceof LineIdentifier)) {
      return false;
    }
    
    LineIdentifier other = (LineIdentifier) obj;
    
    return Arrays.deepEquals(getData(), other.getData());
  }
  
  @Override
  public String toString() {
    return StringUtils.join(data, ",");
  }
}
