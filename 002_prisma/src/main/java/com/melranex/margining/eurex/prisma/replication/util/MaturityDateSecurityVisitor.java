/*
 * Picks one date per security type to serve as its maturity and returns it as a LocalDate, by
 * overriding the typed visit methods of a visitor adapter. Each override reads a single field of
 * the security it is given. Futures, commodity forwards and most options read their expiry.
 * Corporate, government, municipal and inflation bonds read their last trade date. Most swaps,
 * deposits and caps read their maturity date, and a few types use a forward, end, start,
 * settlement or last observation date instead. Cash balances, equities, exchange traded funds,
 * depositary receipts and two index definition types yield null, so callers must allow a null
 * result. The visitor holds no instance state, so one instance can serve repeated visits.
 */
package com.melranex.margining.eurex.prisma.replication.util;

import com.melranex.financial.security.FinancialSecurityVisitorAdapter;
import com.melranex.financial.security.bond.BillSecurity;
import com.melranex.financial.security.bond.CorporateBondSecurity;
import com.melranex.financial.security.bond.FloatingRateNoteSecurity;
import com.melranex.financial.security.bond.GovernmentBondSecurity;
import com.melranex.financial.security.bond.InflationBondSecurity;
import com.melranex.financial.security.bond.MunicipalBondSecurity;
import com.melranex.financial.security.capfloor.CapFloorCMSSpreadSecurity;
import com.melranex.financial.security.capfloor.CapFloorSecurity;
import com.melranex.financial.security.cash.CashBalanceSecurity;
import com.melranex.financial.security.cash.CashSecurity;
import com.melranex.financial.security.cashflow.CashFlowSecurity;
import com.melranex.financial.security.cds.CDSSecurity;
import com.melranex.financial.security.cds.CreditDefaultSwapIndexDefinitionSecurity;
import com.melranex.financial.security.cds.CreditDefaultSwapIndexSecurity;
import com.melranex.financial.security.credit.IndexCDSDefinitionSecurity;
import com.melranex.financial.security.credit.IndexCDSSecurity;
import com.melranex.financial.security.credit.LegacyCDSSecurity;
import com.melranex.financial.security.credit.StandardCDSSecurity;
import com.melranex.financial.security.deposit.ContinuousZeroDepositSecurity;
import com.melranex.financial.security.deposit.PeriodicZeroDepositSecurity;
import com.melranex.financial.security.deposit.SimpleZeroDepositSecurity;
import com.melranex.financial.security.equity.AmericanDepositaryReceiptSecurity;
import com.melranex.financial.security.equity.EquitySecurity;
import com.melranex.financial.security.equity.EquityVarianceSwapSecurity;
import com.melranex.financial.security.equity.ExchangeTradedFundSecurity;
import com.melranex.financial.security.forward.AgricultureForwardSecurity;
import com.melranex.financial.security.forward.CommodityForwardSecurity;
import com.melranex.financial.security.forward.EnergyForwardSecurity;
import com.melranex.financial.security.forward.MetalForwardSecurity;
import com.melranex.financial.security.fra.FRASecurity;
import com.melranex.financial.security.fra.ForwardRateAgreementSecurity;
import com.melranex.financial.security.future.AgricultureFutureSecurity;
import com.melranex.financial.security.future.BondFutureSecurity;
import com.melranex.financial.security.future.DeliverableSwapFutureSecurity;
import com.melranex.financial.security.future.EnergyFutureSecurity;
import com.melranex.financial.security.future.EquityFutureSecurity;
import com.melranex.financial.security.future.EquityIndexDividendFutureSecurity;
import com.melranex.financial.security.future.FXFutureSecurity;
import com.melranex.financial.security.future.FederalFundsFutureSecurity;
import com.melranex.financial.security.future.FutureSecurity;
import com.melranex.financial.security.future.IndexFutureSecurity;
import com.melranex.financial.security.future.InterestRateFutureSecurity;
import com.melranex.financial.security.future.MetalFutureSecurity;
import com.melranex.financial.security.future.StockFutureSecurity;
import com.melranex.financial.security.fx.FXForwardSecurity;
import com.melranex.financial.security.fx.FXVolatilitySwapSecurity;
import com.melranex.financial.security.fx.NonDeliverableFXForwardSecurity;
import com.melranex.financial.security.irs.InterestRateSwapSecurity;
import com.melranex.financial.security.option.BondFutureOptionSecurity;
import com.melranex.financial.security.option.CommodityFutureOptionSecurity;
import com.melranex.financial.security.option.CreditDefaultSwapOptionSecurity;
import com.melranex.financial.security.option.EquityBarrierOptionSecurity;
import com.melranex.financial.security.option.EquityIndexDividendFutureOptionSecurity;
import com.melranex.financial.security.option.EquityIndexFutureOptionSecurity;
import com.melranex.financial.security.option.EquityIndexOptionSecurity;
import com.melranex.financial.security.option.EquityOptionSecurity;
import com.melranex.financial.security.option.EquityWarrantSecurity;
import com.melranex.financial.security.option.FXBarrierOptionSecurity;
import com.melranex.financial.security.option.FXDigitalOptionSecurity;
import com.melranex.financial.security.option.FXOptionSecurity;
import com.melranex.financial.security.option.FxFutureOptionSecurity;
import com.melranex.financial.security.option.IRFutureOptionSecurity;
import com.melranex.financial.security.option.NonDeliverableFXDigitalOptionSecurity;
import com.melranex.financial.security.option.NonDeliverableFXOptionSecurity;
import com.melranex.financial.security.option.SwaptionSecurity;
import com.melranex.financial.security.swap.BillTotalReturnSwapSecurity;
import com.melranex.financial.security.swap.BondTotalReturnSwapSecurity;
import com.melranex.financial.security.swap.EquityTotalReturnSwapSecurity;
import com.melranex.financial.security.swap.ForwardSwapSecurity;
import com.melranex.financial.security.swap.SwapSecurity;
import com.melranex.financial.security.swap.YearOnYearInflationSwapSecurity;
import com.melranex.financial.security.swap.ZeroCouponInflationSwapSecurity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.LocalDate;

