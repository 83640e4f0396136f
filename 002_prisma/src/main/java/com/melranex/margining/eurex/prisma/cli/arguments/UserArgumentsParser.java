package com.melranex.margining.eurex.prisma.cli.arguments;

import com.google.common.base.Optional;
import com.melranex.margining.eurex.prisma.cli.engine.BusinessFunctionTemplates;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.threeten.bp.LocalDate;

/**
 * Generate a {@link UserArguments} given a set of input parameters which come from the
 * command line - note, this class is included as it provides the capability to parse
 * the command line arguments into a structured objects.
 */
public class UserArgumentsParser {
  private static final String HELP = "h";
  private static final String RUN_ID = "r";
  private static final String VERBOSE = "v";
  private static final String VALUATION_DATE = "d";
  private static final String INPUT_DIRECTORY = "i";
  private static final String OUTPUT_DIRECTORY = "o";
  private static final String EXPECTED_OUTPUT_DIRECTORY = "e";
  private static final String LIST_BUSINESS_FUNCTIONS = "l";
  private static final String ALLOW_SUBSET = "s";

  /**
   * Parse the users arguments and build a structured view of them
   *
   * @param entryPointClassName for use in help information
   * @param argsFromUser the arguments
   * @return user arguments
   *
   * @see UserArguments
   */
  public static UserArguments parse(String entryPointClassName, final String[] argsFromUser) {
    // Help and list switches live in a separate option set so they can be honoured without the
    // required main options being present.
    final Options helpOptions = createHelpOptions();
    final Options mainOptions = createOptions();
    final PosixParser parser = new PosixParser();
    try {
      // handle help and list as special cases as they don't require other parameters.
      try {
        // This first pass parses against the help options only. Any other option raises
        // UnrecognizedOptionException, which is swallowed, so help or list takes effect only when
        // no other options are given.
        final CommandLine helpLine = parser.parse(helpOptions, argsFromUser);
        final boolean needHelp = helpLine.hasOption(HELP);
        // Help is checked before list, so if both are given, usage wins.
        if (needHelp) {
          usage(entryPointClassName, mainOptions, helpOptions);
          // Throwing rather than returning means no UserArguments is ever built once usage or the
          // list has been printed.
          throw new CliUsageException("exiting, user requested usage ");
        }
        final boolean wantsList = helpLine.hasOption(LIST_BUSINESS_FUNCTIONS);
        if (wantsList) {
          listFunctions();
          throw new CliUsageException("exiting, user requested function list ");
        }
      } catch (UnrecognizedOptionException ex){
        // not found, parsing at this point is only to filter our help, its fine to
        // continue here, the main parsing will be performed below.
      }

      // This pass enforces the required options -r, -d and -i. A missing one, or a stray -h or -l
      // mixed with other options, throws a ParseException and falls through to the usage handler
      // below.
      final CommandLine mainLine = parser.parse(mainOptions, argsFromUser);
      final RunId runId = new RunId(mainLine.getOptionValue(RUN_ID));

      final boolean isVerbose = mainLine.hasOption(VERBOSE);
      // LocalDate.parse expects ISO yyyy-MM-dd. A malformed value throws DateTimeParseException,
      // which is not a ParseException and so is not caught below.
      final LocalDate valuationDate = LocalDate.parse(mainLine.getOptionValue(VALUATION_DATE));
      final Path inputDirectory = Paths.get(mainLine.getOptionValue(INPUT_DIRECTORY));
      // This is null when -o is absent; the option text says results then go to STDOUT.
      final Path outputDirectory = mainLine.hasOption(OUTPUT_DIRECTORY) ? Paths.get(mainLine.getOptionValue(OUTPUT_DIRECTORY)) : null;
      final String expected = mainLine.getOptionValue(EXPECTED_OUTPUT_DIRECTORY);
      // the allow subset option is a flag and carries no value
      final boolean allowSubset = mainLine.hasOption(ALLOW_SUBSET);
      // An absent -e becomes Optional.absent() rather than null, unlike the output directory
      // above.
      final Optional<Path> expectedOutDirectory = expected == null ?  Optional.<Path>absent() :  Optional.of(Paths.get(expected));
      // The anonymous UserArguments captures the final locals, so the values are fixed at parse
      // time.
      return new UserArguments() {

        @Override
        public RunId getRunId() {
          return runId;
        }

        @Override
        public boolean isVerbose() {
          return isVerbose;
        }

        @Override
        public LocalDate getValuationDate() {
          return valuationDate;
        }

        @Override
        public Path getInputDirectory() {
          return inputDirectory;
        }


        @Override
        public Path getOutputDirectory() {
          return outputDirectory;
        }

        @Override
        public Boolean allowSubset() {
          return allowSubset;
        }

        @Override
        public Optional<Path> getExpectedOutputDirectory() {
          return expectedOutDirectory;
        }

        @Override
        public String toString() {
          return fmt();
        }

        private String fmt() {
          // Verbose and allowSubset are left out of this text.
          return String.format("run = %s, valuationDate = %s, input = %s, output = %s, expectedOutput = %s",
                               getRunId(),
                               getValuationDate(),
                               getInputDirectory(),
                               getOutputDirectory(),
                               getExpectedOutputDirectory());
        }

      };
    } catch (ParseException e) {
      // Usage is printed for every parse failure, including missing required options, before the
      // error message is wrapped.
      usage(entryPointClassName, mainOptions, helpOptions);
      System.out.println(" ");
      throw new CliUsageException("Error: " + e.getMessage(), e);
    }
  }

