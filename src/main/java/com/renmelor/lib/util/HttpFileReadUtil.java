/*
 * Downloads the body of an HTTP resource, either as one String or as a SAX InputSource for XML
 * parsing. Each method opens an HttpURLConnection and reads the whole response through a
 * BufferedReader. It then disconnects and closes in the try, and again in the finally so both are
 * released when reading fails. The String variants join lines with readLine, which drops line
 * terminators, and can trim each line; the InputSource variants copy the body unchanged into
 * memory. Failures inside the try are rethrown as a plain Exception wrapping the cause.
 */
package com.renmelor.lib.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xml.sax.InputSource;

public class HttpFileReadUtil
{
      /**
       * Decodes the body as UTF-8. With trim set, each line loses leading and trailing whitespace,
       * so "  <a>\n  <b>" becomes "<a><b>"; without it the lines are still joined with no
       * separator.
       */
      public static String getFileToString(String strURL, boolean trim) throws Exception
      {

            StringBuffer strReturn = new StringBuffer();
            // A malformed URL throws MalformedURLException here, before the try, so it reaches the
            // caller unwrapped.
            URL url = new URL(strURL);

            HttpURLConnection httpConn = null;
            BufferedReader in = null;
            String strRead = "";

            try
            {
                  httpConn = (HttpURLConnection) url.openConnection();
                  // setFollowRedirects is static and changes the default for every
                  // HttpURLConnection in the JVM, not just this one.
                  HttpURLConnection.setFollowRedirects(true);
                  // connect sends the request. getInputStream on the next line throws an
                  // IOException for error status codes such as 404, and the catch wraps it.
                  httpConn.connect();
                  in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                  // The two loops differ only in whether each line is trimmed before it is
                  // appended.
                  if (trim)
                  {
                        while ((strRead = in.readLine()) != null)
                        {
                              // Because readLine strips terminators, words split across lines run
                              // together: "foo" and "bar" give "foobar".
                              strReturn.append(strRead.trim());
                        }

                  }
                  else
                  {
                        while ((strRead = in.readLine()) != null)
                        {
                              strReturn.append(strRead);
                        }

                  }
                  // The same cleanup runs again in finally. A second disconnect, or a close on an
                  // already closed reader, has no further effect.
                  httpConn.disconnect();
                  in.close();
            }
            catch (Exception e)
            {
                  // Wrapping keeps the original exception as the cause, so callers get a plain
                  // Exception and must look at getCause for the IO failure type.
                  throw new Exception(e);
            }
            finally
            {
                  // Runs on every path, releasing the connection and the reader even when the
                  // request or the read failed part way.
                  if (httpConn != null)
                  {
                        try
                        {
                              httpConn.disconnect();
                        }
                        catch (Exception e2)
                        {
                              throw new Exception(e2);
                        }
                  }
                  if (in != null)
                  {
                        try
                        {
                              in.close();
                        }
                        catch (Exception e2)
                        {
                              throw new Exception(e2);
                        }
                  }
            }
            return strReturn.toString();
      }

      /**
       * Same as the two-argument form, but decodes with the given charset name. An unsupported
       * name fails when the reader is created and is rethrown wrapped.
       */
      public static String getFileToString(String strURL, boolean trim, String charset) throws Exception
      {

            StringBuffer strReturn = new StringBuffer();
            URL url = new URL(strURL);

            HttpURLConnection httpConn = null;
            BufferedReader in = null;
            String strRead = "";

            try
            {
                  httpConn = (HttpURLConnection) url.openConnection();
                  HttpURLConnection.setFollowRedirects(true);
                  httpConn.connect();
                  in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
                  if (trim)
                  {
                        while ((strRead = in.readLine()) != null)
                        {
                              strReturn.append(strRead.trim());
                        }

                  }
                  else
                  {
                        while ((strRead = in.readLine()) != null)
                        {
                              strReturn.append(strRead);
                        }

                  }
                  httpConn.disconnect();
                  in.close();
            }
            catch (Exception e)
            {
                  throw new Exception(e);
            }
            finally
            {
                  if (httpConn != null)
                  {
                        try
                        {
                              httpConn.disconnect();
                        }
                        catch (Exception e2)
                        {
                              throw new Exception(e2);
                        }
                  }
                  if (in != null)
                  {
                        try
                        {
                              in.close();
                        }
                        catch (Exception e2)
                        {
                              throw new Exception(e2);
                        }
                  }
            }
            return strReturn.toString();
      }

      /**
       * Always trims every line and decodes with the given charset, matching the three-argument
       * form with trim set to true.
       */
      public static String getFileToString(String strURL, String charset) throws Exception
      {

            StringBuffer strReturn = new StringBuffer();
            URL url = new URL(strURL);

            HttpURLConnection httpConn = null;
            BufferedReader in = null;
            String strRead = "";

            try
            {
                  httpConn = (HttpURLConnection) url.openConnection();
                  HttpURLConnection.setFollowRedirects(true);
                  httpConn.connect();
                  in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
                  while ((strRead = in.readLine()) != null)
                  {
                        strReturn.append(strRead.trim());
                  }
                  httpConn.disconnect();
                  in.close();
            }
            catch (Exception e)
            {
                  throw new Exception(e);
            }
            finally
            {
                  if (httpConn != null)
                  {
                        try
                        {
                              httpConn.disconnect();
                        }
                        catch (Exception e2)
                        {
                              throw new Exception(e2);
                        }
                  }
                  if (in != null)
                  {
                        try
                        {
                              in.close();
                        }
                        catch (Exception e2)
                        {
                              throw new Exception(e2);
                        }
                  }
            }
            return strReturn.toString();
      }

