/*
 * Reads and writes servlet cookies whose values are encoded with Base64, or with the XOR routines
 * of CryptoUtil when a non-empty key is passed. setCookie and getCookieValue pick the encoding by
 * the same rule, so a value can only be read back with the key it was written with.
 * setDeleteCookie expires every request cookie except those protected by a name prefix or a name
 * list. The static cryptoKey is only stored and returned by its accessors, because the read and
 * write methods take a key parameter of the same name that shadows it.
 */
package com.renmelor.lib.util;

import com.renmelor.lib.crypto.Base64Coder;
import com.renmelor.lib.crypto.CryptoUtil;

import java.util.ArrayList;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class CookieUtil
{

      public static String cryptoKey = null;

      /**
       * Returns the first cookie in request order whose name equals cookieName. It returns null
       * when the request has no cookies or none match, and when several cookies share the name
       * only the first is seen.
       */
      public static Cookie getCookie(HttpServletRequest request, String cookieName)
      {
            Cookie[] cookies = request.getCookies();
            Cookie returnCookie = null;

            if (cookies != null)
            {
                  for (int i = 0; i < cookies.length; i++)
                  {
                        if (cookies[i].getName().equals(cookieName))
                        {
                              returnCookie = cookies[i];
                              break;
                        }
                  }
            }

            return returnCookie;
      }

      public static String getCookieValue(HttpServletRequest request, String cookieName, String cryptoKey) throws Exception
      {

            Cookie cookie = getCookie(request, cookieName);
            String value = null;

            try
            {
                  // A missing cookie yields null rather than an exception.
                  if (cookie != null)
                  {
                        if (cryptoKey == null || "".equals(cryptoKey))
                        {
                              value = Base64Coder.decodeString(cookie.getValue());
                        }
                        else
                        {
                              value = CryptoUtil.XORDecrypt(cryptoKey, cookie.getValue());
                        }
                  }
            }
            catch (Exception e)
            {
                  // Any decoding failure is rethrown as a plain Exception with the original as its
                  // cause.
                  throw new Exception(e);
            }
            return value;
      }

      public static void setCookie(HttpServletRequest request, HttpServletResponse response, String cookieName, String cookieValue, String domain, int maxAge, String cryptoKey) throws Exception
      {

            try
            {
                  String s;
                  if (cryptoKey != null && !"".equals(cryptoKey))
                  {
                        s = CryptoUtil.XOREncrypt(cryptoKey, cookieValue);
                  }
                  else
                  {
                        s = Base64Coder.encodeString(cookieValue);
                  }

                  Cookie cookie = new Cookie(cookieName, s);
                  //쿠키를 생성한다.
                  cookie.setDomain(domain);            //쿠키의 DomainName을 설정한다.
                  cookie.setPath("/");               //쿠키의 사용 범위를 지정한다. "/"는 모든 서블릿에서 사용한다는 것을 의미한다.
                  // Under the servlet cookie rules, a negative maxAge makes a session cookie that
                  // ends when the browser closes.
                  cookie.setMaxAge(maxAge);            //쿠키를 저장한다. 파라미터로 넘어온 값이 "0"이면 삭제로 작용한다.
                  response.addCookie(cookie);               //쿠키를 추가한다.
            }
            catch (Exception e)
            {
                  throw new Exception(e);
            }
      }

      /**
       * Expires each request cookie whose name neither starts with safe_Prefix nor appears in
       * arr_safe_cookieNames. With prefix "keep_" and list ["lang"], "keep_id" and "lang" stay
       * while "sid" is expired. safe_Prefix must be non-null, and the caller's list is emptied on
       * return.
       */
      public static boolean setDeleteCookie(HttpServletRequest request, HttpServletResponse response, String domainName, String safe_Prefix, ArrayList<String> arr_safe_cookieNames) throws Exception
      {
            Cookie temp_cookie;
            String temp_cookie_prefix;
            Cookie[] arr_cookie;
            int size;
            try
            {
                  arr_cookie = request.getCookies();
                  if (arr_cookie == null)
                  {
                        return true;
                  }

                  for (int i = 0; i < arr_cookie.length; i++)
                  {
                        temp_cookie = arr_cookie[i];

                        // StringUtils.left cuts the name to the prefix length, so a name shorter
                        // than the prefix can never match it.
                        temp_cookie_prefix = StringUtils.left(temp_cookie.getName(), safe_Prefix.length());

                        if (!StringUtils.equals(temp_cookie_prefix, safe_Prefix))
                        {
                              // With no protected names listed, every cookie outside the prefix is
                              // expired.
                              if (arr_safe_cookieNames == null || arr_safe_cookieNames.size() == 0)
                              {
                                    temp_cookie.setValue("");
                                    temp_cookie.setDomain(domainName);
                                    temp_cookie.setPath("/");
                                    // An empty value with max age 0 tells the browser to drop the
                                    // cookie. It is removed only if domainName and path "/" match
                                    // the ones it was originally set with.
                                    temp_cookie.setMaxAge(0);
                                    response.addCookie(temp_cookie);
                              }
                              else
                              {
                                    // 보호 대상 이름 목록에 없는 쿠키만 삭제
                                    boolean isSafe = false;
                                    size = arr_safe_cookieNames.size();
                                    for (int j = 0; j < size; j++)
                                    {
                                          if (StringUtils.equals(temp_cookie.getName(), arr_safe_cookieNames.get(j)))
                                          {
                                                isSafe = true;
                                                break;
                                          }
                                    }
                                    if (!isSafe)
                                    {
                                          temp_cookie.setValue("");
                                          temp_cookie.setDomain(domainName);
                                          temp_cookie.setPath("/");
                                          temp_cookie.setMaxAge(0);
                                          response.addCookie(temp_cookie);
                                    }
                              }
                        }
                  }

            }
            catch (Exception e)
            {
                  throw new Exception(e);
            }
            finally
            {
                  if (arr_safe_cookieNames != null)
                  {
                        // Runs on success and on failure, so the list passed in is always empty
                        // afterwards and its contents cannot be reused by the caller.
                        arr_safe_cookieNames.clear();
                  }
            }
            return true;

      }

      /**
       * Returns the raw value with no Base64 or XOR decoding, or null when the cookie is absent.
       */
      public static String getPureCookieValue(HttpServletRequest request, String cookieName)
      {

            Cookie cookie = getCookie(request, cookieName);
            String value = null;

            if (cookie != null)
            {
                  value = cookie.getValue();
            }

            return value;
      }

      public static String getCryptoKey()
      {
            return cryptoKey;
      }

      public static void setCryptoKey(String cryptoKey)
      {
            CookieUtil.cryptoKey = cryptoKey;
      }
}
