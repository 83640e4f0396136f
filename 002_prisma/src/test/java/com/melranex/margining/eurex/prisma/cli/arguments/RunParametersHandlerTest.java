/*
 * Feeds argument arrays to RunParametersHandler.parse and checks how the CLI stops. -h, -l and
 * missing required options each throw CliUsageException. A run over a temporary input directory
 * without market data parses cleanly but fails in Invoker.run with a DataNotFoundException that
 * names the fixings.
 */
package com.melranex.margining.eurex.prisma.cli.arguments;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.melranex.DataNotFoundException;
import com.melranex.margining.eurex.prisma.cli.EurexPrismaReplicationCLI;
import com.melranex.margining.eurex.prisma.cli.engine.Invoker;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.testng.annotations.Test;

/**
 * The CLI's argument jobs: usage, template list, usage errors and missing market data.
 */
public class RunParametersHandlerTest {

  private static final String CLI = EurexPrismaReplicationCLI.class.getName();

  @Test
  public void helpAndListStopWithUsageException() {
    assertTrue(expectThrows(CliUsageException.class, () -> RunParametersHandler.parse(CLI, new String[] {"-h"}))
        .getMessage().contains("usage"));
    assertTrue(expectThrows(CliUsageException.class, () -> RunParametersHandler.parse(CLI, new String[] {"-l"}))
        .getMessage().contains("function list"));
  }

  @Test
  public void missingRequiredOptionIsUsageError() {
    CliUsageException ex = expectThrows(CliUsageException.class,
        () -> RunParametersHandler.parse(CLI, new String[] {"-r", "r1"}));
    // The message lists the missing required options as d, i.
    assertTrue(ex.getMessage().contains("Missing required options: d, i"), ex.getMessage());
  }

  @Test
  public void missingMarketDataNamesTheFile() throws Exception {
    Path input = inputWithEmptyMarketData();
    RunParameters parameters =
        RunParametersHandler.parse(CLI, new String[] {"-r", "r1", "-d", "2016-01-04", "-i", "file:" + input});
    // Parsing succeeds here because the market data is read only when the run executes.
    assertEquals(parameters.getRunId().toString(), "r1");
    DataNotFoundException ex = expectThrows(DataNotFoundException.class, () -> new Invoker().run(parameters));
    assertTrue(ex.getMessage().contains("Fixings"), ex.getMessage());
  }

  private static Path inputWithEmptyMarketData() throws Exception {
    Path input = Files.createTempDirectory("cli");
    Files.createDirectories(input.resolve("md"));
    // The md directory exists but holds only an empty readme, so no fixings can be found.
    Files.write(input.resolve("md/readme.txt"), new byte[0]);
    // One runConfig line: the run id r1, then option and value pairs for that run.
    Files.write(input.resolve("runConfig.csv"), ("r1,-baseCurrency,EUR,-businessFunctionTemplate,"
        + "FullRevalOTCPortfolioOnlyNoCrossMargining,-marketData,md,-portfolios,pf/a.csv,-tolerance,0.0001\n")
        .getBytes(StandardCharsets.UTF_8));
    return input;
  }
}
