package com.melranex.margining.eurex.prisma.replication.request;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.melranex.margining.core.calculation.PnlCalculatorMethodology;
import com.melranex.margining.core.request.DefaultPortfolioMeasure;
import com.melranex.margining.core.request.DefaultPortfolioMeasureRequest;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.PortfolioMeasureRequest;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.scenario.MarginScenarioIdImpl;
import com.melranex.margining.core.scenario.MarginScenarioType;
import com.melranex.margining.core.scenario.MarginScenarioTypeImpl;
import com.melranex.margining.core.scenario.ScenarioSetId;
import com.melranex.margining.core.scenario.ScenarioSetIdImpl;
import com.melranex.margining.eurex.prisma.replication.EurexPrismaReplication;
import com.melranex.margining.eurex.prisma.replication.EurexPrismaReplicationDefaults;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;

import java.util.List;
import java.util.Set;

import org.threeten.bp.LocalDate;

/**
 * Builders for replication analytics requests
 */
public class EurexPrismaReplicationRequests {

  /**
   * The scenario type for the Base scenario.
   */
  public static final MarginScenarioType BASE_SCENARIO_TYPE = new BaseScenarioType();

  /**
   * Trade scenario ID to query the variation margin (VM) measure with base scenario
   */
  public static final MarginScenarioId VM_BASE_SCENARIO = id("VM", BASE_SCENARIO_TYPE, null);
  
  /**
   * Base scenario label for current values
   */
  public static final ScenarioSetId VM_BASE_SCENARIO_SET = ScenarioSetIdImpl.of("VM Base", ImmutableList.of(VM_BASE_SCENARIO));

  /**
   * Portfolio scenario ID to query the initial margin measure with base market data
   */
  public static final MarginScenarioId IM_BASE_SCENARIO = id("IM", BASE_SCENARIO_TYPE, null);
  
  /**
   * Initial scenario label for current and intermediate values
   */
  public static final ScenarioSetId IM_BASE_SCENARIO_SET = ScenarioSetIdImpl.of("IM Base", ImmutableList.of(IM_BASE_SCENARIO));
  
  /**
   * Portfolio scenario ID to query the initial margin measure with base market data
   * using delta approximation
   */
  public static final MarginScenarioId IM_BASE_DELTA_APPROX_SCENARIO = id("IM Delta Approx", BASE_SCENARIO_TYPE, null);

  /**
   * Initial scenario label for current and intermediate values using approximation
   */
  public static final ScenarioSetId IM_BASE_DELTA_APPROX_SCENARIO_SET = ScenarioSetIdImpl.of("IM Delta Approx", ImmutableList.of(IM_BASE_DELTA_APPROX_SCENARIO));
  
  /**
   * Trade scenario ID to query liquidity measures
   */
  public static final MarginScenarioId LIQUIDITY_SCENARIO = id("Liquidity", new VmScenarioType(), null); 

  /**
   * Liquidity scenario label
   */
  public static final ScenarioSetId LIQUIDITY_SCENARIO_SET = ScenarioSetIdImpl.of("Liquidity", ImmutableList.of(LIQUIDITY_SCENARIO));
  
  /**
   * String to append to label when group uses filtered historical VaR
   */
  public static final String FILTERED_HISTORICAL_VAR_5 = "FILTERED_HISTORICAL_VAR_5";

  /**
   * String to append to label when group uses Simple Stress VaR
   */
  public static final String SIMPLE_STRESS_VAR_5 = "SIMPLE_STRESS_VAR_5";
  
  /**
   * Simple base scenario type.
   */
  public static final class BaseScenarioType implements MarginScenarioType {

    private static final long serialVersionUID = 1L;

    @Override
    public String getType() {
      // This string is the text id() puts after the scenario name, so the base scenarios above are
      // named "VM Base", "IM Base" and "IM Delta Approx Base".
      return "Base";
    }
    
  }

  /**
   * Stub type to name VM.
   */
  public static final class VmScenarioType implements MarginScenarioType {
    
    private static final long serialVersionUID = 1L;

    @Override
    public String getType() {
      // This string is the text id() puts after the scenario name, so LIQUIDITY_SCENARIO is named
      // "Liquidity VM".
      return "VM";
    }
    
  }
  
