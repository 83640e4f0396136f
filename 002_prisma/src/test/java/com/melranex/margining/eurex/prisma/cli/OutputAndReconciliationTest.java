/*
 * Runs the CLI engine on the example input for 2015-01-05, with argument lists built by parse, and
 * checks three jobs: the output file written from a run's results, reconciliation against
 * expected-output files, and the swap cash flows logged in verbose mode. The reconciliation test
 * derives altered copies of the shipped expected file and writes them to temporary files with
 * write. Each altered copy isolates one rule: a value out of tolerance, missing lines with and
 * without -s, and an extra line.
 */
package com.melranex.margining.eurex.prisma.cli;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.melranex.margining.eurex.prisma.cli.arguments.RunParameters;
import com.melranex.margining.eurex.prisma.cli.arguments.RunParametersHandler;
import com.melranex.margining.eurex.prisma.cli.engine.Invoker;
import com.melranex.margining.eurex.prisma.cli.output.OutputData;
import com.melranex.margining.eurex.prisma.cli.output.OutputFile;
import com.melranex.margining.eurex.prisma.cli.recon.ExpectedOutputFile;
import com.melranex.margining.eurex.prisma.cli.recon.ValidationFailureException;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.slf4j.LoggerFactory;
import org.testng.annotations.Test;

/**
 * The CLI's -o (output file), -e/-s (reconciliation) and -v (swap cash flows) jobs on the example input.
 */
public class OutputAndReconciliationTest {

  private final Invoker _invoker = new Invoker();

  @Test
  public void outputFileHoldsTheOutputLines() throws Exception {
    Path out = Files.createTempDirectory("out");
    // -o takes a directory; the file name inside it is built from the parameters, not given here.
    RunParameters parameters = parse("-r", "etd-trade", "-o", out.toString());
    OutputData output = _invoker.run(parameters);
    Path file = parameters.getOutputFilename().get();
    new OutputFile(file).write(output);
    // The expected name is run id, run date as yyyyMMdd, then an 8-digit and 6-digit stamp, e.g.
    // etd-trade.20150105.20240101_120000.csv.
    assertTrue(file.getFileName().toString().matches("etd-trade\\.20150105\\.\\d{8}_\\d{6}\\.csv"), file.toString());
    assertEquals(Files.readAllLines(file), output.toCsv());
  }

  @Test
  public void reconciliationWithinToleranceOnlyAndSubsetOnRequest() throws Exception {
    RunParameters parameters = parse("-r", "otc-portfolio", "-e", "expected");
    OutputData output = _invoker.run(parameters);
    URL expected = parameters.getExpectedOutputFilename().get();
    // The unaltered expected file must validate without throwing, so the alterations below are the
    // only cause of each failure.
    new ExpectedOutputFile(expected, parameters).validate(output);

    List<String> lines = IOUtils.readLines(expected.openStream(), StandardCharsets.UTF_8);
    List<String> outOfTolerance = new ArrayList<>();
    for (String line : lines) {
      String[] fields = line.split(",");
      // Only IM[Total] lines change: the fourth field is scaled by 1.001, e.g. 1000.0 becomes
      // 1001.0, a 0.1% change the test expects to fall outside the run's tolerance.
      outOfTolerance.add(line.startsWith("IM[Total]") ?
          line.replace(fields[3], String.valueOf(Double.parseDouble(fields[3]) * 1.001)) : line);
    }
    expectThrows(ValidationFailureException.class,
        () -> new ExpectedOutputFile(write(outOfTolerance), parameters).validate(output));

    List<String> subset = new ArrayList<>(lines);
    // Dropping the WORST_LOSSES lines makes the expected file a subset of the output, which fails
    // by default and passes only once -s is given.
    subset.removeIf(line -> line.startsWith("WORST_LOSSES"));
    URL subsetFile = write(subset);
    expectThrows(ValidationFailureException.class, () -> new ExpectedOutputFile(subsetFile, parameters).validate(output));
    new ExpectedOutputFile(subsetFile, parse("-r", "otc-portfolio", "-e", "expected", "-s")).validate(output);

    List<String> extra = new ArrayList<>(lines);
    // A line with no match in the output still fails under -s, so -s allows missing lines only,
    // not extra ones.
    extra.add("IM[Other],Total,EUR,1.0");
    expectThrows(ValidationFailureException.class,
        () -> new ExpectedOutputFile(write(extra), parse("-r", "otc-portfolio", "-e", "expected", "-s")).validate(output));
  }

  @Test
  public void verbosePrintsPayAndReceiveLegCashFlowsOfEachSwap() {
    Logger output = (Logger) LoggerFactory.getLogger("output.default");
    ListAppender<ILoggingEvent> appender = new ListAppender<>();
    appender.start();
    // The appender is attached to the output logger only for the cashflows call and detached in
    // finally, so later tests log normally.
    output.addAppender(appender);
    try {
      _invoker.cashflows(parse("-r", "otc-swaps", "-v"));
    } finally {
      output.detachAppender(appender);
    }
    // two swaps, one table per leg
    assertEquals(appender.list.size(), 2);
    for (ILoggingEvent event : appender.list) {
      String text = event.getFormattedMessage();
      // The limit -1 keeps trailing empty strings, so length minus one counts every paymentAmounts
      // occurrence, including one at the very end.
      assertEquals(text.split("paymentAmounts", -1).length - 1, 2, text);
    }
  }

  /**
   * Each run gets the same input directory and valuation date prepended before the test's own
   * options.
   */
  private static RunParameters parse(String... args) {
    String[] all = new String[args.length + 4];
    System.arraycopy(new String[] {"-i", "file:../examples/input", "-d", "2015-01-05"}, 0, all, 0, 4);
    System.arraycopy(args, 0, all, 4, args.length);
    return RunParametersHandler.parse(EurexPrismaReplicationCLI.class.getName(), all);
  }

  private static URL write(List<String> lines) throws Exception {
    Path file = Files.createTempFile("expected", ".csv");
    Files.write(file, lines, StandardCharsets.UTF_8);
    return file.toUri().toURL();
  }
}
