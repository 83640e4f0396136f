/*
 * Turns the argument tokens from one run-config line into a RunArguments object. The tokens are
 * parsed as command-line options, and all five options must be present. Each value is converted
 * eagerly, so the returned object only hands back values captured at parse time. Option-parsing
 * errors, including a missing option, surface as CliUsageException.
 */
package com.melranex.margining.eurex.prisma.cli.arguments;

import com.google.common.collect.Lists;
import com.melranex.margining.eurex.prisma.cli.engine.BusinessFunctionTemplates;
import com.melranex.util.money.Currency;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

class RunArgumentsParser {

  private static final String BASE_CURRENCY = "baseCurrency";
  private static final String BUSINESS_FUNCTION_TEMPLATE = "businessFunctionTemplate";
  private static final String MARKET_DATA = "marketData";
  private static final String PORTFOLIOS = "portfolios";
  private static final String TOLERANCE = "tolerance";

  static RunArguments parse(final RunId runId, String[] argsRunConfig) {
    Options options = createOptions();
    PosixParser parser = new PosixParser();
    try {
      // Only ParseException is wrapped; conversion errors in the lines below, such as a
      // non-numeric tolerance or a template name that valueOf rejects, leave this method
      // unwrapped.
      final CommandLine line = parser.parse(options, argsRunConfig);

      final Currency baseCurrency = Currency.of(line.getOptionValue(BASE_CURRENCY));
      final BusinessFunctionTemplates businessFunctionTemplate =
          BusinessFunctionTemplates.valueOf(line.getOptionValue(BUSINESS_FUNCTION_TEMPLATE));
      final Path marketData = Paths.get(line.getOptionValue(MARKET_DATA));
      // All portfolios come in one option value that is split on single spaces, so a value of "a
      // b" yields the two paths a and b.
      final List<Path> portfolios = parsePortfolios(line.getOptionValue(PORTFOLIOS).split(" "));
      // The tolerance is kept as a plain number here; RunParametersHandler later treats it as a
      // relative fraction.
      final double tolerance = Double.parseDouble(line.getOptionValue(TOLERANCE));

      return new RunArguments() {

        @Override
        public RunId getRunId() {
          return runId;
        }

        @Override
        public Currency getBaseCurrency() {
          return baseCurrency;
        }

        @Override
        public BusinessFunctionTemplates getBusinessFunctionTemplate() {
          return businessFunctionTemplate;
        }

        @Override
        public Path getMarketData() {
          return marketData;
        }

        @Override
        public List<Path> getPortfolios() {
          return portfolios;
        }

        @Override
        public double getTolerance() {
          return tolerance;
        }

        @Override
        public String toString() {
          return fmt();
        }

        private String fmt() {
          return String.format(
              "run = %s, baseCurrency = %s, businessFunctionTemplate = %s, marketData = %s, portfolios = %s, tolerance = %s",
              getRunId(), getBaseCurrency(), getBusinessFunctionTemplate(), getMarketData(), fmtPortfolios(), getTolerance()
          );
        }

        // Builds "[p1, p2]" by opening the bracket with the first path and appending each further
        // path after a comma.
        private String fmtPortfolios() {
          String result = "";
          for (Path portfolio : getPortfolios()) {
            if(result.isEmpty()) {
              result = "[" + portfolio;
            } else {
              result = result + ", " + portfolio;
            }
          }
          result = result + "]";
          return result;
        }
      };
    } catch (ParseException e) {
      throw new CliUsageException("Unable to parse config: " + e.getMessage(), e);
    }
  }

  private static List<Path> parsePortfolios(String[] dirs) {
    List<Path> result = Lists.newArrayList();
    for (String dir : dirs) {
      result.add(Paths.get(dir));
    }
    return result;
  }

  private static Options createOptions() {
    Options options = new Options();

    register(options, new Option(BASE_CURRENCY, true, "base currency to use"));
    register(options, new Option(BUSINESS_FUNCTION_TEMPLATE, true, "business function template for calculations"));
    // Besides marketData, this option also carries the second name "o".
    register(options, new Option(MARKET_DATA, "o", true, "market data set to use"));
    register(options, new Option(PORTFOLIOS, true, "portfolios to load"));
    register(options, new Option(TOLERANCE, true, "tolerance allowed from expected value"));
    return options;
  }

  private static void register(Options options, Option option) {
    // Every option is marked required, so the parser itself rejects a config line that lacks any
    // of them.
    option.setRequired(true);
    options.addOption(option);
  }
}
