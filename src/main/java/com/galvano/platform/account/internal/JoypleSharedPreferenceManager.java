/*
 * Persists SDK login state on the device in Android SharedPreferences. Access and refresh tokens,
 * login type, agreement flags, an already-logged-in flag and the game language share one
 * preference file, while a stored date lives in a separate file. Every setter writes with
 * commit(), so the value is on disk when the call returns. Getters fall back to null, false or an
 * empty string when a key is absent.
 */
package com.galvano.platform.account.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvano.platform.account.core.AuthType;

public class JoypleSharedPreferenceManager {
  /**
   * Prefixed onto the token messages, which are still written under Logger's own tag.
   */
  static final String TAG = JoypleSharedPreferenceManager.class.getCanonicalName() + ":";

  /*
   * Galvano SDK token 관리 Key 값들
   */
  static final String TOKEN_LOCAL_STORE_KEY = "com.galvano.platform.account.sdk.PreferenceKey";
  static final String SHORT_TOKEN_NAME = "accessToken";
  static final String LONG_TOKEN_NAME = "refreshToken";
  static final String LOGIN_TYPE_NAME = "loginType";
  static final String AGREEMENT_STATUS_NAME = "agreementStatus";
  static final String AGREEMENT_PUSH_MARKETING_NAME = "agreementPushMarketing";
  static final String ALREADY_LOGIN_NAME = "alreadyLogin";
  static final String GAME_LANGUAGE_NAME = "gameLanguage";

  // 디바이스 로컬 store에 저장되는 날짜
  static final String DEVICE_DATE_KEY = "datePrefKey";
  static final String DATE_NAME = "date";

  /**
   * Cached from the first Context passed in; later calls reuse it and ignore their own context
   * argument. The date methods do not use it.
   */
  private static SharedPreferences mPreferences = null;

  private static SharedPreferences getPreference(Context context) {
    // Created only on first use, so the first caller must supply a non-null Context.
    if (mPreferences == null)
      mPreferences = context.getSharedPreferences(TOKEN_LOCAL_STORE_KEY, Context.MODE_PRIVATE);

    return mPreferences;
  }

  /**
   * Removes both token keys in one commit and leaves the login type and flags as they are.
   */
  public static void clearTokens(Context context) {
    SharedPreferences.Editor e = getPreference(context).edit();
    e.remove(SHORT_TOKEN_NAME);
    e.remove(LONG_TOKEN_NAME);
    e.commit();
    Logger.d(TAG + "%s", "access_token & refresh_token preferences has been removed.");
  }

  /**
   * Both tokens are written in a single commit, so they are stored together.
   */
  public static void setTokens(Context context, final String short_token, final String long_token) {
    SharedPreferences.Editor e = getPreference(context).edit();
    e.putString(SHORT_TOKEN_NAME, short_token);
    e.putString(LONG_TOKEN_NAME, long_token);
    e.commit();
    Logger.d(TAG + "%s", "access_token/refresh_token has been stored to preferences.");
  }

  public static String getAccessToken(Context context) {
    return getPreference(context).getString(SHORT_TOKEN_NAME, null);
  }

  public static String getRefreshToken(Context context) {
    return getPreference(context).getString(LONG_TOKEN_NAME, null);
  }

  public static void setLoginType(Context context, AuthType type) {
    SharedPreferences.Editor e = getPreference(context).edit();
    // Stores the enum constant's name(). getLoginType returns that string rather than an AuthType,
    // and type must be non-null.
    e.putString(LOGIN_TYPE_NAME, type.name());
    e.commit();
  }

  public static String getLoginType(Context context) {
    return getPreference(context).getString(LOGIN_TYPE_NAME, null);
  }

  public static void setAgreementStatus(Context context, boolean isAgreed) {
    SharedPreferences.Editor e = getPreference(context).edit();
    e.putBoolean(AGREEMENT_STATUS_NAME, isAgreed);
    e.commit();
  }

  public static boolean getAgreementStatus(Context context) {
    return getPreference(context).getBoolean(AGREEMENT_STATUS_NAME, false);
  }

  public static void setAgreementPushMarketing(Context context, boolean isAgreed) {
    SharedPreferences.Editor e = getPreference(context).edit();
    e.putBoolean(AGREEMENT_PUSH_MARKETING_NAME, isAgreed);
    e.commit();
  }

  public static boolean getAgreementPushMarketing(Context context) {
    return getPreference(context).getBoolean(AGREEMENT_PUSH_MARKETING_NAME, false);
  }

  public static void setAlreadyLoginStatus(Context context, boolean isAgreed) {
    SharedPreferences.Editor e = getPreference(context).edit();
    e.putBoolean(ALREADY_LOGIN_NAME, isAgreed);
    e.commit();
  }

  public static boolean getAlreadyLoginStatus(Context context) {
    return getPreference(context).getBoolean(ALREADY_LOGIN_NAME, false);
  }

  public static void setGameLanguageStatus(Context context, String language) {
    SharedPreferences.Editor e = getPreference(context).edit();
    e.putString(GAME_LANGUAGE_NAME, language);
    e.commit();
  }

  public static String getGameLanguageStatus(Context context) {
    return getPreference(context).getString(GAME_LANGUAGE_NAME, null);
  }


  public static String getDatePreferences(Context context) {
    String strDate = "";
    // Opens the separate date file on every call instead of using the cached store.
    SharedPreferences pref = context.getSharedPreferences(DEVICE_DATE_KEY, Context.MODE_PRIVATE);

    // Returns the empty string when no date has been saved.
    if (pref.getString(DATE_NAME, "") != null) {
      strDate = pref.getString(DATE_NAME, "");
    }

    return strDate;
  }

  public static void saveDatePreferences(Context context, String date) {
    SharedPreferences pref = context.getSharedPreferences(DEVICE_DATE_KEY, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    // The date is stored exactly as given, with no check on its format.
    editor.putString(DATE_NAME, date);
    editor.commit();
  }

  public static void removeDatePreperences(Context context) {
    SharedPreferences pref = context.getSharedPreferences(DEVICE_DATE_KEY, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    // Removes only the date key from the date file; the token store is untouched.
    editor.remove(DATE_NAME);
    editor.commit();
  }
}
