// Stand-in for the missing platform: resolves the curves a standard CDS is priced with.
package com.melranex.sesame.credit.market;

/**
 * Resolves the yield and credit curves a standard CDS is priced with.
 */
public interface StandardCdsMarketDataResolverFn {
}
