// Stand-in for the missing platform: a base for visitors that handle some of the security types.
package com.melranex.financial.security;

/**
 * A visitor that supports no type until a subclass overrides its visit method.
 *
 * @param <T> the result type
 */
public class FinancialSecurityVisitorAdapter<T> implements FinancialSecurityVisitor<T> {
}
