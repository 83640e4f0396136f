package com.melranex.margining.eurex.prisma.replication.calc;

import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.sesame.Environment;
import com.melranex.sesame.function.Output;
import com.melranex.sesame.trade.ForwardRateAgreementTrade;
import com.melranex.sesame.trade.InterestRateSwapTrade;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

/**
 * Function to calculate and DV01 (PV01) of trades.
 */
public interface EurexDv01Fn {

  /**
   * Calculates and returns the DV01 (PV01) for the interest rate swap trade.
   *
   * @param env  the environment, not null
   * @param trade  the interest rate swap trade, not null
   * @return the DV01, in each currency
   */
  @Output(EurexOutputNames.DV01)
  Result<MultipleCurrencyAmount> price(Environment env, InterestRateSwapTrade trade);

  /**
   * Calculates and returns the DV01 (PV01) for the forward rate agreement trade.
   *
   * @param env  the environment, not null
   * @param trade  the FRA trade, not null
   * @return the DV01, in each currency
   */
  @Output(EurexOutputNames.DV01)
  Result<MultipleCurrencyAmount> price(Environment env, ForwardRateAgreementTrade trade);

  /**
   * Calculates and returns the DV01 (PV01) for the ETD trade.
   *
   * @param env  the environment, not null
   * @param trade  the ETD trade, not null
   * @return the DV01
   */
  @Output(EurexOutputNames.DV01)
  Result<MultipleCurrencyAmount> price(Environment env, ClearedEtdTrade trade);

}
