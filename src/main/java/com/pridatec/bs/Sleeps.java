/*
 * Holds one shared, mutable static int named seconds, set to 1000.
 */
package com.pridatec.bs;

public class Sleeps
{
    public static int seconds = 1000;

}
