/*
 * Runs one replication from the command line. Arguments are parsed into run parameters, the
 * invoker computes the output, and the result goes either to a timestamped CSV file or, line by
 * line, to the "output.default" logger. When an expected-output location is configured, the result
 * is then checked against it; this happens after the result has been written, so a failed
 * comparison still leaves the output in place. Each failure kind maps to its own process exit code
 * through Status, and a normal finish returns from main without calling System.exit.
 */
package com.melranex.margining.eurex.prisma.cli;

import com.google.common.base.Optional;
import com.melranex.DataNotFoundException;
import com.melranex.margining.eurex.prisma.cli.arguments.CliUsageException;
import com.melranex.margining.eurex.prisma.cli.arguments.RunParameters;
import com.melranex.margining.eurex.prisma.cli.arguments.RunParametersHandler;
import com.melranex.margining.eurex.prisma.cli.common.CliLogger;
import com.melranex.margining.eurex.prisma.cli.engine.Invoker;
import com.melranex.margining.eurex.prisma.cli.output.OutputData;
import com.melranex.margining.eurex.prisma.cli.output.OutputFile;
import com.melranex.margining.eurex.prisma.cli.recon.ExpectedOutputFile;
import com.melranex.margining.eurex.prisma.cli.recon.ValidationFailureException;

import java.net.URL;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EurexPrismaReplicationCLI {

  private static final Logger s_logger = CliLogger.LOGGER;
  private static final Logger s_output = LoggerFactory.getLogger("output.default");

  public static void main(String[] argv) {
    s_logger.info("Running " + EurexPrismaReplicationCLI.class.getSimpleName());

    try {

      RunParameters runParameters = RunParametersHandler.parse(EurexPrismaReplicationCLI.class.getName(), argv);

      Invoker invoker = new Invoker();
      s_logger.info("Invoking with run parameters: " + runParameters);
      OutputData output = invoker.run(runParameters);
      // Verbose mode adds a cashflow pass after the main run, and nothing from that pass reaches
      // the written or validated output.
      if (runParameters.isVerbose()) {
        invoker.cashflows(runParameters);
      }
      s_logger.info("Output Data is: " + output.toCsv());

      // The file name carries a timestamp taken when getOutputFilename is called, so it is read
      // once here and the same path is used both for writing and for the log message.
      Optional<Path> outputFileName = runParameters.getOutputFilename();
      if (outputFileName.isPresent()) {
        OutputFile outputFile = new OutputFile(outputFileName.get());
        outputFile.write(output);
        s_logger.info("Output written to: " + outputFileName.get().toString());
      }
      else {
        for (String l : output.toCsv()) {
          s_output.info(l);
        }
      }

      Optional<URL> expectedOutputFileName = runParameters.getExpectedOutputFilename();
      if (expectedOutputFileName.isPresent()) {
        ExpectedOutputFile expectedOutputFile = new ExpectedOutputFile(expectedOutputFileName.get(), runParameters);
        s_logger.info("Validating output against: " + expectedOutputFile.toString());
        expectedOutputFile.validate(output);
      }
      s_logger.info("Done.");
    } catch(CliUsageException cuex) {
      s_logger.error(cuex.getMessage());
      System.exit(Status.BAD_USAGE.getExitCode());
    } catch(ValidationFailureException vfex) {
      s_logger.error(vfex.getMessage());
      System.exit(Status.VALIDATION_FAIL.getExitCode());
    } catch(DataNotFoundException dnfex) {
      s_logger.error(dnfex.getMessage());
      System.exit(Status.BAD_OR_MISSING_DATA.getExitCode());
    } catch(Exception ex) {
      // Any other exception is logged with its stack trace and exits with 70, including
      // value-conversion errors that were not wrapped as usage errors; the three specific catches
      // above must stay before this one.
      s_logger.error("Unexpected Error", ex);
      System.exit(Status.GENERAL_ERROR.getExitCode());
    }
  }

  /**
   * Exit codes for each outcome; the non-zero values are reached only through the catch blocks in
   * main.
   */
  public enum Status {
    OK(0),
    BAD_USAGE(64),
    BAD_OR_MISSING_DATA(65),
    GENERAL_ERROR(70),
    VALIDATION_FAIL(75);

    private final int exitCode;

    private Status(int exitCode) {
      this.exitCode = exitCode;
    }

    public int getExitCode() {
      return exitCode;
    }
  }
}
