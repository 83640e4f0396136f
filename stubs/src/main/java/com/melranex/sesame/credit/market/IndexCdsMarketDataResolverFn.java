// Stand-in for the missing platform: resolves the curves a index CDS is priced with.
package com.melranex.sesame.credit.market;

/**
 * Resolves the yield and credit curves a index CDS is priced with.
 */
public interface IndexCdsMarketDataResolverFn {
}
