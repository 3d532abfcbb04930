/*
 * Converts between numbers and strings with fixed rules for trimming, truncation and fallback
 * defaults.
 */
package com.renmelor.lib.util;

public class CastUtil
{

      public static String toStr(int arg)
      {
            return Integer.toString(arg);
      }

      public static String toStr(long arg)
      {
            return Long.toString(arg);
      }

      public static String toStr(double arg)
      {
            return Double.toString(arg);
      }

      // long to int
      public static int toInt(long arg)
      {
            // Keeps only the low 32 bits, so 4294967297L becomes 1.
            return new Long(arg).intValue();
      }

      // double to int
      public static int toInt(double arg)
      {
            // Truncates toward zero, so 3.9 gives 3 and -3.9 gives -3. NaN gives 0, and values out
            // of range clamp to the int limits.
            return new Double(arg).intValue();
      }

      // string to int
      public static int toInt(String arg)
      {
            // Surrounding whitespace is removed first. Null or non-numeric text throws instead of
            // falling back to a default.
            return new Integer(arg.trim()).intValue();
      }

      // object to int
      public static int toInt(Object arg)
      {
            // Accepts any Number and narrows it like the overloads above; any other type throws
            // ClassCastException.
            return ((Number) arg).intValue();
      }

      // string to double
      public static double toDbl(String arg)
      {
            return new Double(arg.trim()).doubleValue();
      }

      /**
       * Returns initValue when intStr is null, blank or not a valid int. So " 42 " gives 42, while
       * "4x" gives initValue.
       */
      public static int intValue(String intStr, int initValue)
      {

            int retInt = initValue;

            if (intStr != null)
            {
                  try
                  {
                        if (intStr.trim().length() > 0)
                        {
                              retInt = Integer.parseInt(intStr.trim());
                        }
                  }
                  catch (NumberFormatException e)
                  {
                  }
            }

            return retInt;
      }

}
