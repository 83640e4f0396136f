package com.melranex.margining.eurex.prisma.data;

import com.melranex.DataNotFoundException;
import com.melranex.margining.core.data.FileUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Locates the market data files for one valuation date. Each one sits under a base directory in a
 * yyyyMMdd subfolder, with OTC, ETD and fixings folders below it.
 */
public class MarketDataFileResolver {
  private final String valuationDate;
  private final String otcMarketDataDirectory;
  private final String etdMarketDataDirectory;
  private final String fixingsMarketDataDirectory;
  private static final String OTC_DIRECTORY = "%s/%s/OTC";

  private static final String INTEREST_RATES_CURVE_REPORT = "210";
  private static final String RISK_FACTOR_REPORT = "202";
  private static final String PARAMETER_FILE = "221";
  private static final String LIQUIDITY_TABLE = "220";

  private static final String BUSINESS_HOLIDAY_CALENDAR_REPORT = "299";

  private static final String ETD_DIRECTORY = "%s/%s/ETD";

  private static final String THEOINST = "THEOINST";
  private static final String STLPRICE = "STLPRICE";
  private static final String FOREXCRT = "FOREXCRT";
  private static final String MRKTRISK = "MRKTRISK";
  private static final String RISKMEAS = "RISKMEAS";
  private static final String MRKTCAPA = "MRKTCAPA";
  private static final String LIQUFACT = "LIQUFACT";
  private static final String FIMMPRIO = "FIMMPRIO";
  private static final String MATRTBKT = "MATRTBKT";
  private static final String MTRLPARM = "MTRLPARM";

  private static final String FIXINGS_DIRECTORY = "%s/%s/fixings";
  private static final String FIXINGS_BASE_FILE = "*fixings*.csv*";

  public MarketDataFileResolver(String marketDataDirectory, LocalDate valuationDate) {
    // All three file kinds share one base directory.
    this(marketDataDirectory, marketDataDirectory, marketDataDirectory, valuationDate);
  }

  public MarketDataFileResolver(
      String otcBaseDirectory,
      String etdBaseDirectory,
      String fixingsBaseDirectory,
      LocalDate valuationDate) {
    // The date is formatted as yyyyMMdd. This string names the date folder and must also appear in
    // each file name that openFiles matches.
    this.valuationDate = valuationDate.toString(DateTimeFormatter.ofPattern("yyyyMMdd"));
    this.otcMarketDataDirectory = String.format(OTC_DIRECTORY, otcBaseDirectory, this.valuationDate);
    this.etdMarketDataDirectory = String.format(ETD_DIRECTORY, etdBaseDirectory, this.valuationDate);
    this.fixingsMarketDataDirectory = String.format(FIXINGS_DIRECTORY, fixingsBaseDirectory, this.valuationDate);
  }

  /** @return the file containing base interest rates curves for OTC Trades */
  public URL otcBaseInterestRateCurves() {
    return openOtcFile(INTEREST_RATES_CURVE_REPORT);
  }

  /** @return the file containing the OTC scenario up/down table */
  public URL otcScenarioRiskFactor() {
    return openOtcFile(RISK_FACTOR_REPORT);
  }

  /** @return the file containing VaR parameters for OTC trades */
  public URL otcVarParameterFile() {
    return openOtcFile(PARAMETER_FILE);
  }

  /** @return the file containing liquidity parameters for OTC trades */
  public URL otcLiquidityFile() {
    return openOtcFile(LIQUIDITY_TABLE);
  }

  /** @return the file containing business holiday calendars */
  public URL otcBusinessHolidayCalendar() {
    return openOtcFile(BUSINESS_HOLIDAY_CALENDAR_REPORT);
  }

  /** @return the files containing theoretical prices for ETD */
  public List<URL> etdTheoreticalPrices() {
    return openEtdFiles(THEOINST);
  }

