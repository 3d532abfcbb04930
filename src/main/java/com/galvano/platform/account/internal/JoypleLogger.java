/*
 * Decides from a process-wide log level whether debug output is shown, formats HTTP request,
 * response and error details into log messages, and uploads client-side error stack traces to the
 * contents server. httpErrorLog routes a failed Response to one of two paths. The client-exception
 * path logs the error and then uploads it unless it is a network error. The server-error path only
 * logs. Printing goes through the Logger subclass, so every message built here is dropped unless
 * isDebug() holds.
 */
package com.galvano.platform.account.internal;

import android.annotation.SuppressLint;

import com.galvano.platform.GalvanoConfig;
import com.galvano.platform.LogLevel;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.exception.type.JoypleExceptionType;
import com.galvano.platform.account.net.JoypleAppRequest;
import com.galvano.platform.account.net.JoypleAppResponse;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoypleLogger {
  static final String TAG                = "JoypleLog";
  static final String JOYPLE_PKG         = "com.galvano.platform";

  /**
   * Built once when the class is initialised, so a contents server changed in GalvanoConfig
   * afterwards is not used for uploads.
   */
  public static final String SERVER_LOG_URI     = GalvanoConfig.getContentsServer() + "/logs/client/add";

  /**
   * Starts at RELEASE and changes only through setLogLevel. The is* checks compare enum ordinals,
   * so their results depend on the order in which LogLevel declares its constants.
   */
  protected static LogLevel logLevel = LogLevel.RELEASE;

  /**
   * Cached so clientExceptionLog can compare a client error's code against it and skip the server
   * upload for network failures.
   */
  private static final int NETWORK_ERROR_CODE = JoypleExceptionType.NETWORK_ERROR.getErrorCode();

  @SuppressLint("SimpleDateFormat")
  public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public static boolean isTestMode() {
    // True for TEST_MODE and for any level declared before it in LogLevel.
    return logLevel.ordinal() <= LogLevel.TEST_MODE.ordinal();
  }

  public static boolean isDebug() {
    // True for DEBUG and for any level declared before it. Every Logger method checks this before
    // it writes anything.
    return logLevel.ordinal() <= LogLevel.DEBUG.ordinal();
  }

  public static boolean isRelease() {
    return logLevel.ordinal() == LogLevel.RELEASE.ordinal();
  }

  public static LogLevel getLogLevel() {
    return JoypleLogger.logLevel;
  }

  public static void setLogLevel(LogLevel logLevel) {
    // When GalvanoConfig.isReleaseMode is set, the call is ignored and the level keeps its current
    // value, which is RELEASE unless it was changed while release mode was off.
    if(!GalvanoConfig.isReleaseMode) {   // 릴리즈 모드에서는 무조건 릴리즈로 동작.
      JoypleLogger.logLevel = logLevel;
    }
  }

  public static void httpResponseLog(Response response) {
    StringBuilder tag = new StringBuilder();
    tag.append("[ HTTP Request/Response Log ]");
    tag.append("\n - URI : %s");
    tag.append("\n - Parameter : %s");
    tag.append("\n - HTTP responseCode : %d");
    tag.append("\n - STATE : %s");
    tag.append("\n\n\n");

    // The placeholders are filled in order with the API path, request params, HTTP code and the
    // response's Joyple object. Params and the Joyple object must be non-null, since toString() is
    // called on each.
    Logger.i(tag.toString(), response.getRequest().getApiPath(), response.getRequest().getParams().toString(), response.getResponseCode(), response.getJoypleObject().toString());
  }

  public static void httpErrorLog(Response response) {
    // A non-null JoypleException marks a client-side failure. Otherwise the server answered with
    // an API error, which is read from getAPIError().
    if (response.getException() != null) {
      clientExceptionLog(response);
    } else {
      serverExceptionLog(response);
    }
  }

  private static void serverExceptionLog(Response response) {
    StringBuilder httpTag = new StringBuilder();
    httpTag.append("[ Joyple API Server ErrorLog ]");
    httpTag.append("\n - URI : %s");
    httpTag.append("\n - RequestBody : %s");
    httpTag.append("\n - HTTP responseCode : %d");
    httpTag.append("\n - HTTP responseBody : %s");
    httpTag.append("\n - API errorCode : %d");
    httpTag.append("\n - API errorType : %s");

    // In this branch getException() is null, so the entry carries no throwable, and getAPIError()
    // must be non-null for the error code and type to be read.
    Logger.e(response.getException(), httpTag.toString(), response.getRequest().getApiPath(),
        response.getRequest().getParams().toString(), response.getResponseCode(), response.getResponseBody(),
        response.getAPIError().getErrorCode(), response.getAPIError().getErrorType());
  }

  private static void clientExceptionLog(Response response) {
    StringBuilder exceptionTag = new StringBuilder();
    exceptionTag.append("[ Joyple Client ErrorLog, time:%s ]");
    exceptionTag.append("\n - Exception: %s");
    exceptionTag.append("\n - errorCode: %d");
    exceptionTag.append("\n - errorMessage: %s");
    exceptionTag.append("\n[ HTTP Request Logs ]\n%s");

    Request request = response.getRequest();

    StringBuilder httpLogTag = new StringBuilder();

    // Exception 발생한 경우 request 의 값을 가져오지 못할 수 있으므로 크래시 방지를 위해 가져오는 부분의 try-catch 로 감싸준다.
    try {
      httpLogTag.append("\n - API URL: " + request.getApiPath());
      httpLogTag.append("\n - Method: " + request.getMethod());
      httpLogTag.append("\n - Headers: \n" + Response.getArrangeHeaders(request.getHeaders()));
      httpLogTag.append("\n - RequestBody: " + request.getRequestBody());
    } catch (Exception e) {}

    JoypleException exception = response.getException();

    // The time comes from the shared sdf. The request details gathered above go in the last slot
    // and may be partial or empty if a getter threw.
    Logger.e(exception, exceptionTag.toString(), sdf.format(new Date()), exception, exception.getErrorCode(),
        exception.getMessage(), httpLogTag.toString());

    // Network failures are only logged locally. Every other client error is also uploaded through
    // clientErrorToServer.
    if (exception.getErrorCode() != NETWORK_ERROR_CODE) {
      clientErrorToServer(exception);
      Logger.d("clientErrorToServer(), exception:%s", exception.getMessage());
    }
  }

  /**
   * 클라이언트 에러 메시지 서버로 전송.
   */
  public static void clientErrorToServer(Exception exception) {
    // errorIndex counts only the frames that are kept, not their positions in the full trace. For
    // a five-frame trace where only frames 1 and 4 are in the SDK package, the entries get
    // errorIndex 0 and 1.
    int errorIndex = 0;
    JSONArray errorInfo = new JSONArray(); // 에러에 대한 정보 (에러메시지, 에러가 발생한 파일(class), 매서드, 라인 번호 등)
    StackTraceElement[] elements = exception.getStackTrace();

    for(StackTraceElement element: elements) {
      String className = element.getClassName();
      String methodName = element.getMethodName();
      // The same exception message is repeated in every entry.
      String errorMessage = exception.getMessage();
      int lineNumber = element.getLineNumber();

      // Keeps frames whose class name contains the SDK package prefix, which also matches its
      // subpackages. A trace with no such frames still sends an empty array.
      if(className.contains(JOYPLE_PKG)) {
        JSONObject json = new JSONObject();
        try {
          json.put("errorIndex", errorIndex);
          json.put("errorMessage", errorMessage);
          json.put("className", className);
          json.put("methodName", methodName);
          json.put("lineNumber", lineNumber);
        } catch (JSONException e) {
        }
        // If a put threw JSONException, the partly filled object is still added and counted.
        errorInfo.put(json);
        ++errorIndex;
      }
    }

    // Sent as a GUEST request with a JSON body. Both callbacks only write a debug line, so an
    // upload failure is neither retried nor reported to the caller.
    JoypleAppRequest request = new JoypleAppRequest(SERVER_LOG_URI);
    request.setRequestType(Request.RequestType.GUEST);
    request.setBodyType(Request.BodyType.JSON);
    request.addParameter("errorInfo", errorInfo);

    request.post(new JoypleAppResponse() {
      @Override
      public void onComplete(JSONObject jsonObj, Response response) throws JSONException {
        Logger.d("JoypleLog:%s", "clientErrorToServer() - onSuccess");
      }

      @Override
      public void onError(Response errorResponse) {
        Logger.d("JoypleLog:%s", "clientErrorToServer() - onFailed");
      }

    });
  }

  /**
   * Does the same upload as the single-argument overload, plus an apiInfo object describing the
   * request that failed.
   */
  public static void clientErrorToServer(Request apiRequest, Exception exception) {
    JSONObject apiInfo = new JSONObject();

    // Any exception from the request getters stops filling apiInfo at that key, and the upload
    // still goes out with whatever was collected.
    try {
      apiInfo.put("path", apiRequest.getApiPath());
      apiInfo.put("method", apiRequest.getMethod());
      apiInfo.put("requestBody", apiRequest.getRequestBody());
    } catch (Exception e) {
    }

    int errorIndex = 0;
    JSONArray errorInfo = new JSONArray(); // 에러에 대한 정보 (에러메시지, 에러가 발생한 파일(class), 매서드, 라인 번호 등)
    StackTraceElement[] elements = exception.getStackTrace();

    for(StackTraceElement element: elements) {
      String className = element.getClassName();
      String methodName = element.getMethodName();
      String errorMessage = exception.getMessage();
      int lineNumber = element.getLineNumber();

      if(className.contains(JOYPLE_PKG)) {
        JSONObject json = new JSONObject();
        try {
          json.put("errorIndex", errorIndex);
          json.put("errorMessage", errorMessage);
          json.put("className", className);
          json.put("methodName", methodName);
          json.put("lineNumber", lineNumber);
        } catch (JSONException e) {
        }
        errorInfo.put(json);
        ++errorIndex;
      }
    }

    JoypleAppRequest request = new JoypleAppRequest(SERVER_LOG_URI);
    request.setRequestType(Request.RequestType.GUEST);
    request.setBodyType(Request.BodyType.JSON);
    request.addParameter("errorInfo", errorInfo);
    // apiInfo is the only field this overload adds to the body.
    request.addParameter("apiInfo", apiInfo);

    request.post(new JoypleAppResponse() {
      @Override
      public void onComplete(JSONObject jsonObj, Response response) throws JSONException {
        Logger.d("JoypleLog:%s", "clientErrorToServer() - onSuccess");
      }

      @Override
      public void onError(Response errorResponse) {
        Logger.d("JoypleLog:%s", "clientErrorToServer() - onFailed");
      }

    });
  }
}
