package com.melranex.margining.eurex.prisma.cli.output;

import com.melranex.margining.core.result.MarginResults;

/**
 * Converts {@link MarginResults} into {@link OutputData} made of {@link OutputRow} elements.
 */
public interface OutputDataProvider {

  /**
   * Builds the output rows for one kind of result held in the margin results.
   */
  OutputData transform(MarginResults marginResults);

}
