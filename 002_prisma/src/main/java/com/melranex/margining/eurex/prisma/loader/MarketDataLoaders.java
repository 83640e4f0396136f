/*
 * Loads market data into a MarginData through one MarketDataLoader per scope: ETD, OTC, both, or
 * cross margining. Each loader takes the file resolver from the run parameters and builds one
 * EurexMarketDataLoadRequest. That request carries the valuation date, the supported base
 * currencies and an optional sub-request for each scope, and goes to marginData.loadData. The OTC,
 * Both and Cross loaders first call loadGeneralData, so fixings and holiday calendars are loaded
 * before the main request; the ETD loader skips that step.
 */
package com.melranex.margining.eurex.prisma.loader;

import com.google.common.base.Optional;
import com.google.common.collect.Multimap;
import com.melranex.MelraNexRuntimeException;
import com.melranex.margining.core.data.CoreLoadRequests;
import com.melranex.margining.core.data.MarginData;
import com.melranex.margining.core.data.fixing.MarginFixingsLoadRequest;
import com.melranex.margining.core.data.holidays.MarginHolidaysLoadRequest;
import com.melranex.margining.eurex.prisma.cli.arguments.RunCalculationParameters;
import com.melranex.margining.eurex.prisma.data.FileResources;
import com.melranex.margining.eurex.prisma.data.MarketDataFileResolver;
import com.melranex.margining.eurex.prisma.replication.EurexPrismaReplicationDefaults;
import com.melranex.margining.eurex.prisma.replication.cross.EurexCrossMarginDataLoadRequest;
import com.melranex.margining.eurex.prisma.replication.data.EurexEtdMarketDataLoadRequest;
import com.melranex.margining.eurex.prisma.replication.data.EurexMarketDataLoadRequest;
import com.melranex.margining.eurex.prisma.replication.data.EurexOtcMarketDataLoadRequest;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexFixingsParser;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexHolidaysParser;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;

import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import org.threeten.bp.LocalDate;

public class MarketDataLoaders {
  /**
   * Built once when the class initialises; each constant is an anonymous loader with no fields of
   * its own, and its getName gives the label of its scope.
   */
  public static final MarketDataLoader LOAD_ETD = loadEtd();
  public static final MarketDataLoader LOAD_OTC = loadOtc();
  public static final MarketDataLoader LOAD_BOTH = loadBoth();
  public static final MarketDataLoader LOAD_CROSS = loadCross();

  /**
   * Loads rate fixings, then holiday calendars. Each reader is closed by try-with-resources. An
   * IOException from either is rethrown as MelraNexRuntimeException, and the holidays step is
   * then skipped.
   */
  public static void loadGeneralData(MarginData marginData, MarketDataFileResolver marketDataFileResolver) {
    // The fixings become one LocalDateDoubleTimeSeries per string key, wrapped in a core load
    // request before loadData.
    try (Reader fixingsReader = FileResources.toReader(marketDataFileResolver.rateResets())) {
      Map<String, LocalDateDoubleTimeSeries> fixings = EurexFixingsParser.parse(fixingsReader);
      MarginFixingsLoadRequest fixingsLoadRequest = CoreLoadRequests.fixings(fixings);
      marginData.loadData(fixingsLoadRequest);
    } catch (IOException e) {
      throw new MelraNexRuntimeException("problem loading general data", e);
    }

    // The holiday source is the OTC business holiday calendar, and the multimap can hold many
    // dates under each key.
    try (Reader holidaysReader = FileResources.toReader(marketDataFileResolver.otcBusinessHolidayCalendar())) {
      Multimap<String, LocalDate> holidays = EurexHolidaysParser.parse(holidaysReader);
      MarginHolidaysLoadRequest holidaysLoadRequest = CoreLoadRequests.holidays(holidays);
      marginData.loadData(holidaysLoadRequest);
    } catch (IOException e) {
      throw new MelraNexRuntimeException("problem loading general data", e);
    }
  }

  /**
   * Passes the four OTC inputs in the positional order that of takes: base interest rate curves,
   * scenario risk factors, VaR parameters, then liquidity.
   */
  public static EurexOtcMarketDataLoadRequest otcRequest(MarketDataFileResolver marketDataFileResolver) {
    return EurexOtcMarketDataLoadRequest.of(
        marketDataFileResolver.otcBaseInterestRateCurves(),
        marketDataFileResolver.otcScenarioRiskFactor(),
        marketDataFileResolver.otcVarParameterFile(),
        marketDataFileResolver.otcLiquidityFile());
  }