  /**
   * Returns a builder which can be used to populate an AMR request.
   * 
   * @param valuationDate  the valuation date
   * @return a request builder
   */
  public static RequestBuilder request(LocalDate valuationDate) {
    // The valuation date is stored as given; no null check happens at this point.
    return new RequestBuilder(valuationDate);
  }
  
  /**
   * Returns a helper for constructing trade-level measures.
   * 
   * @return trade measure builder
   */
  public static TradeMeasures tradeMeasures() {
    return new TradeMeasures();
  }
  
  /**
   * Returns a helper for constructing portfolio-level measures.
   * 
   * @return portfolio measure builder
   */
  public static PortfolioMeasures portfolioMeasures() {
    return new PortfolioMeasures();
  }
  
  /**
   * Constructs an AMR request on request.
   */
  public static final class RequestBuilder {

    /**
     * The valuation date.
     */
    private final LocalDate _baseValuationDate;
    
    /**
     * Returns the base currency.
     */
    private Currency _baseCurrency = EurexPrismaReplicationDefaults.BASE_CURRENCY;
    
    /**
     * Returns the value of tradeMeasures.
     */
    private List<TradeMeasure> _tradeMeasures = Lists.newArrayList();
    
    /**
     * Returns the total measures to be calculated.
     */
    private Set<PortfolioMeasure> _totalMeasures = Sets.newHashSet();
    
    /**
     * Returns true to include all individual trade results in the results
     */
    private boolean _includeAllTradeMeasures;
    
    /**
     * Returns methodology for pnl calculation for portfolio with OTC trades.
     */
    private PnlCalculatorMethodology _otcPnlCalculatorMethodology = PnlCalculatorMethodology.FULL_REVAL;

    /**
     * Cross margining enabled.
     */
    private boolean _crossMarginingEnabled = false;
    
    /**
     * Construct with valuation date.
     * 
     * @param valuationDate  the valuation date
     */
    private RequestBuilder(LocalDate valuationDate) {
      // No null check here; the date goes straight into the request at build time.
      _baseValuationDate = valuationDate;
    }
    
    /**
     * Returns this builder with the base currency set.
     * 
     * @param baseCurrency  the base currency
     * @return this builder
     */
    public RequestBuilder baseCurrency(Currency baseCurrency) {
      // Replaces the default base currency; calling it again keeps only the last value.
      _baseCurrency = baseCurrency;
      return this;
    }
    
    /**
     * Returns this builder with the trade measures set.
     * 
     * @param tradeMeasures  the trade measures
     * @return this builder
     */
    public RequestBuilder tradeMeasures(TradeMeasure... tradeMeasures) {
      // Appends rather than replaces, so repeated calls accumulate, and the list keeps duplicates.
      _tradeMeasures.addAll(Lists.newArrayList(tradeMeasures));
      return this;
    }
    
    /**
     * Returns this builder with the portfolio measures set.
     * 
     * @param portfolioMeasures  the portfolio measures
     * @return this builder
     */
    public RequestBuilder portfolioMeasures(PortfolioMeasure... portfolioMeasures) {
      // Appends into a set, so repeated calls accumulate and a measure added twice is kept once,
      // by its equals.
      _totalMeasures.addAll(Lists.newArrayList(portfolioMeasures));
      return this;
    }
    
    /**
     * Returns this builder with includeAllTradeMeasures set.
     * 
     * @param includeAllTradeMeasures  true to include all trade measures
     * @return this builder
     */
    public RequestBuilder includeAllTradeMeasures(boolean includeAllTradeMeasures) {
      _includeAllTradeMeasures = includeAllTradeMeasures;
      return this;
    }
    
    /**
     * Returns this builder with the OTC PNL calculator methodology set.
     * 
     * @param pnlCalculatorMethodology  the PNL calculator methodology
     * @return this builder
     */
    public RequestBuilder pnlCalculatorMethodology(PnlCalculatorMethodology pnlCalculatorMethodology) {
      // Only DELTA_GAMMA is rejected. The check runs before the assignment, so a rejected call
      // leaves the earlier methodology (FULL_REVAL by default) in place.
      ArgumentChecker.isFalse(pnlCalculatorMethodology == PnlCalculatorMethodology.DELTA_GAMMA, 
          "Sensitivity-based PnL calculation using delta and gamma sensitivities not supported.");
      _otcPnlCalculatorMethodology = pnlCalculatorMethodology;
      return this;
    }

