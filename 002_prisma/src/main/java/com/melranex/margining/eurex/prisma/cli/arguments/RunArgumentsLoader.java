/*
 * Looks up the full set of run arguments for a run id.
 */
package com.melranex.margining.eurex.prisma.cli.arguments;

public interface RunArgumentsLoader {

  RunArguments load(RunId runId);

}