  /** @return the file containing settlement prices for ETD */
  public URL etdSettlePrices() {
    return openEtdFile(STLPRICE);
  }

  /** @return the file containing FX rates for ETD */
  public URL etdFxRates() {
    return openEtdFile(FOREXCRT);
  }

  /** @return the file containing risk aggregation group definitions for ETD */
  public URL etdRiskAggregation() {
    return openEtdFile(MRKTRISK);
  }

  /** @return the file containing risk configuration for ETD */
  public URL etdRiskConfig() {
    return openEtdFile(RISKMEAS);
  }

  /** @return the file containing market capacities for ETD */
  public URL etdMarketCapacity() {
    return openEtdFile(MRKTCAPA);
  }

  /** @return the file containing market liquidity factors for ETD */
  public URL etdLiquidityFactors() {
    return openEtdFile(LIQUFACT);
  }

  /** @return the file containing maturity buckets for ETD */
  public URL etdMaturityBuckets() {
    return openEtdFile(FIMMPRIO);
  }

  /** @return the file containing maturity buckets for OTC */
  public URL otcMaturityBuckets() {
    return openEtdFile(MATRTBKT);
  }

  /** @return the file containing market data materiality parameters */
  public URL materialityParameters() {
    return openEtdFile(MTRLPARM);
  }

  public URL rateResets() throws IOException {
    // Exactly one fixings file must match. None, or more than one, throws DataNotFoundException.
    String foundFilename = null;
    List<URL> urls = getPotentialFixings();
    if (urls.size() == 0) {
      throw new DataNotFoundException("Could not find Fixings for date " + valuationDate);
    } else if (urls.size() != 1) {
      throw new DataNotFoundException(
          "Too many matches while searching for Fixings for date " + valuationDate + " [" + urls.toString() + "]");
    }

    // Only the file name is kept and joined back onto the fixings directory. The name may carry an
    // archive suffix, since the pattern ends in ".csv*".
    foundFilename = urls.get(0).getFile().substring(urls.get(0).getFile().lastIndexOf('/') + 1);
    return FileUtils.archiveLike(String.format("%s/%s", this.fixingsMarketDataDirectory, foundFilename));
  }

  private List<URL> getPotentialFixings() {
    List<URL> r = new ArrayList<>();
    if (r.size() == 0) {
      r.addAll(
          FileResources.byPattern(
              this.fixingsMarketDataDirectory
                  + "/*"
                  + FIXINGS_BASE_FILE));
    }
    return r;
  }

  private URL openOtcFile(String templateName) {
    // When several files match, the first one the resolver returned is used.
    return openFiles(templateName, otcMarketDataDirectory).get(0);
  }

  private URL openEtdFile(String templateName) {
    return openFiles(templateName, etdMarketDataDirectory).get(0);
  }

  private List<URL> openEtdFiles(String templateName) {
    return openFiles(templateName, etdMarketDataDirectory);
  }

  private List<URL> openFiles(String templateName, String marketDataDirectory) {
    // The template name must come before the date in the file name. For example,
    // "*STLPRICE*yyyyMMdd*" in the ETD folder. Matching ignores case.
    String template = String.format("%s/*%s*%s*", marketDataDirectory, templateName, valuationDate);
    List<URL> allFiles = FileResources.byPattern(template);
    // An empty match list throws, so callers can always take element 0.
    if (allFiles.isEmpty()) {
      throw new DataNotFoundException(
          String.format("No file found in %s for template %s on %s", marketDataDirectory, templateName, valuationDate));
    }
    return allFiles;
  }

  /**
   * @param inputDirectory a base market data directory to lookup files in
   * @param valuationDate the market date to return files for
   * @return an instance of MarketDataFileResolver to resolve etd and otc files
   */
  public static MarketDataFileResolver of(String inputDirectory, LocalDate valuationDate) {
    return new MarketDataFileResolver(inputDirectory, valuationDate);
  }

}
