package com.galvano.platform;

public class GalvanoConfig {
	/**
	 * Static Values
	 */
	public static final String JOYPLE_SDK_VERSION = "0.9.0";
	public static final String JOYPLE_API_VERSION = "0.9.0";

	/**
	 * 릴리즈 모드의 설정 여부 
	 */
	public static boolean isReleaseMode = false;
	
	/**
	 * Server Urls
	 */
	
	// Account Api Server 의 hostname
	static String ACCOUNTS_HOST = "";

	// Game Api Server 의 hostname
	static String JOYPLE_API_HOST = "";

    // Push Main 서버 주소 
    static String PUSH_HOST = ""; 
	
    // IAB Main 서버 주소 
	static String IAB_HOST = "";
	
	// COMMON MAIN SERVER
	static String COMMON_API_HOST = "";
    
	// BRANCH MAIN SERVER
	static String GAME_SERVER_HOST = "";
	static String GAME_CDN_HOST = "";
	
	public enum ServerInfo{
		SANDBOX, REVIEW, SERVICE;
		public static ServerInfo valueOf(int server){
			ServerInfo info = SANDBOX;
			switch(server){
			case 0:
				info = SANDBOX;
				break;
			case 1:
				info = REVIEW;
				break;
			case 2:
				info = SERVICE;
				break;
			default: 
				info = SANDBOX;
				break;
			}
			return info;
		}
	}

	private static ServerInfo serverInfo = ServerInfo.SANDBOX;

	public static void setAccountServer(String account) {
		ACCOUNTS_HOST = account;
	}
	
	public static String getAccountServer() {
		return ACCOUNTS_HOST ;
	}
	
	public static void setContentsServer(String contents) {
		JOYPLE_API_HOST = contents;
	}
	
	public static String getContentsServer() {
		return JOYPLE_API_HOST;
	}
	
	public static void setBillingServer(String billing) {
		IAB_HOST = billing;
	}

	public static String getBillingServer() {
		return IAB_HOST;
	}
	
	public static void setPushServer(String push) {
		PUSH_HOST = push;
	}
	
	public static String getPushServer() {
		return PUSH_HOST;
	}
	
	public static void setCommonServer(String common) {
		COMMON_API_HOST = common;
	}
	
	public static String getCommonServer() {
		return COMMON_API_HOST;
	}
	
	public static void setGameServer(String game_server) {
		GAME_SERVER_HOST = game_server;
	}
	
	public static String getGameServer() {
		return GAME_SERVER_HOST ;
	}
	
	public static void setGameCdn(String cdn_server) {
		GAME_CDN_HOST = cdn_server;
	}
	
	public static String getGameCdn() {
		return GAME_CDN_HOST;
	}
	
	public static void setServerInfo(ServerInfo type) {
		serverInfo  = type;
		ACCOUNTS_HOST = getAccountsHost();
		JOYPLE_API_HOST = getApiHost();
		PUSH_HOST = getPushHost();
		IAB_HOST = getIabHost();
		COMMON_API_HOST = getCommonAPIHost();
	}

	public static ServerInfo getServerInfo() {
		return serverInfo;
	}

	private static String getAccountsHost() {
		String host  = "https://dev-accounts.gameplatform.example";
		if(serverInfo == ServerInfo.SANDBOX){
			host = "https://dev-accounts.gameplatform.example";
		}else if(serverInfo == ServerInfo.REVIEW){
			host = "https://rev-accounts.gameplatform.example";
		}else if(serverInfo == ServerInfo.SERVICE){
			host = "https://accounts.gameplatform.example";
		}
		return host;
	}
	
	private static String getApiHost() {
		String host  = "http://dev-api.gameplatform.example";
		if(serverInfo == ServerInfo.SANDBOX){
			host = "http://dev-api.gameplatform.example";
		}else if(serverInfo == ServerInfo.REVIEW){
			host = "http://rev-api.gameplatform.example";
		}else if(serverInfo == ServerInfo.SERVICE){
			host = "https://api.gameplatform.example";
		}
		return host;
	}
	
	private static String getPushHost() {
		String host  = "http://dev-push.gameplatform.example";
		if(serverInfo == ServerInfo.SANDBOX){
			host = "http://dev-push.gameplatform.example";
		}else if(serverInfo == ServerInfo.REVIEW){
			host = "http://rev-push.gameplatform.example";
		}else if(serverInfo == ServerInfo.SERVICE){
			host = "https://push.gameplatform.example";
		}
		return host;
	}
	
	private static String getIabHost() {
		String host  = "https://dev-bill.gameplatform.example";
		if(serverInfo == ServerInfo.SANDBOX){
			host = "https://dev-bill.gameplatform.example";
		}else if(serverInfo == ServerInfo.REVIEW){
			host = "https://rev-bill.gameplatform.example";
		}else if(serverInfo == ServerInfo.SERVICE){
			host = "https://bill.gameplatform.example";
		}
		return host;
	}

	private static String getCommonAPIHost() {
		String host = "http://dev-sys.gameplatform.example"; 
		if(serverInfo == ServerInfo.SANDBOX){
			host = "http://dev-sys.gameplatform.example";
		}else if(serverInfo == ServerInfo.REVIEW){
			host = "http://rev-sys.gameplatform.example";
		}else if(serverInfo == ServerInfo.SERVICE){
			host = "https://sys.gameplatform.example";
		}
		return host ;
	}
}
