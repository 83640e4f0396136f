package com.melranex.margining.eurex.prisma.replication.data;

import com.melranex.margining.core.data.MarginDataLoadRequest;
import com.melranex.margining.eurex.prisma.replication.cross.EurexCrossMarginDataLoadRequest;

import java.net.URL;

import org.threeten.bp.LocalDate;

/**
 * Helper class for creating data load requests.
 */
public final class EurexLoadRequests {

  /**
   * Not meant to be instantiated; all access goes through the static factory methods.
   */
  private EurexLoadRequests() {
  }

  //-------------------------------------------------------------------------
  /**
   * Creates an OTC market data load request.
   *
   * @param businessDate  the business date
   * @param baseMarketDataFile  the base market data
   * @param riskFactorReport  the risk factor report
   * @param varParametersFile  the VAR parameters file
   * @param liquidityFactorsFile  the liquidity factors file
   * @return a request for loading market data for OTC instruments
   */
  public static MarginDataLoadRequest otcMarketDataLoadRequest(
      LocalDate businessDate,
      URL baseMarketDataFile,
      URL riskFactorReport,
      URL varParametersFile,
      URL liquidityFactorsFile) {

    // Parameter names map onto differently named builder properties: varParametersFile goes to
    // varParamsFile, and liquidityFactorsFile goes to liquidityParamsFile.
    EurexOtcMarketDataLoadRequest otcRequest = EurexOtcMarketDataLoadRequest.builder()
        .baseMarketDataFile(baseMarketDataFile)
        .riskFactorReport(riskFactorReport)
        .varParamsFile(varParametersFile)
        .liquidityParamsFile(liquidityFactorsFile)
        .build();
    return EurexMarketDataLoadRequest.otcMarketDataRequest(businessDate, otcRequest);
  }

  /**
   * Creates an ETD market data load request.
   *
   * @param businessDate  the business date
   * @param theoreticalPrices  the theoretical prices to load
   * @param settlementPrices  the settlement prices to load
   * @param fxRatesConfig  the FX Rates configuration to load
   * @param riskAggregationConfig  the risk aggregation configuration to load
   * @param riskMeasureConfig  the risk measure configuration to load
   * @param marketCapacity  the market capacity configuration to load
   * @param liquidityFactors  the liquidity factor configuration to load
   * @return a data load request for ETD instruments
   */
  public static MarginDataLoadRequest etdMarketDataLoadRequest(
      LocalDate businessDate,
      URL theoreticalPrices,
      URL settlementPrices,
      URL fxRatesConfig,
      URL riskAggregationConfig,
      URL riskMeasureConfig,
      URL marketCapacity,
      URL liquidityFactors
  ) {
    // The single theoreticalPrices URL goes through the varargs overload and becomes a one-element
    // list. A null there fails inside ImmutableList.copyOf. Every other setter rejects null at
    // once, so the first null argument stops the chain before build().
    EurexEtdMarketDataLoadRequest etdRequest = EurexEtdMarketDataLoadRequest.builder()
        .theoreticalPricesAndInstrumentConfiguration(theoreticalPrices)
        .settlementPrices(settlementPrices)
        .fxRatesConfiguration(fxRatesConfig)
        .riskMeasureAggregationConfig(riskAggregationConfig)
        .riskMeasureConfig(riskMeasureConfig)
        .marketCapacity(marketCapacity)
        .liquidityFactors(liquidityFactors)
        .build();
    // Pairs the ETD-only request with the business date. No OTC data is part of this request.
    return EurexMarketDataLoadRequest.etdMarketDataRequest(businessDate, etdRequest);
  }

  /**
   * Creates a market data load request for loading all OTC and ETD market data.
   *
   * @param businessDate  the business date
   * @param otcMarketDataRequest  the OTC market data load request
   * @param etdMarketDataRequest  the ETD market data load request
   * @return a data load request for all market data
   */
  public static MarginDataLoadRequest marketDataRequest(
      LocalDate businessDate,
      EurexOtcMarketDataLoadRequest otcMarketDataRequest,
      EurexEtdMarketDataLoadRequest etdMarketDataRequest
  ) {
    // Forwards unchanged; this class adds no checks of its own to prebuilt requests.
    return EurexMarketDataLoadRequest.marketDataRequest(businessDate, otcMarketDataRequest, etdMarketDataRequest);
  }

  /**
   * Creates a market data load request for loading all OTC and ETD market data, as well as cross margining
   *  data.
   *
   * @param businessDate  the business date
   * @param otcMarketDataRequest  the OTC market data load request
   * @param etdMarketDataRequest  the ETD market data load request
   * @param crossMarginingRequest  the cross margining data load request
   * @return a request for all market data
   */
  public static MarginDataLoadRequest of(
      LocalDate businessDate,
      EurexOtcMarketDataLoadRequest otcMarketDataRequest,
      EurexEtdMarketDataLoadRequest etdMarketDataRequest,
      EurexCrossMarginDataLoadRequest crossMarginingRequest
  ) {
    return EurexMarketDataLoadRequest.of(businessDate, otcMarketDataRequest, etdMarketDataRequest, crossMarginingRequest);
  }
}
