package com.melranex.margining.eurex.prisma.replication.cross;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.melranex.MelraNexRuntimeException;
import com.melranex.financial.security.FinancialSecurityUtils;
import com.melranex.financial.security.fra.ForwardRateAgreementSecurity;
import com.melranex.financial.security.irs.InterestRateSwapLeg;
import com.melranex.financial.security.irs.InterestRateSwapSecurity;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.eurex.prisma.replication.data.EurexConfigDataStore;
import com.melranex.sesame.trade.ForwardRateAgreementTrade;
import com.melranex.sesame.trade.InterestRateSwapTrade;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.time.DateUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.threeten.bp.Duration;
import org.threeten.bp.LocalDate;

/**
 * Groups a portfolio's FRA and interest rate swap trades into OTC maturity buckets by currency and
 * years to maturity. Trades that fail the materiality rules are dropped.
 */
public class EurexOtcMaturityBucketPortfolioFilter {

  private final EurexConfigDataStore _eurexConfigDataStore;

  @Inject
  public EurexOtcMaturityBucketPortfolioFilter(EurexConfigDataStore eurexConfigDataStore) {
    _eurexConfigDataStore = ArgumentChecker.notNull(eurexConfigDataStore,
        "eurexConfigDataStore");
  }

  /**
   * Each kept trade is returned under at most one bucket. Left out are trades of other types,
   * currencies with no buckets, trades maturing within the minimum remaining lifetime, and whole
   * currencies whose total notional is below the minimum.
   */
  public HashMultimap<EurexOtcMaturityBucket, TradeWrapper<?>> filterPortfolio(
      MarginPortfolio portfolio,
      LocalDate valuationDate) {

    Map<Currency, EurexMaterialityParameters> matParams = this._eurexConfigDataStore
        .getMaterialityParameters(valuationDate);

    // temporary container to hold total notional by currency
    // will be used to determine if filtered portfolio satisfies the totalnotional threshold
    Map<Currency, Double> totalNotionalByCurrency = Maps.newHashMap();

    EurexOtcMaturityBuckets otcBucketsData = this._eurexConfigDataStore
        .getOtcMaturityBucketsData(valuationDate);

    // The aggregate portfolio containing all filtered bucketed trades
    HashMultimap<EurexOtcMaturityBucket, TradeWrapper<?>> filtered = HashMultimap.create();

    // Grab all the trades and split them in irs and fra
    List<TradeWrapper<?>> trades = portfolio.getTrades();
    // Trades that are neither FRA nor swap trades fall out here and are never bucketed.
    Iterable<ForwardRateAgreementTrade> fras = Iterables.filter(trades, ForwardRateAgreementTrade.class);
    Iterable<InterestRateSwapTrade> swaps = Iterables.filter(trades, InterestRateSwapTrade.class);

    // trade to be placed in one: and only one bucket (disjoint set)
    for (ForwardRateAgreementTrade fra : fras) {

      Currency currency = FinancialSecurityUtils.getCurrency(fra.getSecurity());

      // Are there any valid buckets for this currency
      Map<Integer, EurexOtcMaturityBucket> bucketsByCurrency =
          otcBucketsData.getMaturityBuckets().row(currency);

      if (bucketsByCurrency.isEmpty()) {
        // skip trade because no corresponding bucket was found
        continue;
      }

      // How long until maturity for this trade
      LocalDate maturity = ((ForwardRateAgreementSecurity) fra.getSecurity()).getEndDate();
      double dif = DateUtils.getDifferenceInYears(valuationDate, maturity);

      //valuation date + minimum remaining lifetime < maturity date
      EurexMaterialityParameters matParam = matParams.get(currency);
      if (!remainingLifetimeMaterialityCheck(matParam, valuationDate, maturity)) {
        // skip trade because this transaction is maturing within the minimum remaining lifetime
        continue;
      }

      // The notional is added before bucket placement, so a trade that matches no bucket range
      // still counts toward its currency's total but is not itself returned.
      if (!totalNotionalByCurrency.containsKey(currency)) {
        totalNotionalByCurrency.put(currency, 0D);
      }
      Double notional = ((ForwardRateAgreementSecurity) fra.getSecurity()).getAmount();
      totalNotionalByCurrency.put(currency, notional + totalNotionalByCurrency.get(currency));

      // put trade in bucket
      for (Map.Entry<Integer, EurexOtcMaturityBucket> bucket : bucketsByCurrency.entrySet()) {
        // The first bucket in the row's iteration order whose range holds the year fraction wins.
        // The break keeps a trade in one bucket even if ranges overlap.
        if (bucket.getValue().inMaturityRange(dif)) {
          filtered.put(bucket.getValue(), fra);
          break;
        }
      }
    }

    // same as above
    for (InterestRateSwapTrade swap : swaps) {

      Currency currency = FinancialSecurityUtils.getCurrency(swap.getSecurity());

      Map<Integer, EurexOtcMaturityBucket> bucketsByCurrency =
          otcBucketsData.getMaturityBuckets().row(currency);

      if (bucketsByCurrency.isEmpty()) {
        // skip
        continue;
      }

      LocalDate maturity = ((InterestRateSwapSecurity) swap.getSecurity()).getUnadjustedMaturityDate();
      double dif = DateUtils.getDifferenceInYears(valuationDate, maturity);

      //valuation date + minimum remaining lifetime < maturity date
      EurexMaterialityParameters matParam = matParams.get(currency);
      if (!remainingLifetimeMaterialityCheck(matParam, valuationDate, maturity)) {
        // skip trade because this transaction is maturing within the minimum remaining lifetime
        continue;
      }

      if (!totalNotionalByCurrency.containsKey(currency)) {
        totalNotionalByCurrency.put(currency, 0D);
      }
      // The larger leg notional on the valuation date counts: pay 10m and receive 12m adds 12m.
      Double notional = Math.max(((InterestRateSwapSecurity) swap.getSecurity()).getPayLeg().getNotional().getAmount(valuationDate),
          ((InterestRateSwapSecurity) swap.getSecurity()).getReceiveLeg().getNotional().getAmount(valuationDate));
      totalNotionalByCurrency.put(currency, notional + totalNotionalByCurrency.get(currency));

      for (Map.Entry<Integer, EurexOtcMaturityBucket> bucket : bucketsByCurrency.entrySet()) {
        if (bucket.getValue().inMaturityRange(dif)) {
          filtered.put(bucket.getValue(), swap);
          break;
        }
      }

    }


    // Look for total notional by currency and remove accordingly
    for (Currency currencyToCheck : totalNotionalByCurrency.keySet()) {
      EurexMaterialityParameters matParam = matParams.get(currencyToCheck);
      double totalNotional = totalNotionalByCurrency.get(currencyToCheck);
      // The comparison is strict, so a total exactly equal to the minimum keeps the currency.
      if (totalNotional < matParam.getMinTotalNotional()) {
        // drop the currency by removing its trades from the filtered portfolio
        removeTradesByCurrency(currencyToCheck, filtered);
      }
    }
    return filtered;
  }