/**
 * Typed to LocalDate so every visit method returns the date itself; any security type without an
 * override here gets whatever the adapter does for it.
 */
public class MaturityDateSecurityVisitor extends FinancialSecurityVisitorAdapter<LocalDate> {

  /**
   * Static, so it is shared by all instances; it is used only for the debug notes written when a
   * type has no maturity to report.
   */
  private static final Logger s_logger = LoggerFactory.getLogger(MaturityDateSecurityVisitor.class);

  @Override
  public LocalDate visitAgricultureFutureSecurity(AgricultureFutureSecurity security) {
    return expiryFuture(security);
  }

  @Override
  public LocalDate visitBondFutureSecurity(BondFutureSecurity security) {
    return expiryFuture(security);
  }

  /**
   * Shared by all twelve future overrides: unwraps the future's expiry object to its date-time and
   * keeps only the date part, so the time of day is dropped. There is no null check, so a future
   * without an expiry makes this throw rather than return null.
   */
  private LocalDate expiryFuture(FutureSecurity futureSecurity) {
    return futureSecurity.getExpiry().getExpiry().toLocalDate();
  }

  /**
   * Same unwrapping as expiryFuture but for commodity forwards; the energy, agriculture and metal
   * forward overrides can pass their securities here only because those types are
   * CommodityForwardSecurity subtypes.
   */
  private LocalDate expiryForward(CommodityForwardSecurity forwardSecurity) {
    return forwardSecurity.getExpiry().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitEquityIndexDividendFutureSecurity(EquityIndexDividendFutureSecurity security) {
    return expiryFuture(security);
  }

  @Override
  public LocalDate visitFXFutureSecurity(FXFutureSecurity security) {
    return expiryFuture(security);
  }

  @Override
  public LocalDate visitStockFutureSecurity(StockFutureSecurity security) {
    return expiryFuture(security);
  }

  @Override
  public LocalDate visitDeliverableSwapFutureSecurity(DeliverableSwapFutureSecurity security) {
    return expiryFuture(security);
  }

  @Override
  public LocalDate visitFederalFundsFutureSecurity(FederalFundsFutureSecurity security) {
    return expiryFuture(security);
  }

  @Override
  public LocalDate visitEquityFutureSecurity(EquityFutureSecurity security) {
    return expiryFuture(security);
  }

  @Override
  public LocalDate visitEnergyFutureSecurity(EnergyFutureSecurity security) {
    return expiryFuture(security);
  }

  @Override
  public LocalDate visitIndexFutureSecurity(IndexFutureSecurity security) {
    return expiryFuture(security);
  }

  @Override
  public LocalDate visitInterestRateFutureSecurity(InterestRateFutureSecurity security) {
    return expiryFuture(security);
  }

  @Override
  public LocalDate visitMetalFutureSecurity(MetalFutureSecurity security) {
    return expiryFuture(security);
  }

  /**
   * Bills read their maturity field, but it is an expiry-style wrapper, hence the extra
   * getExpiry() before taking the date.
   */
  @Override
  public LocalDate visitBillSecurity(BillSecurity security) {
    return security.getMaturityDate().getExpiry().toLocalDate();
  }

  /**
   * Cap/floor types already hold a date-time maturity, so only the date part is taken.
   */
  @Override
  public LocalDate visitCapFloorCMSSpreadSecurity(CapFloorCMSSpreadSecurity security) {
    return security.getMaturityDate().toLocalDate();
  }

  @Override
  public LocalDate visitCapFloorSecurity(CapFloorSecurity security) {
    return security.getMaturityDate().toLocalDate();
  }

  /**
   * A cash balance has no maturity; the debug line records the miss and null tells the caller
   * there is no date.
   */
  @Override
  public LocalDate visitCashBalanceSecurity(CashBalanceSecurity security) {
    s_logger.debug("cannot get maturity for CashBalanceSecurity");
    return null;
  }

  @Override
  public LocalDate visitCashSecurity(CashSecurity security) {
    return security.getMaturity().toLocalDate();
  }

  /**
   * A cash flow has a single settlement date, which stands in as its maturity.
   */
  @Override
  public LocalDate visitCashFlowSecurity(CashFlowSecurity security) {
    return security.getSettlement().toLocalDate();
  }

  /**
   * Options on futures use their own expiry, not the expiry of the underlying future.
   */
  @Override
  public LocalDate visitCommodityFutureOptionSecurity(CommodityFutureOptionSecurity security) {
    return security.getExpiry().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitFxFutureOptionSecurity(FxFutureOptionSecurity security) {
    return security.getExpiry().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitBondFutureOptionSecurity(BondFutureOptionSecurity security) {
    return security.getExpiry().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitContinuousZeroDepositSecurity(ContinuousZeroDepositSecurity security) {
    return security.getMaturityDate().toLocalDate();
  }

  /**
   * Corporate, government, municipal and inflation bonds all use the last trade date, unwrapped
   * through its expiry wrapper, rather than a maturity field.
   */
  @Override
  public LocalDate visitCorporateBondSecurity(CorporateBondSecurity security) {
    return security.getLastTradeDate().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitEquityBarrierOptionSecurity(EquityBarrierOptionSecurity security) {
    return security.getExpiry().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitEquityIndexDividendFutureOptionSecurity(EquityIndexDividendFutureOptionSecurity security) {
    return security.getExpiry().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitEquityIndexFutureOptionSecurity(EquityIndexFutureOptionSecurity security) {
    return security.getExpiry().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitEquityIndexOptionSecurity(EquityIndexOptionSecurity security) {
    return security.getExpiry().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitEquityOptionSecurity(EquityOptionSecurity security) {
    return security.getExpiry().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitEquitySecurity(EquitySecurity security) {
    // Equities get null rather than a far-future date, so code that compares or sorts these dates
    // must handle null first.
    s_logger.debug("cannot get maturity for EquitySecurity");
    return null;
  }

  @Override
  public LocalDate visitEquityVarianceSwapSecurity(EquityVarianceSwapSecurity security) {
    // The last observation date stands in for this swap's maturity.
    return security.getLastObservationDate().toLocalDate();
  }

  @Override
  public LocalDate visitFloatingRateNoteSecurity(FloatingRateNoteSecurity security) {
    return security.getMaturityDate().getExpiry().toLocalDate();
  }

  /**
   * The FRA's end date is used, reduced to its date part.
   */
  @Override
  public LocalDate visitFRASecurity(FRASecurity security) {
    return security.getEndDate().toLocalDate();
  }

  /**
   * This agreement type exposes its start date already as a LocalDate, so it is returned without
   * conversion.
   */
  @Override
  public LocalDate visitForwardRateAgreementSecurity(ForwardRateAgreementSecurity security) {
    return security.getStartDate();
  }

  @Override
  public LocalDate visitFXBarrierOptionSecurity(FXBarrierOptionSecurity security) {
    return security.getExpiry().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitFXDigitalOptionSecurity(FXDigitalOptionSecurity security) {
    return security.getExpiry().getExpiry().toLocalDate();
  }

  /**
   * FX forwards, deliverable or not, use the forward date.
   */
  @Override
  public LocalDate visitFXForwardSecurity(FXForwardSecurity security) {
    return security.getForwardDate().toLocalDate();
  }

  @Override
  public LocalDate visitFXOptionSecurity(FXOptionSecurity security) {
    return security.getExpiry().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitForwardSwapSecurity(ForwardSwapSecurity security) {
    return security.getMaturityDate().toLocalDate();
  }

  @Override
  public LocalDate visitGovernmentBondSecurity(GovernmentBondSecurity security) {
    return security.getLastTradeDate().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitIRFutureOptionSecurity(IRFutureOptionSecurity security) {
    return security.getExpiry().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitMunicipalBondSecurity(MunicipalBondSecurity security) {
    return security.getLastTradeDate().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitInflationBondSecurity(InflationBondSecurity security) {
    return security.getLastTradeDate().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitNonDeliverableFXDigitalOptionSecurity(NonDeliverableFXDigitalOptionSecurity security) {
    return security.getExpiry().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitNonDeliverableFXForwardSecurity(NonDeliverableFXForwardSecurity security) {
    return security.getForwardDate().toLocalDate();
  }

  @Override
  public LocalDate visitNonDeliverableFXOptionSecurity(NonDeliverableFXOptionSecurity security) {
    return security.getExpiry().getExpiry().toLocalDate();
  }

  /**
   * All three zero-deposit kinds use the date part of their maturity date.
   */
  @Override
  public LocalDate visitPeriodicZeroDepositSecurity(PeriodicZeroDepositSecurity security) {
    return security.getMaturityDate().toLocalDate();
  }

  @Override
  public LocalDate visitSimpleZeroDepositSecurity(SimpleZeroDepositSecurity security) {
    return security.getMaturityDate().toLocalDate();
  }

  /**
   * Generic, forward, inflation and FX volatility swaps read a date-time maturity and keep only
   * its date.
   */
  @Override
  public LocalDate visitSwapSecurity(SwapSecurity security) {
    return security.getMaturityDate().toLocalDate();
  }

  @Override
  public LocalDate visitSwaptionSecurity(SwaptionSecurity security) {
    // A swaption is dated by its own option expiry, not by the maturity of the swap it delivers.
    return security.getExpiry().getExpiry().toLocalDate();
  }

  @Override
  public LocalDate visitZeroCouponInflationSwapSecurity(ZeroCouponInflationSwapSecurity security) {
    return security.getMaturityDate().toLocalDate();
  }

  @Override
  public LocalDate visitYearOnYearInflationSwapSecurity(YearOnYearInflationSwapSecurity security) {
    return security.getMaturityDate().toLocalDate();
  }

  @Override
  public LocalDate visitInterestRateSwapSecurity(InterestRateSwapSecurity security) {
    // The unadjusted maturity is already a LocalDate and is passed through unchanged, so no date
    // adjustment is applied here.
    return security.getUnadjustedMaturityDate();
  }

  @Override
  public LocalDate visitFXVolatilitySwapSecurity(FXVolatilitySwapSecurity security) {
    return security.getMaturityDate().toLocalDate();
  }

  /**
   * Exchange traded funds and depositary receipts are handled like plain equity: a debug note and
   * a null result.
   */
  @Override
  public LocalDate visitExchangeTradedFundSecurity(ExchangeTradedFundSecurity security) {
    s_logger.debug("cannot get maturity for ExchangeTradedFundSecurity");
    return null;
  }

  @Override
  public LocalDate visitAmericanDepositaryReceiptSecurity(AmericanDepositaryReceiptSecurity security) {
    s_logger.debug("cannot get maturity for AmericanDepositaryReceiptSecurity");
    return null;
  }

  /**
   * Warrants are dated like options, by their expiry.
   */
  @Override
  public LocalDate visitEquityWarrantSecurity(EquityWarrantSecurity security) {
    return security.getExpiry().getExpiry().toLocalDate();
  }

  /**
   * Total return swaps and the newer CDS types already return LocalDate, so their maturity is
   * passed straight through, a null value included.
   */
  @Override
  public LocalDate visitEquityTotalReturnSwapSecurity(EquityTotalReturnSwapSecurity security) {
    return security.getMaturityDate();
  }

  @Override
  public LocalDate visitBondTotalReturnSwapSecurity(BondTotalReturnSwapSecurity security) {
    return security.getMaturityDate();
  }

  @Override
  public LocalDate visitBillTotalReturnSwapSecurity(BillTotalReturnSwapSecurity security) {
    return security.getMaturityDate();
  }

  @Override
  public LocalDate visitStandardCDSSecurity(StandardCDSSecurity security) {
    return security.getMaturityDate();
  }

  @Override
  public LocalDate visitLegacyCDSSecurity(LegacyCDSSecurity security) {
    return security.getMaturityDate();
  }

  @Override
  public LocalDate visitIndexCDSSecurity(IndexCDSSecurity security) {
    return security.getMaturityDate();
  }

  /**
   * Returns null with no debug log, unlike the cash and equity-like cases, so these misses leave
   * no trace in the logs.
   */
  @Override
  public LocalDate visitIndexCDSDefinitionSecurity(IndexCDSDefinitionSecurity security) {
    return null;
  }



  /**
   * Each commodity forward subtype goes through expiryForward, so a change to how forwards are
   * dated is made in one place.
   */
  @Override
  public LocalDate visitEnergyForwardSecurity(EnergyForwardSecurity security) {
    return expiryForward(security);
  }

  @Override
  public LocalDate visitAgricultureForwardSecurity(AgricultureForwardSecurity security) {
    return expiryForward(security);
  }

  @Override
  public LocalDate visitMetalForwardSecurity(MetalForwardSecurity security) {
    return expiryForward(security);
  }


  @Override
  public LocalDate visitCDSSecurity(CDSSecurity security) {
    // get() is called on the maturity wrapper with no presence check, so a CDS without a maturity
    // is not mapped to null here; what happens then depends on that wrapper type.
    return security.maturity().get().toLocalDate();
  }

  /**
   * Like the index CDS definition above, returns null silently.
   */
  @Override
  public LocalDate visitCreditDefaultSwapIndexDefinitionSecurity(CreditDefaultSwapIndexDefinitionSecurity security) {
    return null;
  }

  @Override
  public LocalDate visitCreditDefaultSwapIndexSecurity(CreditDefaultSwapIndexSecurity security) {
    return security.getMaturityDate().toLocalDate();
  }

  /**
   * The CDS option uses its own maturity date rather than an expiry, keeping only the date part.
   */
  @Override
  public LocalDate visitCreditDefaultSwapOptionSecurity(CreditDefaultSwapOptionSecurity security) {
    return security.getMaturityDate().toLocalDate();
  }
}
