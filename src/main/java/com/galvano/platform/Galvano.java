package com.galvano.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvano.android.http.AbstractRequest;
import com.galvano.android.http.HttpMethod;
import com.galvano.android.http.JSONRequestRunner;
import com.galvano.android.http.RequestRunner;
import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.android.utils.Logger;
import com.galvano.platform.GameInfoManager.Market;
import com.galvano.platform.GameInfoManager.Publisher;
import com.galvano.platform.GalvanoConfig.ServerInfo;

import org.json.JSONObject;

/**
 * 
 * Galvano Platform.
 * 
 */
public class Galvano {
	private static final String TAG = "[Galvano]";
    private static volatile Context sContext;
	private static boolean sTestConfig = true;
	
	public static void configureWithGlobalGameInfo(Context from, String clientSecretkey, int gameCode, Market market, LogLevel logLevel){
		// local context 
		Galvano.getInstance().initializeContext(from);
		
		// 게임정보 초기화 
		GameInfoManager.getInstance().initialize(gameCode, Publisher.GALVANO, market, clientSecretkey, from);
        
		// 디바이스 매니저 초기화
		DeviceUtilsManager.getInstance().initialize(from);
		
		// 로그레벨 셋팅
		setLogLevel(logLevel);
	}
	
	/**
	 * @param from galvano 호출이 필요한 Context 
	 * @param serverType 설정할 서버 정보 타입
	 * @param gameCode	게임 코드 
	 * @param pub : 조이시티, 카카오 등에 따른 구분
	 * @param market : 마켓 정보 
	 */
	@Deprecated
	public static void configureWithGameInfo(Context from, String clientSecretkey, ServerInfo serverType, int gameCode, Publisher pub, Market market){
		// local context 
		Galvano.getInstance().initializeContext(from);
		
		// 게임정보 초기화 
		GameInfoManager.getInstance().initialize(gameCode, pub, market, clientSecretkey);
		GalvanoConfig.setServerInfo(serverType);
		
		// 디바이스 매니저 초기화
		DeviceUtilsManager.getInstance().initialize(from);
	}
	
	public static void requestGlobalServerInfo(String branchURL, final GalvanoEventReceiver receiver){
		GalvanoEventReceiver branchReceiver = new GalvanoEventReceiver(){
			@Override
			public void onSuccessEvent(GalvanoEvent event, JSONObject response) {
				String account_server 	= response.optString("account");
				String content_server 	= response.optString("content");
				String sys_server		= response.optString("sys");
				String bill_server 		= response.optString("bill");
				String push_server  	= response.optString("push");
				String game_server  	= response.optString("game_server");
				String game_cdn 		= response.optString("game_cdn");
				
				GalvanoConfig.setAccountServer(account_server);
				GalvanoConfig.setContentsServer(content_server);
				GalvanoConfig.setCommonServer(sys_server);
				GalvanoConfig.setBillingServer(bill_server);
				GalvanoConfig.setPushServer(push_server);
				GalvanoConfig.setGameServer(game_server);
				GalvanoConfig.setGameCdn(game_cdn);
				
				receiver.onSuccessEvent(event, response);
			}

			@Override
			public void onFailedEvent(GalvanoEvent event, int statusCode, String response) {
				Logger.d("[Galvano]requestGlobalServerInfo onFailedEvent = %s, response = %s", event.name(), response);
				receiver.onFailedEvent(event, statusCode, response);
			}
		
		};
		
		Logger.d("[Galvano]Request to branch server");
		
		AbstractRequest.Builder requestBuilder =  new AbstractRequest.Builder(branchURL)
		.method(HttpMethod.GET)
		.addParameters("gcode", GameInfoManager.getInstance().getGameCode())
		.addParameters("udid", DeviceUtilsManager.getInstance().getDeviceId())
		.addParameters("mcc", DeviceUtilsManager.getInstance().getMcc())
		.addParameters("lan", DeviceUtilsManager.getInstance().getLanguage())
		.addParameters("game_ver", GameInfoManager.getInstance().getGameVer());
		
		RequestRunner<JSONObject> requestRunner = new JSONRequestRunner(requestBuilder);
		
		requestRunner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.GLOBAL_ACCESS_BRANCH, GalvanoEvent.GLOBAL_ACCESS_BRANCH_FAILED}, branchReceiver));
	}
	
	public static void setLogLevel(LogLevel level){
    	GalvanoLogger.setLogLevel(level);
    }

	public static String getClientSecret() {
		return GameInfoManager.getInstance().getClientSecret(); 
	}
	
	public static int getGameCode() {
		return GameInfoManager.getInstance().getGameCode(); 
	}
	
	public static int getMarketCode(){
		return GameInfoManager.getInstance().getMarketCode(GameInfoManager.getInstance().getMarket());
	}
	
	public void setMarket(Market market){
		if ( !sTestConfig ){
			return;
		}
		GameInfoManager.getInstance().setMarket(market);
	}
	
	public static Market getMarket(){
		return GameInfoManager.getInstance().getMarket();
	}

	private static final class GalvanoHolder{
		public static final Galvano instance = new Galvano();
	}
	
	public static Context getStaticContext(){
		return sContext;
	}
	
    private void initializeContext(final Context context) {
        if (null == context || null != sContext) {
            return;
        }

        /* applicationContext로 동작하도록 설정 */
        Context applicationContext = context.getApplicationContext();
        if (null == applicationContext) {
            applicationContext = context;
        }

        sContext = applicationContext;
    }
    
    public static SharedPreferences getCommonPreferences(Context ctx) {
		return ctx.getSharedPreferences(GalvanoConstants.GALVANO_COMMON_PREF_KEY, Context.MODE_PRIVATE);
	}
	
	private static Galvano getInstance(){
		return GalvanoHolder.instance ;
	}
	
	
}