    /**
     * Returns this builder with the cross margining setting set.
     * 
     * @param crossMarginingEnabled  true if enabled
     * @return this builder
     */
    public RequestBuilder crossMarginingEnabled(boolean crossMarginingEnabled) {
      _crossMarginingEnabled = crossMarginingEnabled;
      return this;
    }
    
    /**
     * Build the request.
     * 
     * @return the request
     */
    public EurexPrismaReplicationRequest build() {
      // Portfolio measures travel wrapped in a portfolio measure request, while trade measures go
      // into the request directly. Each call builds from the state accumulated so far.
      PortfolioMeasureRequest pmr = DefaultPortfolioMeasureRequest
          .builder()
          .measures(_totalMeasures)
          .build();
      return EurexPrismaReplicationRequest
          .builder()
          .baseCurrency(_baseCurrency)
          .baseValuationDate(_baseValuationDate)
          .tradeMeasures(_tradeMeasures)
          .portfolioRequest(pmr)
          .includeAllTradeMeasures(_includeAllTradeMeasures)
          .otcPnlCalculatorMethodology(_otcPnlCalculatorMethodology)
          .crossMarginingEnabled(_crossMarginingEnabled)
          .build();
    }
  }
  
  /**
   * Helper for defining trade measures aligned with Eurex Prisma labels.
   */
  public static final class TradeMeasures {
    
    /**
     * Constructor
     */
    private TradeMeasures() {
    }
    
    /**
     * Returns a measure builder for PV.
     * 
     * @return the builder
     */
    public TradeMeasureBuilder pv() {
      // Uses the three-argument constructor, so the PV is in trade currency
      // (MarginCurrency.TRADE).
      return new TradeMeasureBuilder(MeasureType.PV, MarginValuationDate.CURRENT, VM_BASE_SCENARIO);
    }
    
    /**
     * Returns a measure builder for Base CCY PV.
     * 
     * @return the builder
     */
    public TradeMeasureBuilder pvBaseCcy() {
      // Same measure and scenario as pv(), but reported in the base currency.
      return new TradeMeasureBuilder(MeasureType.PV, MarginValuationDate.CURRENT, VM_BASE_SCENARIO, MarginCurrency.BASE);
    }
    
    /**
     * Returns a measure builder for bucketed PV01.
     * 
     * @return the builder
     */
    public TradeMeasureBuilder bucketedPv01() {
      // Same measure type as hedgeDelta(); the two differ only in scenario (VM_BASE_SCENARIO
      // here).
      return new TradeMeasureBuilder(MeasureType.BUCKETED_DELTA, MarginValuationDate.CURRENT, VM_BASE_SCENARIO);
    }

    /**
     * Returns a measure builder for hedged delta (liquidities).
     * 
     * @return the builder
     */
    public TradeMeasureBuilder hedgeDelta() {
      // BUCKETED_DELTA under LIQUIDITY_SCENARIO rather than the VM base scenario. That scenario is
      // what sets it apart from bucketedPv01().
      return new TradeMeasureBuilder(MeasureType.BUCKETED_DELTA, MarginValuationDate.CURRENT, LIQUIDITY_SCENARIO);
    }
    
  }
  
  /**
   * Helper for defining portfolio measures aligned with Eurex Prisma labels.
   */
  public static final class PortfolioMeasures {
     
    /**
     * Constructor
     */
    private PortfolioMeasures() {
    }
  
    /**
     * Returns a measure for base initial margin.
     * 
     * @return the measure
     */
    public PortfolioMeasure baseIm() {
      // "Base" and "Total" are the only things separating this measure from im(), since both are
      // of type IM.
      return DefaultPortfolioMeasure
          .builder()
          .name("Base")
          .type(MeasureType.IM)
          .build();
    }
    
    /**
     * Returns a measure for total initial margin.
     * 
     * @return the measure
     */
    public PortfolioMeasure im() {
      return DefaultPortfolioMeasure
          .builder()
          .name("Total")
          .type(MeasureType.IM)
          .build();
    }
    
