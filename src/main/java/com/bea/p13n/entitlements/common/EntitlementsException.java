package com.bea.p13n.entitlements.common;

/**
 * Thrown when an entitlement request cannot be made.
 */
public class EntitlementsException extends Exception
{
}