  /**
   * Removes every bucketed trade in the given currency. A swap is removed if any of its legs is in
   * that currency.
   */
  private void removeTradesByCurrency(Currency currency,
      HashMultimap<EurexOtcMaturityBucket, TradeWrapper<?>> filtered) {

    // Keys and values are copied first because removing from the multimap while iterating its live
    // views would throw ConcurrentModificationException.
    Set<EurexOtcMaturityBucket> copyOfKeySet =
        ImmutableSet.copyOf(filtered.keySet());

    // iterate over keys
    for (EurexOtcMaturityBucket key : copyOfKeySet) {
      // get a copy of the set of trades associated with key, as trades are removed while iterating
      Set<TradeWrapper<?>> trades = ImmutableSet.copyOf(filtered.get(key));
      for (TradeWrapper<?> trade : trades) {
        if (trade instanceof ForwardRateAgreementTrade) {
          ForwardRateAgreementTrade fra = (ForwardRateAgreementTrade) trade;

          if (((ForwardRateAgreementSecurity) fra.getSecurity()).getCurrency() == currency) {
            // remove trade
            filtered.remove(key, trade);
          }
        }
        else if (trade instanceof InterestRateSwapTrade) {
          InterestRateSwapTrade swap = (InterestRateSwapTrade) trade;
          for (InterestRateSwapLeg swapLeg : ((InterestRateSwapSecurity) swap.getSecurity()).getLegs()) {
            if (swapLeg.getNotional().getCurrency() == currency) {
              // remove swap
              filtered.remove(key, trade);
            }
          }
        }
        else {
          // Only FRA and swap trades are put into the map by filterPortfolio.
          throw new MelraNexRuntimeException("Unexpected OTC trade type: " +
              trade.getClass().getCanonicalName());
        }
      }
    }
  }

  /**
   * True only when maturity falls strictly after the valuation date plus the minimum remaining
   * lifetime. A maturity exactly on that date fails.
   */
  private boolean remainingLifetimeMaterialityCheck(
      EurexMaterialityParameters materialityParameters, LocalDate valuationDate,
      LocalDate maturityDate) {
    Duration minRemainingLifetime = materialityParameters.getMinRemainingLifetime();
    return valuationDate.plusDays(minRemainingLifetime.toDays()).isBefore(maturityDate);
  }

}