    /**
     * Returns an initial margin measure with a given group name.
     * @return a PortfolioMeasure
     */
    public PortfolioMeasure groupIm(String name) {
      // The group name is used unchanged as the measure name, with no null check.
      return DefaultPortfolioMeasure
          .builder()
          .name(name)
          .type(MeasureType.IM)
          .build();
    }

    /**
     * Returns an OTC VaR measure for fixed income with a holding period of 5 days and a 99% confidence level
     * @return a PortfolioMeasure
     */
    public PortfolioMeasure varFixedIncomeOtc() {
      // Name layout: the PFI01 prefix, which is also the total fixed income VaR name, then the
      // holding period (HP5). It differs from the ETD name only in HP5 against HP2.
      return DefaultPortfolioMeasure
          .builder()
          .name("PFI01_HP5_T0-99999")
          .type(MeasureType.VAR)
          .build();
    }

    /**
     * Returns ETD VaR for fixed income with a holdingperiod of 2 days and a 99% confidence level
     * @return a PortfolioMeasure
     */
    public PortfolioMeasure varFixedIncomeEtd() {
      return DefaultPortfolioMeasure
          .builder()
          .name("PFI01_HP2_T0-99999")
          .type(MeasureType.VAR)
          .build();
    }

    /**
     * Returns OTC VaR for fixed income with a 99% confidence level and a 5 day holding period
     * split by scenario type
     * @param type  the scenario type
     * @return a PortfolioMeasure
     */
    public PortfolioMeasure varFixedIncomeOtc(MarginScenarioType type) {
      // The type is appended through its string form (toString), not getType(). The name therefore
      // follows whatever that string form is for the type passed.
      return DefaultPortfolioMeasure
          .builder()
          .name("PFI01_HP5_T0-99999~" + type)
          .type(MeasureType.VAR)
          .build();
    }

    /**
     * Returns ETD VaR for fixed income with a 2 day holding period and a 99% confidence level
     * split by scenario type
     * @param type  the scenario type
     * @return a PortfolioMeasure
     */
    public PortfolioMeasure varFixedIncomeEtd(MarginScenarioType type) {
      // Types are matched on their getType() strings, so any type whose string equals that of HVAR
      // or STRESS is accepted. A null type throws a NullPointerException.
      if (type.getType().equals(MarginScenarioTypeImpl.HVAR.getType())) {
        return DefaultPortfolioMeasure
            .builder()
            .name("PFI01_HP2_T0-99999~FILTERED_HISTORICAL_VAR_2")
            .type(MeasureType.VAR)
            .build();
      } else if (type.getType().equals(MarginScenarioTypeImpl.STRESS.getType())) {
        return DefaultPortfolioMeasure
            .builder()
            .name("PFI01_HP2_T0-99999~SIMPLE_STRESS_VAR_2")
            .type(MeasureType.VAR)
            .build();
      } else {
        // Every type other than HVAR or STRESS is refused, including BASE_SCENARIO_TYPE.
        throw new IllegalArgumentException("Unexpected scenario type: " + type);
      }
    }

    /**
     * Returns OTC VaR for fixed income for the specified scenario and subseries
     * @param type  the scenario type
     * @param subSeries  the subseries
     * @return a PortfolioMeasure
     */
    public PortfolioMeasure varFixedIncomeOtc(MarginScenarioType type, int subSeries) {
      // Example: a type whose string form is "T" with subSeries 3 gives "PFI01_HP5_T0-99999~T~3".
      return DefaultPortfolioMeasure
          .builder()
          .name("PFI01_HP5_T0-99999~" + type + "~" + subSeries)
          .type(MeasureType.VAR)
          .build();
    }

    /**
     * Returns ETD VaR for fixed income for the specified scenario and subseries
     * @param type  the scenario type
     * @param subSeries  the subseries
     * @return a PortfolioMeasure
     */
    public PortfolioMeasure varFixedIncomeEtd(MarginScenarioType type, int subSeries) {
      // Building from the root measure keeps the same HVAR/STRESS mapping and the same rejection
      // of other types. Example: HVAR with subSeries 2 gives
      // "PFI01_HP2_T0-99999~FILTERED_HISTORICAL_VAR_2~2".
      PortfolioMeasure rootMeasure = varFixedIncomeEtd(type);
      return DefaultPortfolioMeasure
          .builder()
          .name(rootMeasure.getName() + "~" + subSeries)
          .type(MeasureType.VAR)
          .build();
    }

