package com.melranex.margining.eurex.prisma.cli.output;

/**
 * A row to be contained in an output data container.
 */
public interface OutputRow {

  /**
   * Renders this row as a single line of the output file.
   */
  String toCsv();

}
