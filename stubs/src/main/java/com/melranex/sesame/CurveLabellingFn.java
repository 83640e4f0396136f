// Stand-in for the missing platform: labels the parameters of a curve for sensitivities.
package com.melranex.sesame;

/**
 * Labels the parameters of the curves a trade is sensitive to, e.g. with the curve node names.
 */
public interface CurveLabellingFn {
}