    /**
     * Returns a measure for total fixed income VAR.
     * 
     * @return the measure
     */
    public PortfolioMeasure varFixedIncome() {
      return DefaultPortfolioMeasure
          .builder()
          .name("PFI01")
          .type(MeasureType.VAR)
          .build();
    }
    
    /**
     * Returns a measure for total equity VAR.
     * 
     * @return the measure
     */
    public PortfolioMeasure varEquity() {
      return DefaultPortfolioMeasure
          .builder()
          .name("PEQ01")
          .type(MeasureType.VAR)
          .build();
    }
    
    /**
     * Returns a measure for named VAR.
     * 
     * @param name  the VAR name
     * @return the measure
     */
    public PortfolioMeasure var(String name) {
      return DefaultPortfolioMeasure
          .builder()
          .name(name)
          .type(MeasureType.VAR)
          .build();
    }
    
    /**
     * Returns a measure for named sub-VAR.
     * 
     * @param parentVar  the parent VAR
     * @param name  the name
     * @return the measure
     */
    public PortfolioMeasure subVar(PortfolioMeasure parentVar, String name) {
      // Example: parent "PFI01" and name "X" give "PFI01_X". There is no null check, so a null
      // name is concatenated as the text "null".
      return DefaultPortfolioMeasure
          .builder()
          .name(parentVar.getName() + "_" + name)
          .type(MeasureType.VAR)
          .build();
    }
    
    /**
     * Returns a measure for named worst losses.
     * 
     * @param name  the loss name
     * @return the measure
     */
    public PortfolioMeasure worstLosses(String name) {
      return DefaultPortfolioMeasure
          .builder()
          .name(name)
          .type(MeasureType.WORST_LOSSES)
          .build();
    }
    
    /**
     * Returns a CBA measure for the specified parent VAR and sub-series.
     * 
     * @param parentVar  the parent VAR
     * @param subSeries  the sub-series
     * @return the measure
     */
    public PortfolioMeasure cba(PortfolioMeasure parentVar, String subSeries) {
      // Checked before subVar because subVar would otherwise accept null and build "..._null".
      ArgumentChecker.notNull(subSeries, "subSeries");
      PortfolioMeasure subVar = subVar(parentVar, subSeries);
      // Example: parent "PFI01" and subSeries "S" give "PFI01_S CBA".
      return DefaultPortfolioMeasure
          .builder()
          .name(subVar.getName() + " CBA")
          .type(MeasureType.ADD_ON)
          .build();
    }
    
    /**
     * Returns a long option credit measure for the specified option sub-series.
     * 
     * @param subSeries  the sub-series
     * @return the measure
     */
    public PortfolioMeasure longOptionCredit(String subSeries) {
      // Unlike cba and cma, there is no parent VaR. Example: "S" gives "S LOC".
      ArgumentChecker.notNull(subSeries, "subSeries");
      return DefaultPortfolioMeasure
          .builder()
          .name(subSeries + " LOC")
          .type(MeasureType.ADD_ON)
          .build();
    }

    /**
     * Returns a CMA measure for the specified parent VAR and sub-series.
     * 
     * @param parentVar  the parent var
     * @param subSeries  the sub-series
     * @return the measure
     */
    public PortfolioMeasure cma(PortfolioMeasure parentVar, String subSeries) {
      // Checked before subVar for the same reason as in cba.
      ArgumentChecker.notNull(subSeries, "subSeries");
      PortfolioMeasure subVar = subVar(parentVar, subSeries);
      // Example: parent "PFI01" and subSeries "S" give "PFI01_S CMA".
      return DefaultPortfolioMeasure
          .builder()
          .name(subVar.getName() + " CMA")
          .type(MeasureType.ADD_ON)
          .build();
    }
    
