/*
 * Builds the complete RunParameters for one run in two stages. The user's command-line arguments
 * are parsed first, and the run id they contain then selects a line in runConfig.csv under the
 * input directory. The returned object keeps both argument sets and derives each answer on demand,
 * so paths, URLs, providers and the request are rebuilt on every call rather than cached. Relative
 * paths, whether from the config line or from the user, are resolved against the input directory.
 * Parsing and lookup errors surface from parse itself, before any parameters are returned.
 */
package com.melranex.margining.eurex.prisma.cli.arguments;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.melranex.margining.eurex.prisma.cli.output.OutputDataProvider;
import com.melranex.margining.eurex.prisma.data.FileResources;
import com.melranex.margining.eurex.prisma.data.MarketDataFileResolver;
import com.melranex.margining.eurex.prisma.loader.MarketDataLoader;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequest;
import com.melranex.util.money.Currency;

import java.net.URL;
import java.nio.file.Path;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class RunParametersHandler {

  public static RunParameters parse(final String entryPointClassName, final String[] argsFromUser) {
    // Initially parse the command line arguments.
    final UserArguments userArguments = UserArgumentsParser.parse(entryPointClassName, argsFromUser);

    // Secondly, get the full set of arguments based on the run id
    final RunId runId = userArguments.getRunId();
    // Loading by run id needs the input directory, so the user arguments must be parsed before
    // this step.
    final RunArguments runArguments = new RunArgumentsLoaderFromFile(userArguments.getInputDirectory()).load(runId);

    // Return a set of parameters describing the complete run.
    return new RunParameters() {

      private Path inputDirectory() {
        return userArguments.getInputDirectory();
      }

      private Path marketDataDirectory() {
        // Path.resolve returns an absolute market-data path unchanged and appends a relative one
        // to the input directory.
        return inputDirectory().resolve(runArguments.getMarketData());
      }

      private Optional<Path> outputDirectory() {
        // A null output directory means no output file, and the CLI then prints the results to its
        // logger instead.
        return userArguments.getOutputDirectory() != null ? Optional.of(inputDirectory().resolve(userArguments.getOutputDirectory())) : Optional.<Path>absent();
      }

      private Optional<Path> expectedOutputDirectory() {
        Optional<Path> expectedOutputDirectory = userArguments.getExpectedOutputDirectory();
        if(expectedOutputDirectory.isPresent()) {
          return Optional.of(inputDirectory().resolve(expectedOutputDirectory.get()));
        } else {
          return Optional.absent();
        }
      }

      @Override
      public RunId getRunId() {
        return runId;
      }

      @Override
      public boolean isVerbose() {
        return userArguments.isVerbose();
      }

      @Override
      public Optional<Path> getOutputFilename() {
        // Names the file <runId>.<valuation date as yyyyMMdd>.<current time as
        // yyyyMMdd_HHmmss>.csv, so later calls give a different name once the clock moves; callers
        // should keep one result rather than call again.
        return outputDirectory().isPresent() ?
          Optional.of(outputDirectory().get().resolve(String.format("%s.%s.%s.csv", getRunId(),
                                                           getValuationDate().toString(DateTimeFormatter.ofPattern("yyyyMMdd")),
                                                           ZonedDateTime.now().toString(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"))))) :
          Optional.<Path>absent();
      }

      @Override
      public Optional<URL> getExpectedOutputFilename() {
        if(expectedOutputDirectory().isPresent()) {
          // The expected file uses the same run id and valuation-date pattern but has no
          // timestamp, so every run with that id and date finds the same file.
          return Optional.of(FileResources.byPath(expectedOutputDirectory().get().resolve(String.format("%s.%s.csv", getRunId(),
                                                                                         getValuationDate().toString(DateTimeFormatter.ofPattern("yyyyMMdd")))).toString()));
        } else {
          return Optional.absent();
        }
      }

      @Override
      public MarketDataLoader getMarketDataLoader() {
        return runArguments.getBusinessFunctionTemplate().getMarketDataLoader();
      }

      @Override
      public OutputDataProvider getOutputDataProvider() {
        return runArguments.getBusinessFunctionTemplate().getOutputDataProvider();
      }

      @Override
      public EurexPrismaReplicationRequest getRequest() {
        // The template builds the request from this run's valuation date and from the base
        // currency on the config line.
        return runArguments.getBusinessFunctionTemplate().getRequest(getValuationDate(), getBaseCurrency());
      }

      @Override
      public LocalDate getValuationDate() {
        return userArguments.getValuationDate();
      }

      @Override
      public Currency getBaseCurrency() {
        return runArguments.getBaseCurrency();
      }

      @Override
      public MarketDataFileResolver getMarketData() {
        return new MarketDataFileResolver(marketDataDirectory().toString(), getValuationDate());
      }

      @Override
      public MarginPortfolioProvider getPortfolioProvider() {
        List<URL> urls = getPortfolioUrls();
        // If the URL list comes out empty, the provider constructor throws.
        return new FileBasedMarginPortfolioProvider(urls);
      }

      @Override
      public Tolerance getTolerance() {
        // The config tolerance is read as a fraction of the expected value, so 0.001 allows a
        // difference of 0.1%.
        return RelativeTolerance.of(runArguments.getTolerance());
      }

      @Override
      public Boolean allowSubset() {
        return userArguments.allowSubset();
      }

      @Override
      public String toString() {
        return fmt();
      }

      private String fmt() {
        // This calls getOutputFilename again, so the logged output file name carries its own
        // timestamp.
        return String.format(
          "run = %s, outputFile = %s, expectedOutputFile = %s, businessFunctionTemplate = %s, valuationDate = %s, marketData = %s, portfolios = %s",
          getRunId(), getOutputFilename(), getExpectedOutputFilename(), runArguments.getBusinessFunctionTemplate(), getValuationDate(), getMarketData(), fmtPortfolios()
        );
      }

      private String fmtPortfolios() {
        String result = "";
        for (URL portfolio : getPortfolioUrls()) {
          if(result.isEmpty()) {
            result = "[" + portfolio;
          } else {
            result = result + ", " + portfolio;
          }
        }
        // An empty portfolio list prints as [] rather than as a lone bracket.
        result = result.isEmpty() ? "[]" : result + "]";
        return result;
      }

      private List<URL> getPortfolioUrls() {
        List<URL> urls = Lists.newArrayList();

        for (Path portfolioPath : runArguments.getPortfolios()) {
          // Each config path is resolved against the input directory and turned into a URL by
          // FileResources.
          urls.add(FileResources.byPath(inputDirectory().resolve(portfolioPath).toString()));
        }
        return urls;
      }
    };
  }
}
