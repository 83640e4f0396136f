/*
 * Writes the CSV form of output data, one line per row, to the file path given at construction.
 */
package com.melranex.margining.eurex.prisma.cli.output;

import com.melranex.margining.eurex.prisma.data.FileResources;

import java.nio.file.Path;

public class OutputFile {

  private final Path outputFile;

  public OutputFile(Path outputFile) {
    this.outputFile = outputFile;
  }

  public void write(OutputData outputData) {
    FileResources.writeLines(outputFile, outputData.toCsv());
  }

}
