// Stand-in for the missing platform: the configured FX conversion paths between currencies.
package com.melranex.financial.currency;

/**
 * Describes how amounts are converted between currencies. The margining code only passes an empty one, as a function
 * argument; FX rates come from the market data.
 */
public interface CurrencyMatrix {
}
