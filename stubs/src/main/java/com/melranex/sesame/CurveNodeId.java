// Stand-in for the missing platform: identifies a node of a curve in curve scenarios.
package com.melranex.sesame;

/**
 * Identifies a node of a curve, the key of a point shift in curve scenarios. Subclasses give it value equality.
 */
public abstract class CurveNodeId {
}
