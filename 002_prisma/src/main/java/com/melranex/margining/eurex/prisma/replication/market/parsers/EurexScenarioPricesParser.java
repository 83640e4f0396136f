/*
 * Turns semicolon-separated Eurex scenario price files into product definitions. Each file is read
 * by one task and split into partitions by PartitionParser, and each partition becomes one
 * EurexProductDefinition. That definition is built from the partition's product, expiration,
 * series, neutral-scenario and scenario records. Scenario records are read as a stream of tagged
 * lines: LGS and RMS lines start new keys, and the lines between them fill a template and
 * per-currency accumulators. Those are flushed into the result map when the next key starts and
 * once more at the end. Files may be parsed in parallel through a caller-supplied executor, and
 * the results are concatenated in input order.
 */
package com.melranex.margining.eurex.prisma.replication.market.parsers;

import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.MoreExecutors;
import com.melranex.financial.security.option.OptionType;
import com.melranex.margining.core.scenario.MarginScenarioTypeImpl;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.threeten.bp.LocalDate;

/**
 * Util class for parsing Eurex scenario prices files.
 * <p>
 * 1. Scenarios prices for each of the {@link EurexProductDefinition} can be stored in multiple files.
 * 2. Each CSV record of the file defines:
 * i. {@link EurexScenarioPriceDefinition} for the {@link EurexSeriesDefinition} of a product or
 * ii. additional data (compression errors, IVaR and AIVaR values)
 * iii. Stress or HVaR scenario (HVaR when IVaR or AIVaR values are present)
 * </p>
 */
public final class EurexScenarioPricesParser {

  /**
   * Private constructor, so the class is used only through its static methods.
   */
  private EurexScenarioPricesParser () {}

  /**
   * Parse a list of files with files in the same thread.
   * @param inputFiles List of input files to be parsed
   * @return List of product definitions extracted from the files
   * @throws IOException if the file can't be read
   */
  public static List<EurexProductDefinition> parse (List<URL> inputFiles) throws IOException {
    // The same-thread executor runs every task inside invokeAll on the calling thread, so files
    // are parsed one after another.
    return parse(MoreExecutors.sameThreadExecutor(), inputFiles);
  }

  /**
   * Parse an array of files with files in the same thread.
   * @param inputFiles Array of input files to be parsed
   * @return List of product definitions extracted from the files
   * @throws IOException if the file can't be read
   */
  public static List<EurexProductDefinition> parse (URL... inputFiles) throws IOException {
    return parse(Arrays.asList(inputFiles));
  }

  /**
   * Parse a list of files maybe taking an advantage of multithreading.
   * @param executor Executor for tasks
   * @param inputFiles List of input files to be parsed
   * @return List of product definitions extracted from the files
   * @throws IOException if the file can't be read
   */
  public static List<EurexProductDefinition> parse (ExecutorService executor,
  URL... inputFiles) throws IOException {
    return parse(executor, Arrays.asList(inputFiles));
  }

