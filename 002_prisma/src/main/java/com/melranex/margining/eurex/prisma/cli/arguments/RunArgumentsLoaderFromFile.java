/*
 * Finds a run's arguments in runConfig.csv inside the input directory, where each line holds a run
 * id followed by the argument tokens for that run. The file is reread on every load.
 */
package com.melranex.margining.eurex.prisma.cli.arguments;

import com.google.common.base.Preconditions;
import com.melranex.margining.eurex.prisma.data.FileResources;

import java.net.URL;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

public class RunArgumentsLoaderFromFile implements RunArgumentsLoader {

  private final URL configFile;

  public RunArgumentsLoaderFromFile(final Path inputDirectory) {
    this.configFile = FileResources.byPath(inputDirectory.resolve("runConfig.csv").toString());
  }

  @Override
  public RunArguments load(RunId runId) {
    String[] runArgumentList = getRunArguments(runId);
    // A run id with no matching line ends here with a NullPointerException that carries this
    // message.
    Preconditions.checkNotNull(runArgumentList, "Did not find run arguments for " + runId);
    return RunArgumentsParser.parse(runId, runArgumentList);
  }

  private String[] getRunArguments(RunId runId) {
    final List<String> lines = FileResources.readLines(configFile);
    for (String line : lines) {
      String[] columns = line.split(",");
      // Only the id column is trimmed, the remaining columns are passed on unchanged, and the
      // first matching line wins.
      RunId foundId = new RunId(columns[0].trim());
      if(foundId.equals(runId)) {
        return Arrays.copyOfRange(columns, 1 , columns.length);
      }
    }
    return null;
  }
}
