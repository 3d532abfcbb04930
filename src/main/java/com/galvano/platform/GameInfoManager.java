package com.galvano.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 게임 정보 클래스, 초기화 이후 접근이 용이하도록 static으로 감싸졌습니다.
 */
public class GameInfoManager {
	public static final int TSTORE_CODE = 2;
	public static final int GOOGLE_CODE = 1;
	public static final int NSTORE_CODE = 3;
	
	public static enum Market
	{
		GOOGLE, TSTORE, NAVER, GOOGLE_BETA;
		public static Market valueOf(int market) {
			Market value = GOOGLE;
			switch(market){
			case 0:
				value = GOOGLE;
				break;
			case 1:
				value = TSTORE;
				break;
			case 2:
				value = NAVER;
				break;
			case 3:
				value = GOOGLE_BETA;
				break;
			default:
				value = GOOGLE;
				break;
			}
			return value;
		}
	};
	
	public static enum Publisher
	{
		GALVANO, KAKAO
	};
	
	private String gameVer;				// 게임 버전
	private String clientSecret;
	private int gameCode;				// 게임 코드
	private Publisher publisher;		// 조이시티, 카카오 
	private Market market;	
	
	private static final class GameInfoManagerHolder{
		public static final GameInfoManager instance = new GameInfoManager();
	}
	static GameInfoManager getInstance(){
		return GameInfoManagerHolder.instance;
	}
	
	void initialize(int gamecode, Publisher publisher, Market market){
		this.gameCode = gamecode;
		this.publisher = publisher;
		this.market = market;
	}
	
	void initialize(int gamecode, Publisher publisher, Market market, String clientsecret){
		this.gameCode = gamecode;
		this.publisher = publisher;
		this.market = market;
		this.clientSecret = clientsecret;
	}
	
	void initialize(int gamecode, Publisher publisher, Market market, String clientsecret, Context applicationContext){
		this.gameCode = gamecode;
		this.publisher = publisher;
		this.market = market;
		this.clientSecret = clientsecret;
		
		// 패키지 정보에서 게임 버전을 읽음
		PackageInfo packageInfo;
		try {
			packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			this.gameVer = "";
			return;
		}
		this.gameVer = packageInfo.versionName;
	}
	
	void setGameCode(int gamecode){
		this.gameCode = gamecode;
	}
	void setPubliser(Publisher pub){
		this.publisher = pub;
	}
	void setMarket(Market market){
		this.market = market;
	}
	void setClientSecret(String clientsecret){
		this.clientSecret = clientsecret;
	}
	void setGameVer(String version){
		this.gameVer = version;
	}
	
	int getGameCode(){ 
		return gameCode;
	}
	
	Publisher getPubliser(){ 
		return publisher;
	}
	
	Market getMarket(){
		return market;
	}
	
	String getClientSecret(){
		return clientSecret;
	}
	
	int getMarketCode(Market market){
		int market_code = GOOGLE_CODE;
		if (market.equals(Market.GOOGLE) || market.equals(Market.GOOGLE_BETA)){
			market_code = GOOGLE_CODE;
		}
		else if (market.equals(Market.TSTORE)){
			market_code = TSTORE_CODE;
		}
		else if (market.equals(Market.NAVER)){
			market_code = NSTORE_CODE;
		}
		return market_code;
	}

	String getGameVer()
	{
		return gameVer;
	}
}