  //-------------------------------------------------------------------------

  /**
   * Print useful usage information for the system
   *
   * @param entryPointClassName the name of the entry point class
   * @param options the option sets to describe
   */
  protected static void usage(String entryPointClassName, Options... options) {
    HelpFormatter formatter = new HelpFormatter();
    formatter.setWidth(120);
    Options allOptions = new Options();
    for (Options optSet : options) {
      // Both option sets are merged so one usage listing shows all switches. An option with the
      // same short name in a later set replaces the earlier one.
      for (Option o : optSet.getOptions()) {
        allOptions.addOption(o);
      }
    }
    formatter.printHelp("java " + entryPointClassName, allOptions, true);
  }

  /**
   * List the available business function templates.
   *
   */
  protected static void listFunctions() {
    System.out.println("== Available Business Function Templates ==");
    for (BusinessFunctionTemplates t : BusinessFunctionTemplates.values()) {
      System.out.println(" * " + t.name());
    }
    System.out.println("\n");
    System.out.println("For usage see -h");
  }

  private static Options createOptions() {
    final Options options = new Options();
    // Verbose, expectedOutputDirectory and allowSubset are added directly, which leaves them
    // optional.
    options.addOption(new Option(VERBOSE, "verbose", false, "enables verbose mode, which will output details of swaps' cashflows to the console"));
    options.addOption(new Option(EXPECTED_OUTPUT_DIRECTORY, "expectedOutputDirectory", true, "expected output directory"));
    register(options, new Option(RUN_ID, "runId", true, "the run id, as defined in runConfig.csv"));
    register(options, new Option(VALUATION_DATE, "valuationDate", true, "valuation date of calculations (YYYY-MM-dd)"));
    register(options, new Option(INPUT_DIRECTORY, "inputDirectory", true, "input directory"));
    // Output directory is registered but not required.
    register(options, new Option(OUTPUT_DIRECTORY, "outputDirectory", true, "specify results output directory (results default to STDOUT)"), false);
    options.addOption(new Option(ALLOW_SUBSET, "allowSubset", false, "when enabled, rows in the output report but missing in the expected results will be ignored"));
    return options;
  }

  private static Options createHelpOptions() {
    final Options options = new Options();
    // Neither switch is required, so parsing the help set never fails on a missing option.
    register(options, new Option(HELP, "help", false, "prints this message"), false);
    register(options, new Option(LIST_BUSINESS_FUNCTIONS, "list", false, "List Business Functions"), false);
    return options;
  }

  /**
   * Options registered through this overload are marked required.
   */
  private static void register(Options options, Option option) {
    register(options, option, true);
  }

  private static void register(Options options, Option option, boolean required) {
    // setRequired changes the Option passed in, not a copy.
    option.setRequired(required);
    options.addOption(option);
  }

  private UserArgumentsParser() {

  }
}
