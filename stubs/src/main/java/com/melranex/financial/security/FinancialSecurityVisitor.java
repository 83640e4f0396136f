// Stand-in for the missing platform: a visitor over the financial security types.
package com.melranex.financial.security;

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

/**
 * Visits a financial security by its type. A type the visitor does not override is not supported: visiting it
 * throws {@link UnsupportedOperationException}.
 *
 * @param <T> the result type
 */
public interface FinancialSecurityVisitor<T> {

  default T visitAgricultureForwardSecurity(AgricultureForwardSecurity security) { throw unsupported(security); }
  default T visitAgricultureFutureSecurity(AgricultureFutureSecurity security) { throw unsupported(security); }
  default T visitAmericanDepositaryReceiptSecurity(AmericanDepositaryReceiptSecurity security) { throw unsupported(security); }
  default T visitBillSecurity(BillSecurity security) { throw unsupported(security); }
  default T visitBillTotalReturnSwapSecurity(BillTotalReturnSwapSecurity security) { throw unsupported(security); }
  default T visitBondFutureOptionSecurity(BondFutureOptionSecurity security) { throw unsupported(security); }
  default T visitBondFutureSecurity(BondFutureSecurity security) { throw unsupported(security); }
  default T visitBondTotalReturnSwapSecurity(BondTotalReturnSwapSecurity security) { throw unsupported(security); }
  default T visitCDSSecurity(CDSSecurity security) { throw unsupported(security); }
  default T visitCapFloorCMSSpreadSecurity(CapFloorCMSSpreadSecurity security) { throw unsupported(security); }
  default T visitCapFloorSecurity(CapFloorSecurity security) { throw unsupported(security); }
  default T visitCashBalanceSecurity(CashBalanceSecurity security) { throw unsupported(security); }
  default T visitCashFlowSecurity(CashFlowSecurity security) { throw unsupported(security); }
  default T visitCashSecurity(CashSecurity security) { throw unsupported(security); }
  default T visitCommodityFutureOptionSecurity(CommodityFutureOptionSecurity security) { throw unsupported(security); }
  default T visitContinuousZeroDepositSecurity(ContinuousZeroDepositSecurity security) { throw unsupported(security); }
  default T visitCorporateBondSecurity(CorporateBondSecurity security) { throw unsupported(security); }
  default T visitCreditDefaultSwapIndexDefinitionSecurity(CreditDefaultSwapIndexDefinitionSecurity security) { throw unsupported(security); }
  default T visitCreditDefaultSwapIndexSecurity(CreditDefaultSwapIndexSecurity security) { throw unsupported(security); }
  default T visitCreditDefaultSwapOptionSecurity(CreditDefaultSwapOptionSecurity security) { throw unsupported(security); }
  default T visitDeliverableSwapFutureSecurity(DeliverableSwapFutureSecurity security) { throw unsupported(security); }
  default T visitEnergyForwardSecurity(EnergyForwardSecurity security) { throw unsupported(security); }
  default T visitEnergyFutureSecurity(EnergyFutureSecurity security) { throw unsupported(security); }
  default T visitEquityBarrierOptionSecurity(EquityBarrierOptionSecurity security) { throw unsupported(security); }
  default T visitEquityFutureSecurity(EquityFutureSecurity security) { throw unsupported(security); }
  default T visitEquityIndexDividendFutureOptionSecurity(EquityIndexDividendFutureOptionSecurity security) { throw unsupported(security); }
  default T visitEquityIndexDividendFutureSecurity(EquityIndexDividendFutureSecurity security) { throw unsupported(security); }
  default T visitEquityIndexFutureOptionSecurity(EquityIndexFutureOptionSecurity security) { throw unsupported(security); }
  default T visitEquityIndexOptionSecurity(EquityIndexOptionSecurity security) { throw unsupported(security); }
  default T visitEquityOptionSecurity(EquityOptionSecurity security) { throw unsupported(security); }
  default T visitEquitySecurity(EquitySecurity security) { throw unsupported(security); }
  default T visitEquityTotalReturnSwapSecurity(EquityTotalReturnSwapSecurity security) { throw unsupported(security); }
  default T visitEquityVarianceSwapSecurity(EquityVarianceSwapSecurity security) { throw unsupported(security); }
  default T visitEquityWarrantSecurity(EquityWarrantSecurity security) { throw unsupported(security); }
  default T visitExchangeTradedFundSecurity(ExchangeTradedFundSecurity security) { throw unsupported(security); }
  default T visitFRASecurity(FRASecurity security) { throw unsupported(security); }
  default T visitFXBarrierOptionSecurity(FXBarrierOptionSecurity security) { throw unsupported(security); }
  default T visitFXDigitalOptionSecurity(FXDigitalOptionSecurity security) { throw unsupported(security); }
  default T visitFXForwardSecurity(FXForwardSecurity security) { throw unsupported(security); }
  default T visitFXFutureSecurity(FXFutureSecurity security) { throw unsupported(security); }
  default T visitFXOptionSecurity(FXOptionSecurity security) { throw unsupported(security); }
  default T visitFXVolatilitySwapSecurity(FXVolatilitySwapSecurity security) { throw unsupported(security); }
  default T visitFederalFundsFutureSecurity(FederalFundsFutureSecurity security) { throw unsupported(security); }
  default T visitFloatingRateNoteSecurity(FloatingRateNoteSecurity security) { throw unsupported(security); }
  default T visitForwardRateAgreementSecurity(ForwardRateAgreementSecurity security) { throw unsupported(security); }
  default T visitForwardSwapSecurity(ForwardSwapSecurity security) { throw unsupported(security); }
  default T visitFxFutureOptionSecurity(FxFutureOptionSecurity security) { throw unsupported(security); }
  default T visitGovernmentBondSecurity(GovernmentBondSecurity security) { throw unsupported(security); }
  default T visitIRFutureOptionSecurity(IRFutureOptionSecurity security) { throw unsupported(security); }
  default T visitIndexCDSDefinitionSecurity(IndexCDSDefinitionSecurity security) { throw unsupported(security); }
  default T visitIndexCDSSecurity(IndexCDSSecurity security) { throw unsupported(security); }
  default T visitIndexFutureSecurity(IndexFutureSecurity security) { throw unsupported(security); }
  default T visitInflationBondSecurity(InflationBondSecurity security) { throw unsupported(security); }
  default T visitInterestRateFutureSecurity(InterestRateFutureSecurity security) { throw unsupported(security); }
  default T visitInterestRateSwapSecurity(InterestRateSwapSecurity security) { throw unsupported(security); }
  default T visitLegacyCDSSecurity(LegacyCDSSecurity security) { throw unsupported(security); }
  default T visitMetalForwardSecurity(MetalForwardSecurity security) { throw unsupported(security); }
  default T visitMetalFutureSecurity(MetalFutureSecurity security) { throw unsupported(security); }
  default T visitMunicipalBondSecurity(MunicipalBondSecurity security) { throw unsupported(security); }
  default T visitNonDeliverableFXDigitalOptionSecurity(NonDeliverableFXDigitalOptionSecurity security) { throw unsupported(security); }
  default T visitNonDeliverableFXForwardSecurity(NonDeliverableFXForwardSecurity security) { throw unsupported(security); }
  default T visitNonDeliverableFXOptionSecurity(NonDeliverableFXOptionSecurity security) { throw unsupported(security); }
  default T visitPeriodicZeroDepositSecurity(PeriodicZeroDepositSecurity security) { throw unsupported(security); }
  default T visitSimpleZeroDepositSecurity(SimpleZeroDepositSecurity security) { throw unsupported(security); }
  default T visitStandardCDSSecurity(StandardCDSSecurity security) { throw unsupported(security); }
  default T visitStockFutureSecurity(StockFutureSecurity security) { throw unsupported(security); }
  default T visitSwapSecurity(SwapSecurity security) { throw unsupported(security); }
  default T visitSwaptionSecurity(SwaptionSecurity security) { throw unsupported(security); }
  default T visitYearOnYearInflationSwapSecurity(YearOnYearInflationSwapSecurity security) { throw unsupported(security); }
  default T visitZeroCouponInflationSwapSecurity(ZeroCouponInflationSwapSecurity security) { throw unsupported(security); }

  private static UnsupportedOperationException unsupported(FinancialSecurity security) {
    return new UnsupportedOperationException("Security type not supported by this visitor: " + security.getClass().getSimpleName());
  }
}