  /**
   * The builder names each of the seven ETD inputs rather than placing them by position; the
   * result goes inside Optional.of for the ETD, Both and Cross loaders.
   */
  public static EurexEtdMarketDataLoadRequest etdRequest(MarketDataFileResolver marketDataFileResolver) {
    return EurexEtdMarketDataLoadRequest.builder()
        .theoreticalPricesAndInstrumentConfiguration(marketDataFileResolver.etdTheoreticalPrices())
        .settlementPrices(marketDataFileResolver.etdSettlePrices())
        .fxRatesConfiguration(marketDataFileResolver.etdFxRates())
        .riskMeasureAggregationConfig(marketDataFileResolver.etdRiskAggregation())
        .riskMeasureConfig(marketDataFileResolver.etdRiskConfig())
        .marketCapacity(marketDataFileResolver.etdMarketCapacity())
        .liquidityFactors(marketDataFileResolver.etdLiquidityFactors())
        .build();
  }

  /**
   * Gathers the ETD and OTC maturity buckets plus the materiality parameters; only the Cross
   * loader uses this request, and always next to full OTC and ETD requests.
   */
  public static EurexCrossMarginDataLoadRequest crossRequest(MarketDataFileResolver marketDataFileResolver) {
    return EurexCrossMarginDataLoadRequest.builder()
        .etdMaturityBucketsFile(marketDataFileResolver.etdMaturityBuckets())
        .otcMaturityBucketsFile(marketDataFileResolver.otcMaturityBuckets())
        .materialityParametersFile(marketDataFileResolver.materialityParameters())
        .build();
  }

  private static MarketDataLoader loadEtd() {
    return new MarketDataLoader() {
      @Override
      public void load(MarginData marginData, RunCalculationParameters runCalculationParameters) {

        MarketDataFileResolver marketDataFileResolver = runCalculationParameters.getMarketData();

        // Only the ETD part is present; the OTC and cross parts are absent, and no fixings or
        // holidays are loaded first.
        EurexMarketDataLoadRequest loadRequest = EurexMarketDataLoadRequest.of(
            runCalculationParameters.getValuationDate(),
            Optional.<EurexOtcMarketDataLoadRequest>absent(),
            Optional.of(etdRequest(marketDataFileResolver)),
            Optional.<EurexCrossMarginDataLoadRequest>absent(),
            EurexPrismaReplicationDefaults.SUPPORTED_BASE_CURRENCIES);

        marginData.loadData(loadRequest);
      }

      @Override
      public String getName() {
        return "ETD";
      }
    };
  }

  private static MarketDataLoader loadOtc() {
    return new MarketDataLoader() {
      @Override
      public void load(MarginData marginData, RunCalculationParameters runCalculationParameters) {

        MarketDataFileResolver marketDataFileResolver = runCalculationParameters.getMarketData();

        // General data goes in first, through its own two loadData calls; an IOException there
        // ends the load before the OTC request is built.
        loadGeneralData(marginData, marketDataFileResolver);

        EurexMarketDataLoadRequest loadRequest = EurexMarketDataLoadRequest.of(
            runCalculationParameters.getValuationDate(),
            Optional.of(otcRequest(marketDataFileResolver)),
            Optional.<EurexEtdMarketDataLoadRequest>absent(),
            Optional.<EurexCrossMarginDataLoadRequest>absent(),
            EurexPrismaReplicationDefaults.SUPPORTED_BASE_CURRENCIES);

        marginData.loadData(loadRequest);
      }

      @Override
      public String getName() {
        return "OTC";
      }
    };
  }

  private static MarketDataLoader loadBoth() {
    return new MarketDataLoader() {
      @Override
      public void load(MarginData marginData, RunCalculationParameters runCalculationParameters) {

        MarketDataFileResolver marketDataFileResolver = runCalculationParameters.getMarketData();

        loadGeneralData(marginData, marketDataFileResolver);

        // Same as the OTC loader with the ETD part added; the cross part stays absent.
        EurexMarketDataLoadRequest loadRequest = EurexMarketDataLoadRequest.of(
            runCalculationParameters.getValuationDate(),
            Optional.of(otcRequest(marketDataFileResolver)),
            Optional.of(etdRequest(marketDataFileResolver)),
            Optional.<EurexCrossMarginDataLoadRequest>absent(),
            EurexPrismaReplicationDefaults.SUPPORTED_BASE_CURRENCIES);

        marginData.loadData(loadRequest);
      }

      @Override
      public String getName() {
        return "Both";
      }
    };
  }

  private static MarketDataLoader loadCross() {
    return new MarketDataLoader() {
      @Override
      public void load(MarginData marginData, RunCalculationParameters runCalculationParameters) {

        MarketDataFileResolver marketDataFileResolver = runCalculationParameters.getMarketData();

        loadGeneralData(marginData, marketDataFileResolver);

        // All three parts are present in one request, after the general data has been loaded.
        EurexMarketDataLoadRequest loadRequest = EurexMarketDataLoadRequest.of(
            runCalculationParameters.getValuationDate(),
            Optional.of(otcRequest(marketDataFileResolver)),
            Optional.of(etdRequest(marketDataFileResolver)),
            Optional.of(crossRequest(marketDataFileResolver)),
            EurexPrismaReplicationDefaults.SUPPORTED_BASE_CURRENCIES);

        marginData.loadData(loadRequest);
      }

      @Override
      public String getName() {
        return "Cross";
      }
    };
  }
};
