/*
 * Declares an empty public class with no fields or methods.
 */
package com.ibm.almaden.ejbmaker;

public class Helper 
{
}
