// Stand-in for the missing platform: resolves the curves a legacy CDS is priced with.
package com.melranex.sesame.credit.market;

/**
 * Resolves the yield and credit curves a legacy CDS is priced with.
 */
public interface LegacyCdsMarketDataResolverFn {
}
