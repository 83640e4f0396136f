/*
 * Pairs an expected and an actual LineIdentifier that stand for the same row, so a report can show
 * where that row sits on each side.
 */
package com.melranex.margining.eurex.prisma.cli.recon;

public class ComparisonResult {
  private final LineIdentifier base;
  private final LineIdentifier other;
  
  /**
   * Accepts only identifiers with equal column data; origin and line number may differ, since
   * LineIdentifier.equals ignores them.
   */
  public static ComparisonResult of(LineIdentifier base, LineIdentifier other) {
    if (!base.equals(other)) {
      throw new IllegalArgumentException("Cannot have comparison result for different items (" + 
                                             base + " and " + other + ")");
    }
    
    return new ComparisonResult(base, other);
  }
  
  private ComparisonResult(LineIdentifier base, LineIdentifier other) {
    this.base = base;
    this.other = other;
  }
  
  public LineIdentifier getBase() {
    return base;
  }
  
  public LineIdentifier getOther() {
    return other;
  }
  
  @Override
  public String toString() {
    return base.toString();
  }
}