      /**
       * Always trims every line and decodes as UTF-8, matching the two-argument form with trim set
       * to true.
       */
      public static String getFileToString(String strURL) throws Exception
      {

            StringBuffer strReturn = new StringBuffer();
            URL url = new URL(strURL);

            HttpURLConnection httpConn = null;
            BufferedReader in = null;
            String strRead = "";

            try
            {
                  httpConn = (HttpURLConnection) url.openConnection();
                  HttpURLConnection.setFollowRedirects(true);
                  httpConn.connect();
                  in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                  while ((strRead = in.readLine()) != null)
                  {
                        strReturn.append(strRead.trim());
                  }
                  httpConn.disconnect();
                  in.close();
            }
            catch (Exception e)
            {
                  throw new Exception(e);
            }
            finally
            {
                  if (httpConn != null)
                  {
                        try
                        {
                              httpConn.disconnect();
                        }
                        catch (Exception e2)
                        {
                              throw new Exception(e2);
                        }
                  }
                  if (in != null)
                  {
                        try
                        {
                              in.close();
                        }
                        catch (Exception e2)
                        {
                              throw new Exception(e2);
                        }
                  }
            }
            return strReturn.toString();
      }

      /**
       * Returns an InputSource over an in-memory copy of the body, so the connection can be closed
       * before a parser reads it. Without a charset, the bytes are decoded with the platform
       * default charset.
       */
      public static InputSource getFileToInputSource(String strURL) throws Exception
      {

            URL url = new URL(strURL);

            HttpURLConnection httpConn = null;
            BufferedReader in = null;
            // Stays null only when an exception is thrown, and in that case the method throws
            // instead of returning it.
            InputSource inputSource = null;

            try
            {
                  httpConn = (HttpURLConnection) url.openConnection();
                  HttpURLConnection.setFollowRedirects(true);
                  httpConn.connect();
                  in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                  // 연결을 닫기 전에 내용을 모두 읽어 둔다
                  StringBuffer content = new StringBuffer();
                  char[] buffer = new char[4096];
                  int count;
                  // read returns -1 at end of stream. Only the characters actually read are
                  // appended, so a short final read of 100 chars adds 100, not 4096.
                  while ((count = in.read(buffer)) != -1)
                  {
                        content.append(buffer, 0, count);
                  }
                  // Line terminators and whitespace are kept, unlike in getFileToString, so the
                  // XML reaches the parser unchanged.
                  inputSource = new InputSource(new StringReader(content.toString()));
                  httpConn.disconnect();
                  in.close();
            }
            catch (Exception e)
            {
                  throw new Exception(e);
            }
            finally
            {
                  if (httpConn != null)
                  {
                        try
                        {
                              httpConn.disconnect();
                        }
                        catch (Exception e2)
                        {
                              throw new Exception(e2);
                        }
                  }
                  if (in != null)
                  {
                        try
                        {
                              in.close();
                        }
                        catch (Exception e2)
                        {
                              throw new Exception(e2);
                        }
                  }
            }
            return inputSource;
      }

      /**
       * Like the one-argument form, but decodes the bytes with the named charset before buffering
       * them.
       */
      public static InputSource getFileToInputSource(String strURL, String charset) throws Exception
      {

            URL url = new URL(strURL);

            HttpURLConnection httpConn = null;
            BufferedReader in = null;
            InputSource inputSource = null;

            try
            {
                  httpConn = (HttpURLConnection) url.openConnection();
                  HttpURLConnection.setFollowRedirects(true);
                  httpConn.connect();
                  in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
                  // 연결을 닫기 전에 내용을 모두 읽어 둔다
                  StringBuffer content = new StringBuffer();
                  char[] buffer = new char[4096];
                  int count;
                  while ((count = in.read(buffer)) != -1)
                  {
                        content.append(buffer, 0, count);
                  }
                  inputSource = new InputSource(new StringReader(content.toString()));
                  // The text is already decoded, so this encoding is only informational; a SAX
                  // parser reading a character stream does not use it to decode.
                  inputSource.setEncoding(charset);
                  httpConn.disconnect();
                  in.close();
            }
            catch (Exception e)
            {
                  throw new Exception(e);
            }
            finally
            {
                  if (httpConn != null)
                  {
                        try
                        {
                              httpConn.disconnect();
                        }
                        catch (Exception e2)
                        {
                              throw new Exception(e2);
                        }
                  }
                  if (in != null)
                  {
                        try
                        {
                              in.close();
                        }
                        catch (Exception e2)
                        {
                              throw new Exception(e2);
                        }
                  }
            }
            return inputSource;
      }

      /**
       * Fetches one fixed page with trimming on and prints it, or prints the stack trace if the
       * request fails.
       */
      public static void main(String[] args)
      {
            try
            {
                  System.out.println(HttpFileReadUtil.getFileToString("http://www.naver.com", true));
            }
            catch (Exception e)
            {
                  e.printStackTrace();
            }
      }
}