  /**
   * Parse a list of files maybe taking an advantage of multithreading.
   * @param executor Executor for tasks
   * @param inputFiles List of input files to be parsed
   * @return List of product definitions extracted from the files
   * @throws IOException if the file can't be read
   */
  public static List<EurexProductDefinition> parse (ExecutorService executor,
  List<URL> inputFiles) throws IOException {
    // One task per URL; an empty input list yields an empty result list.
    List<Callable<List<EurexProductDefinition>>> tasks = new ArrayList<>();
    for (URL inputFile : inputFiles) {
      tasks.add(parseTask(inputFile));
    }

    try {
      // invokeAll blocks until every task has finished and returns futures in task order, so the
      // combined list keeps file order, and within a file, partition order.
      List<Future<List<EurexProductDefinition>>> futures = executor.invokeAll(tasks);
      ImmutableList.Builder<EurexProductDefinition> definitions = ImmutableList.builder();
      for (Future<List<EurexProductDefinition>> future : futures) {
        // get throws for the first failed file in input order, and the results already collected
        // are discarded.
        definitions.addAll(future.get());
      }
      return definitions.build();
    } catch (InterruptedException e) {
      // Wrapped as unchecked because the method signature only declares IOException.
      throw new RuntimeException(e);
    } catch (ExecutionException e) {
      // Unwraps the task failure so callers see the IOException or RuntimeException thrown by
      // parseFile itself; any other throwable, such as an Error, is wrapped in a RuntimeException.
      Throwable cause = e.getCause();
      if (cause instanceof IOException) {
        throw (IOException) cause;
      } else if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      } else {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * The Callable captures the URL, and its call declares IOException so read errors surface
   * through the Future as an ExecutionException cause.
   */
  private static Callable<List<EurexProductDefinition>> parseTask (final URL inputFile) {
    return new Callable<List<EurexProductDefinition>>() {
      @Override
      public List<EurexProductDefinition> call() throws IOException {
        return parseFile(inputFile);
      }
    };
  }

  private static List<EurexProductDefinition> parseFile (URL inputFile) throws IOException {
    // The loop over partitions runs inside the try block, so all records are consumed before the
    // reader is closed.
    try (Reader reader = EurexFileUtils.openFileReader(inputFile)) {
      // newFormat sets only the delimiter, with no quote or escape character, so quote marks in a
      // field are kept as literal text.
      CSVParser parser = new CSVParser(reader, CSVFormat.newFormat(';'));

      Iterable<Partition> partitions = PartitionParser.parse(parser, inputFile.getPath());

      List<EurexProductDefinition> products = Lists.newArrayList();
      for (Partition part : partitions) {
        products.add(parsePartition(part));
      }

      return products;
    }
  }

  /**
   * The series is parsed first because its neutral scenario price becomes element 0 of every
   * scenario price array.
   */
  private static EurexProductDefinition parsePartition (Partition partition) {
    EurexSeriesDefinition seriesDefinition = parseSeriesDefinition(
        partition.getSeries(),
        partition.getNeutralScenario());

    Map<EurexScenarioPricePointKey, EurexScenarioPriceDefinition> scenarioPrices = parseScenarios(
        partition.getScenarios(),
        seriesDefinition.getNeutralScenarioTheoreticalPrice());

    CSVRecord productLine = partition.getProduct();
    CSVRecord expirationLine = partition.getExpiration();

    // Columns are read by fixed position, with column 0 holding the line tag. Empty contract year,
    // contract month and maturity bucket become null. The other numeric columns must be present or
    // parsing throws NumberFormatException, and an unknown margin style throws
    // IllegalArgumentException. The expiry year column holds years after 2000, so a value of 7
    // gives 2007.
    return EurexProductDefinition.builder()
        .productId(productLine.get(1))
        .tickSize(Double.parseDouble(productLine.get(2)))
        .tickValue(Double.parseDouble(productLine.get(3)))
        .currency(Currency.of(productLine.get(4)))
        .liquidityClass(productLine.get(5))
        .liquidationGroup(productLine.get(6))
        .marginStyle(EurexProductDefinition.MarginStyle.valueOf(productLine.get(7)))
        .contractYear(expirationLine.get(1).isEmpty() ? null : Integer.parseInt(expirationLine.get(1)))
        .contractMonth(expirationLine.get(2).isEmpty() ? null : Integer.parseInt(expirationLine.get(2)))
        .expirationDate(LocalDate.of(
            2000 + Integer.parseInt(expirationLine.get(3)),
            Integer.parseInt(expirationLine.get(4)),
            Integer.parseInt(expirationLine.get(5))))
        .daysToExpiry(Integer.parseInt(expirationLine.get(6)))
        .xmMaturityBucketId(expirationLine.get(7).isEmpty() ? null : Integer.parseInt(expirationLine.get(7)))
        .seriesDefinition(seriesDefinition)
        .scenarioPrices(scenarioPrices)
        .build();
  }

  /**
   * Builds one price definition per (liquidation group split, risk measure set) key. Expected
   * order is LGS, then RMS, then that set's LH, FX, SP, CE, IVAR and AIVAR lines; lines with any
   * other tag are ignored.
   */
  private static Map<EurexScenarioPricePointKey, EurexScenarioPriceDefinition> parseScenarios (
      List<CSVRecord> scenarioRecords,
      double neutralScenarioPrice) {
    Map<EurexScenarioPricePointKey, EurexScenarioPriceDefinition> scenarios = Maps.newHashMap();

    // keyBuilder stays null until the first LGS line, and the template stays null until the first
    // RMS line. LH and FX lines must follow an RMS line because they write into the template.
    EurexScenarioPricePointKey.Builder keyBuilder = null;
    EurexScenarioPriceDefinition priceDefinitionTemplate = null;
    double[] scenarioPrices = null;
    // Compression errors are keyed by subgroup id, which is the zero-based column index as a
    // string, with one (error, currency) pair per currency.
    Multimap<String, Pair<Double, Currency>> multimap = ArrayListMultimap.create();
    Map<Currency, Double> ivarShort = new HashMap<>();
    Map<Currency, Double> aivarShort = new HashMap<>();
    Map<Currency, Double> ivarLong = new HashMap<>();
    Map<Currency, Double> aivarLong = new HashMap<>();

    for (CSVRecord line : scenarioRecords) {
      String lineHeader = line.get(0);
      // An LGS line flushes the pending definition under the old key builder before a new builder
      // replaces it.
      if (lineHeader.equals("LGS")) {
        // Add the scenario definition created so far
        if (keyBuilder != null) {
          MarginScenarioTypeImpl scenarioType;
          // The type is HVAR when any IVaR or AIVaR value was collected for the pending
          // definition, and STRESS otherwise.
          if (ivarLong.isEmpty() && ivarShort.isEmpty() && aivarLong.isEmpty() && aivarShort.isEmpty()) {
            scenarioType = MarginScenarioTypeImpl.STRESS;
          } else {
            scenarioType = MarginScenarioTypeImpl.HVAR;
          }
          EurexScenarioPriceDefinition priceDefinition = buildPriceDefinition (priceDefinitionTemplate,
              scenarioPrices, multimap, ivarShort, aivarShort, ivarLong, aivarLong, scenarioType);
          scenarios.put(keyBuilder.build(), priceDefinition);
          // Accumulators are reset so the next definition starts empty. scenarioPrices is not
          // reset and carries over until the next SP line.
          multimap.clear();
          ivarShort.clear();
          aivarShort.clear();
          ivarLong.clear();
          aivarLong.clear();
          // Nulling the template stops the next RMS line from flushing the same definition a
          // second time.
          priceDefinitionTemplate = null;
        }
        // Starts a key for the new split; only a literal "Y" in column 2 sets prisma-only
        // margining. The risk measure set is added by the following RMS line.
        keyBuilder = EurexScenarioPricePointKey.builder()
            .liquidationGroupSplit(line.get(1))
            .prismaOnlyMargining(line.get(2).equals("Y"));
      } else if (lineHeader.equals("RMS")) {
        // Build a price definition and add it to the map
        if (priceDefinitionTemplate != null) {
            // The pending definition is flushed before riskMeasureSet is overwritten, so its key
            // still carries the previous risk measure set.
            MarginScenarioTypeImpl scenarioType;
            if (ivarLong.isEmpty() && ivarShort.isEmpty() && aivarLong.isEmpty() && aivarShort.isEmpty()) {
              scenarioType = MarginScenarioTypeImpl.STRESS;
            } else {
              scenarioType = MarginScenarioTypeImpl.HVAR;
            }
            EurexScenarioPriceDefinition priceDefinition = buildPriceDefinition (priceDefinitionTemplate, 
                scenarioPrices, multimap, ivarShort, aivarShort, ivarLong, aivarLong, scenarioType);
            scenarios.put(keyBuilder.build(), priceDefinition);
            multimap.clear();
            ivarShort.clear();
            aivarShort.clear();
            ivarLong.clear();
            aivarLong.clear();
          }
        // Set the risk measure set on the key builder and start a new price definition template
        keyBuilder.riskMeasureSet(line.get(1));
        priceDefinitionTemplate = new EurexScenarioPriceDefinition();
      } else if (lineHeader.equals("LH")) {
        // Liquidation horizon in column 1, parsed as an integer.
        priceDefinitionTemplate.setLiquidationHorizon(Integer.parseInt(line.get(1)));
      } else if (lineHeader.equals("FX")) {
        priceDefinitionTemplate.setFxSet(line.get(1));
      } else if (lineHeader.equals("SP")) {
        // Makes room for the neutral scenario theoretical price
        int scenarioCount = line.size();
        // The array has line.size() elements because the tag column's slot is reused for the
        // neutral price. For example, "SP;1.5;2.5" gives [neutral, 1.5, 2.5].
        scenarioPrices = new double[scenarioCount];
        scenarioPrices[0] = neutralScenarioPrice;
        for (int i = 1; i < scenarioCount; ++i) {
          scenarioPrices[i] = Double.parseDouble(line.get(i));
        }
      } else if (lineHeader.equals("CE")) {
        // The last column is the currency, and the columns between the tag and the currency are
        // per-subgroup errors. For "CE;0;0.3;EUR" only subgroup "1" is stored, as (0.3, EUR),
        // because zero errors are skipped.
        Currency ccy = Currency.parse(line.get(line.size() - 1));
        for (int i = 1; i < line.size() - 1; ++i) {
          double compressionError = Double.parseDouble(line.get(i));
          if (compressionError != 0) {
            // Several CE lines in one definition can add further currencies for the same subgroup.
            multimap.put(Integer.toString(i - 1), Pairs.of(compressionError, ccy));
          }
        }
      } else if (lineHeader.equals("IVAR")) {
        // The value is in column 1, the side flag in column 2 and the currency in the last column.
        // Side flags other than L or S are ignored, and a repeated currency on the same side
        // overwrites the earlier value.
        Currency ccy = Currency.parse(line.get(line.size() - 1));
        String longShort = line.get(2);
        double value = Double.parseDouble(line.get(1));
        if (longShort.equals("L")) {
          ivarLong.put(ccy, value);
        } else if (longShort.equals("S")) {
          ivarShort.put(ccy, value);
        }
      } else if (lineHeader.equals("AIVAR")) {
        Currency ccy = Currency.parse(line.get(line.size() - 1));
        String longShort = line.get(2);
        double value = Double.parseDouble(line.get(1));
        if (longShort.equals("L")) {
          aivarLong.put(ccy, value);
        } else if (longShort.equals("S")) {
          aivarShort.put(ccy, value);
        }
      }
    }
    // Final flush for the last definition, which has no following LGS or RMS line to trigger it.
    // The records must therefore include at least one LGS line and one RMS line.
    MarginScenarioTypeImpl scenarioType;
    if (ivarLong.isEmpty() && ivarShort.isEmpty() && aivarLong.isEmpty() && aivarShort.isEmpty()) {
      scenarioType = MarginScenarioTypeImpl.STRESS;
    } else {
      scenarioType = MarginScenarioTypeImpl.HVAR;
    }
    EurexScenarioPriceDefinition priceDefinition = buildPriceDefinition (priceDefinitionTemplate,
        scenarioPrices, multimap, ivarShort, aivarShort, ivarLong, aivarLong, scenarioType);
    scenarios.put(keyBuilder.build(), priceDefinition);
    return scenarios;
  }

  private static EurexScenarioPriceDefinition
      buildPriceDefinition (EurexScenarioPriceDefinition priceDefinition,
          double[] scenarioPrices, Multimap<String, Pair<Double, Currency>> compressionErrors,
          Map<Currency, Double> ivarShort, Map<Currency, Double> aivarShort,
          Map<Currency, Double> ivarLong, Map<Currency, Double> aivarLong, MarginScenarioTypeImpl scenarioType) {

    // Turns each subgroup's pairs into a currency map. ImmutableMap rejects duplicate keys, so two
    // non-zero errors in one currency for one subgroup throw IllegalArgumentException.
    ImmutableMap.Builder<String, Map<Currency, Double>> builder = ImmutableMap.builder();
    for (Map.Entry<String, Collection<Pair<Double, Currency>>> entry : compressionErrors.asMap().entrySet()) {
      String subGroupId = entry.getKey();
      Collection<Pair<Double, Currency>> errors = entry.getValue();
      builder.put(subGroupId, buildCurrencyCompressionErrorMap(errors));
    }
    Map<String, Map<Currency, Double>> errors = builder.build();
    // Fills the template with the accumulated values and returns a clone of it, not the template
    // object itself.
    priceDefinition.setPrices(scenarioPrices);
    priceDefinition.setCompressionErrors(errors);
    priceDefinition.setAivarLong(aivarLong);
    priceDefinition.setAivarShort(aivarShort);
    priceDefinition.setIvarLong(ivarLong);
    priceDefinition.setIvarShort(ivarShort);
    priceDefinition.setScenarioType(scenarioType);
    return priceDefinition.clone();
  }

  /**
   * Each pair holds the error value first and the currency second; the map is keyed by currency.
   */
  private static Map<Currency, Double> buildCurrencyCompressionErrorMap (Collection<Pair<Double, Currency>> pairs) {
    ImmutableMap.Builder<Currency, Double> builder = ImmutableMap.builder();
    for (Pair<Double, Currency> pair: pairs) {
      builder.put(pair.getSecond(), pair.getFirst());
    }
    return builder.build();
  }

  /**
   * Fields are consumed in order through iterators, so the builder calls must match the column
   * order exactly. A short line throws NoSuchElementException.
   */
  private static EurexSeriesDefinition parseSeriesDefinition (
      CSVRecord seriesLine,
      CSVRecord neutralScenarioLine) {

    Iterator<String> fields = seriesLine.iterator();
    Iterator<String> neutralScenario = neutralScenarioLine.iterator();

    // Both records must start with their tag, S for the series line and N for the neutral scenario
    // line, or ArgumentChecker rejects them.
    ArgumentChecker.isTrue(fields.next().equals("S"), "seriesLine");
    ArgumentChecker.isTrue(neutralScenario.next().equals("N"), "neutralScenarioLine");

    String callPutFlag = fields.next();
    // An empty flag gives absent, "C" gives CALL, and any other non-empty value gives PUT.
    Optional<OptionType> callPut = callPutFlag.isEmpty() ?
    Optional.<OptionType>absent() :
      callPutFlag.equals("C") ?
          Optional.of(OptionType.CALL) :
            Optional.of(OptionType.PUT);

    EurexSeriesDefinition.Builder builder = EurexSeriesDefinition.builder()
        .callPutFlag(callPut)
        .exercisePrice(Double.parseDouble(fields.next()))
        .versionNumber(Integer.parseInt(fields.next()))
        .timeToExpiryBucketId(fields.next())
        .moneynessBucketId(fields.next())
        .riskBucket(fields.next())
        .seriesStatus(EurexSeriesDefinition.SeriesStatus.valueOf(fields.next()))
        .tradingUnit(Double.parseDouble(fields.next()))
        .optionVega(Double.parseDouble(fields.next()))
        .impliedVolatility(Double.parseDouble(fields.next()))
        .interestRate(Double.parseDouble(fields.next()))
        .flexProductId(fields.next())
        .settlementType(EurexSeriesDefinition.SettlementType.valueOf(fields.next()));

    // An empty exercise flag is absent; any other value must name an ExerciseFlag constant or
    // valueOf throws.
    String exerciseFlagField = fields.next();
    Optional<EurexSeriesDefinition.ExerciseFlag> exerciseFlag = exerciseFlagField.isEmpty() ?
        Optional.<EurexSeriesDefinition.ExerciseFlag>absent() :
          Optional.of(EurexSeriesDefinition.ExerciseFlag.valueOf(exerciseFlagField));

    builder.exerciseFlag(exerciseFlag)
        .isFlexContract(fields.next().equals("Y"));

    String dv01 = fields.next();
    // An empty dv01 becomes 0, whereas delta must always be numeric.
    builder
        .dv01(dv01.isEmpty() ? 0 : Double.parseDouble(dv01))
        .delta(Double.parseDouble(fields.next()))
        .isEligibleForCrossMargin(fields.next().equals("Y"))
        .neutralScenarioTheoreticalPrice(Double.parseDouble(neutralScenario.next()));

    return builder.build();
  }

}