    /**
     * Add-on measure named by appending " liquidity", e.g. "PFI01 liquidity". There is no null
     * check on name.
     */
    public PortfolioMeasure liquidityAddon(String name) {
      return DefaultPortfolioMeasure
          .builder()
          .name(name + " liquidity")
          .type(MeasureType.ADD_ON)
          .build();
    }
    
    /**
     * Add-on measure named by appending " liquidity otc", e.g. "PFI01 liquidity otc".
     */
    public PortfolioMeasure liquidityAddonOtc(String name) {
      return DefaultPortfolioMeasure
          .builder()
          .name(name + " liquidity otc")
          .type(MeasureType.ADD_ON)
          .build();
    }
    
    /**
     * Add-on measure named by appending " liquidity etd", e.g. "PFI01 liquidity etd".
     */
    public PortfolioMeasure liquidityAddonEtd(String name) {
      return DefaultPortfolioMeasure
          .builder()
          .name(name + " liquidity etd")
          .type(MeasureType.ADD_ON)
          .build();
    }
    
    /**
     * Returns a variation margin measure.
     * 
     * @return the measure
     */
    public PortfolioMeasure vm() {
      // The name is taken from the enum constant, so it is "VM".
      return DefaultPortfolioMeasure
          .builder()
          .name(MeasureType.VM.name())
          .type(MeasureType.VM)
          .build();
    }
     
  }
  
  /**
   * Utility for building measures.
   */
  public static final class TradeMeasureBuilder {
    
    private final MeasureType _measureType;
    private final MarginValuationDate _valuationDate;
    /**
     * Not final because scenario() may replace the scenario preset by the factory method.
     */
    private MarginScenarioId _scenarioId;
    private final MarginCurrency _currency;
    
    /**
     * The constructors are private, so instances come only from the TradeMeasures factory methods.
     */
    private TradeMeasureBuilder(MeasureType measureType, MarginValuationDate valuationDate, MarginScenarioId scenarioId,
                                MarginCurrency currency) {
      _measureType = measureType;
      _valuationDate = valuationDate;
      _scenarioId = scenarioId;
      _currency = currency;
    }
    
    private TradeMeasureBuilder(MeasureType measureType, MarginValuationDate valuationDate, MarginScenarioId scenarioId) {
      // With no currency given, measures are in trade currency.
      this(measureType, valuationDate, scenarioId, MarginCurrency.TRADE);
    }
    
    
    /**
     * Set scenario label.
     *
     * @param scenarioId  the scenario label
     * @return this builder
     */
    public TradeMeasureBuilder scenario(MarginScenarioId scenarioId) {
      // Overrides the scenario chosen by the factory method, e.g. pv().scenario(x) gives a
      // trade-currency PV under x.
      this._scenarioId = scenarioId;
      return this;
    } 
    
    /**
     * Builds the measure.
     * 
     * @return the measure
     */
    public TradeMeasure build() {
      return DefaultTradeMeasure
          .builder()
          .currency(_currency)
          .type(_measureType)
          .valuationDate(_valuationDate)
          .scenario(_scenarioId)
          .build();
    }
    
  }
  
  /**
   * Construct an MarginScenarioId with the specified type.
   * 
   * @param name  the scenario label name
   * @param type  the scenario label type
   * @param subSample  the sub-sample name
   * @return the scenario label
   */
  public static MarginScenarioId id(String name, MarginScenarioType type, String subSample) {
    // Name and type are required; subSample may be null.
    ArgumentChecker.notNull(name, "name");
    ArgumentChecker.notNull(type, "type");
    final StringBuilder nameBuilder = new StringBuilder(name);
    // A space separates name and type, but subSample follows with no separator. Examples: ("VM",
    // Base, null) gives "VM Base", and ("IM", Base, "S1") gives "IM BaseS1".
    nameBuilder.append(" ");
    nameBuilder.append(type.getType());
    if (subSample != null) {
      nameBuilder.append(subSample);
    }
    // subGroup receives subSample as passed, including null.
    return MarginScenarioIdImpl.builder()
                               .type(type)
                               .methodologyId(EurexPrismaReplication.METHODOLOGY_ID)
                               .name(nameBuilder.toString())
                               .subGroup(subSample)
                               .build();
  }
  
}
