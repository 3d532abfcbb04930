/*
 * Shows one of three friend screens in a single fragment: the user's friends, a server search for
 * users, and phone contacts to invite by SMS. Views and list adapters are switched by the
 * FriendsMenu value. newInstance starts the contacts invitation request before any view exists, so
 * onCreateView both fetches the friend list and fills the invite list if that reply has already
 * arrived; the reply handler refreshes the screen itself only once rootView exists. Typing in the
 * search box filters lists held locally through onTextChanged, while the search button asks the
 * server. Invitation state (messages, game info, sent and limit counts, contact entries) is shared
 * by the social buttons, the SMS row listener and the invite list.
 */
package com.galvano.platform.account.ui.view.friends;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.android.utils.ObjectUtils;
import com.galvano.platform.JR;
import com.galvano.platform.account.api.Friends;
import com.galvano.platform.account.api.JoypleEvent;
import com.galvano.platform.account.api.JoypleEventReceiver;
import com.galvano.platform.account.api.Profile;
import com.galvano.platform.account.api.ui.AsyncErrorDialog;
import com.galvano.platform.account.internal.JoypleSharedPreferenceManager;
import com.galvano.platform.account.internal.Logger;
import com.galvano.platform.account.internal.MessageUtils;
import com.galvano.platform.account.model.JoypleFriends;
import com.galvano.platform.account.model.JoypleFriendsInfo;
import com.galvano.platform.account.model.common.JoypleAPIError;
import com.galvano.platform.account.net.JoypleApp;
import com.galvano.platform.account.net.JoypleAppRequest;
import com.galvano.platform.account.net.JoypleAppResponse;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;
import com.galvano.platform.account.ui.adapter.FriendsAdapter;
import com.galvano.platform.account.ui.adapter.InviteUsersAdapter;
import com.galvano.platform.account.ui.adapter.SeparatedListAdapter;
import com.galvano.platform.account.ui.common.BaseFragment;
import com.galvano.platform.account.ui.common.FragmentType;
import com.galvano.platform.account.ui.service.KakaoLinkServiceProvider;
import com.galvano.platform.account.ui.service.SocialServiceProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoypleFriendsFragment extends BaseFragment implements
		View.OnClickListener, TextWatcher {
	/**
	 * 친구 API를 통해서 조회가 가능한 항목들 Fragment 입니다.
	 * 
	 * @function public	JoypleFriendsFragment:newInstance() Joyple Friends를 관리 할 Friends Fragment객체 생성
	 * @see BaseFragment
	 */
	
	static private String TAG = "JoypleFriendsFragment";
	
	private final String MDN_LIST_KEY = "mdnlist"; //SMS초대하기 전화번호  Key
	private final String INVITATION_SEND_TOTAL_CNT_KEY = "total_send_count";//총 초대한 친구수 key
	
	//msg Object 관련 key
	private final String INVITATION_MSGOBJECT_KEY = "msg"; //msg object key
	private final String INVITATION_MSGOBJECT_SMS_KEY = "sms"; //sms msg key
	private final String INVITATION_MSGOBJECT_KAKAO_KEY = "kakao"; //카카오톡 msg key
	private final String INVITATION_MSGOBJECT_FB_KEY = "fb"; //페이스북 msg key
	private final String INVITATION_MSGOBJECT_FBLINK_KEY = "fb_link"; //페이스북 link key
	private final String INVITATION_MSGOBJECT_FBCAPTION_KEY = "fb_caption"; //페이스북 caption key
	
	//gameInfo Object 관련 key
	private final String INVITATION_GAMEINFOOBJCET_KEY = "gameinfo"; //gameinfo key
	private final String INVITATION_GAMEINFOOBJCET_NAMEKOR_KEY = "game_name_kor"; //게임 한글명 key
	private final String INVITATION_GAMEINFOOBJCET_IMAGEURL_KEY = "game_img_url"; //게임 이미지 주소 key
	private final String INVITATION_GAMEINFOOBJCET_HOMEPAGE_KEY = "homepage"; //게임 홈페이지 key
	private final String INVITATION_GAMEINFOOBJCET_LIMITTOTALCOUNT_KEY = "total_limit_cnt"; //전체 초대 제한 수 key
	
	//mdn Object 관련 key
	private final String MDN_MDN_KEY = "addr_mdn";
	private final String MDN_NAME_KEY = "addr_name";
	private final String MDN_FLAG_KEY = "flag";
	
	private final String FLAG_KEY = "flag";
	private final String SMS_SEND_PHONENUM_KEY = "phone";//sms Send 전화번호 key
	private final String SMS_SEND_MSG_KEY = "msg";//sms Send msg key
	private final String SMS_INVITED_TOTALCNT_KEY = "send_total_cnt";//sms Send 총 초대 수 key
	
	// Error 코드
	private final int SEND_FAILED = -124;//메시지 전송 실패 errorCode
	private final int INVITATION_CNT_EXCESS = -235;//초대 제한 수 초과
	private final int INVITATION_TOTAL_CNT_EXCESS = -236;//전체 초대 제한 수 초과
			
	private ImageButton deleteBtn;
	private ImageButton searchBtn;
	private ImageButton mdnAddBtn;

	private EditText searchEt;

	private ListView friendsLv;
	private ListView findUsersLv;
	private ListView inviteUsersLv;

	private RelativeLayout socialLayout;
	private TextView invitedCntView;
	private ImageView kakaoIv;
	private ImageView facebookIv;

	private RelativeLayout findDescLayout;
	private RelativeLayout inviteDescLayout;

	/**
	 * Latest search box text, written only by onTextChanged; it stays null until the first text
	 * change and is what findUsers sends to the server.
	 */
	private String inputName;
	private String smsMsg;
	private String kakaoMsg;

	private String fbMsg;
	private String fbLink;
	private String fbCaption;

	private String gameNameKor;
	private String gameImgUrl;
	private String gameHomepage;
	/**
	 * Both counts come from the server. Rows send an SMS only while the limit exceeds the sent
	 * count, so while both are still 0 before the invitation reply arrives, nothing is sent.
	 */
	private int gameLimitTotalCnt;
	private int gameInvitedTotalCnt;

	/**
	 * Contact entries returned by the invitation request, each a JSONObject read by the addr_mdn,
	 * addr_name and flag keys; the SMS handlers mutate these objects in place. It stays null until
	 * the reply arrives.
	 */
	private ArrayList<JSONObject> mdnUsers;
	/**
	 * Subset of mdnUsers whose addr_name contains the typed text; it is rebuilt on each text
	 * change in the invite menu.
	 */
	private ArrayList<JSONObject> searchedMdn;

	private List<JoypleFriendsInfo> searchedUsers;
	private List<JoypleFriendsInfo> allFriends;
	private List<JoypleFriendsInfo> searchedFriends;
	private List<JoypleFriendsInfo> recommandedUsers;
	private List<JoypleFriendsInfo> recentlyAddedFriends;

	/**
	 * Set on the first successful friends request; a non-null value tells onCreateView to rebuild
	 * from held lists instead of requesting again.
	 */
	private JoypleFriends friendsInfo;
	private SeparatedListAdapter findUserAdapter;
	private SeparatedListAdapter friendsAdapter;
	private SeparatedListAdapter inviteUserAdapter;
	private InviteSendSmsOnClickListener inviteSendSmsOnClickListener;

	/**
	 * Defaults to MY_FRIENDS; a change takes effect only through initTopMenu, which runs in
	 * onCreateView.
	 */
	private FriendsMenu menuType = FriendsMenu.MY_FRIENDS;

	/**
	 * Set true in onViewCreated when the user is not phone-certified and the daily check finds
	 * today already recorded; cleared when a new day is stored.
	 */
	private boolean isPhoneCertView = false;
	private static final int DAY_ONCE_OPEN = 0;
	private static final int PHONE_CERTED = 1;
	/**
	 * Written into a contact's flag when the server rejects an SMS because the per-user invitation
	 * limit is exceeded.
	 */
	private static final int UNAVAILABLE_SEND_FLAG = 0;

	private static final int NICKNAME_MAX_LENGTH_ERROR_CODE = -130;
	private static final int NICKNAME_MIN_LENGTH_ERROR_CODE = -131;
	private static final int INCLUDE_PROHIBITEED_WORDS_ERROR_CODE = -132;

	private static final int LIST_FIRST_INDEX = 0;
	/**
	 * Milliseconds (360000 ms is 6 minutes); friends registered after now minus this value count
	 * as recently added.
	 */
	private static final int RECENTLY_ADDED_FRIENDS_TIME_LAG = 360000;

	public enum FriendsMenu {
		MY_FRIENDS, FIND_FRIENDS, INVITE_FRIENDS
	};

	/**
	 * Sets the fragment type and layout resource id held in the fields inherited from
	 * BaseFragment.
	 */
	public JoypleFriendsFragment() {
		fragmentType = FragmentType.FRIENDS;
		layoutId = JR.layout("joyple_friends");
	}

	// 조이플 친구 리스트 모든 친구 및 신규 추가 친구 기능 생성자
	static public JoypleFriendsFragment newInstance() {
		JoypleFriendsFragment instance = new JoypleFriendsFragment();

		// Search lists must be non-null before the first text change reaches the adapters.
		instance.initSearchedList();

		// The request starts here, before any view exists; its reply may arrive before or after
		// onCreateView, and both orders are handled.
		instance.invitationUsers(DeviceUtilsManager.getInstance().getContacts());

		return instance;
	}

	static public JoypleFriendsFragment newInstance(final FriendsMenu menuType) {
		JoypleFriendsFragment instance = new JoypleFriendsFragment();

		instance.initSearchedList();

		instance.invitationUsers(DeviceUtilsManager.getInstance().getContacts());

		// Stored only; the menu's views are applied later in onCreateView.
		instance.setMenuType(menuType);

		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Views must be looked up and adapters created before initTopMenu or any list setter
		// touches them.
		initializeLayouts();
		initTopMenu(menuType);

		// friendsInfo is non-null only when this instance already loaded friends and its view is
		// being recreated; otherwise the server is asked and the list fills in the success
		// callback.
		if (friendsInfo != null) {
			restoreLayouts();
		} else {
			getFriends();
		}
		// 화면이 만들어지기 전에 도착한 초대 목록
		if (friendsInfo == null && mdnUsers != null && menuType.equals(FriendsMenu.INVITE_FRIENDS)) {
			restoreLayouts();
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only non-certified users go through the once-a-day check; the check itself may store
		// today's date as a side effect.
		if(Profile.getLocalUser().isPhoneCert() != PHONE_CERTED) {
			if(!checkPhoneCertViewDayOpen()) {
				if(!isPhoneCertView) {
					isPhoneCertView = true;
				}
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the sent-invitation count shown in the social bar, which is visible only in
		// the invite menu.
		if (socialLayout.getVisibility() == View.VISIBLE) {
			invitedCntView.setText("" + gameInvitedTotalCnt);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private boolean checkPhoneCertViewDayOpen() {
		// Returns true only when the stored date equals today. In every other case it returns
		// false, and it stores today when nothing was stored or the stored day differs.
		boolean result = false;

		long now = System.currentTimeMillis();
		// 현재시간을 date 변수에 저장한다.
		Date date = new Date(now);

		// A day-level pattern, so comparing two parsed values tells whether they fall on the same
		// calendar day.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

		// strNow 변수에 값을 저장한다.
		String strNow = simpleDateFormat.format(date);
		String strOpen = JoypleSharedPreferenceManager
				.getDatePreferences(activity);
		
		// Nothing stored yet: today is saved and the result stays false.
		if(strOpen.equals("")) {
			isPhoneCertView = false;
			JoypleSharedPreferenceManager.saveDatePreferences(activity, strNow);
		} else {
			Date nowDate = null;
			Date open = null;
			
			try {
					nowDate = simpleDateFormat.parse(strNow);
					open = simpleDateFormat.parse(strOpen);
					
					// Example: stored 20240101 and today 20240101 give 0, so the result is true.
					// If the stored value is 20231231, today replaces it and the result is false.
					if(nowDate.compareTo(open) == 0)
						result = true;
					else {
						isPhoneCertView = false;
						JoypleSharedPreferenceManager.saveDatePreferences(activity, strNow);
					}
			} catch(ParseException e) {
				
			}
		}
		
		return result;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Called for every edit, including the empty text set by initEditText, so clearing the box
		// also rebuilds the list.
		inputName = s.toString();

		if (inputName.length() > 0) {
			deleteBtn.setVisibility(View.VISIBLE);
		} else {
			deleteBtn.setVisibility(View.INVISIBLE);
		}

		// My-friends filtering is done locally on nicknames; the find-friends menu only records
		// the text here and waits for the search button.
		if (menuType.equals(FriendsMenu.MY_FRIENDS)) {
			searchedFriends = getSearchedList(inputName);

			searchFriends();
		} else if (menuType.equals(FriendsMenu.INVITE_FRIENDS)) {
			// If any entry lacks the addr_mdn key, getString throws; the exception is logged,
			// searchedMdn keeps its previous value, and the list is still redrawn.
			try {
				searchedMdn = getSearchedMdnUsersList(inputName);
			} catch (JSONException e) {
				Logger.d(TAG + "onTextChanged get searchedMdnUsers FAILED!");
			}
			searchMdnUsers();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if (viewId == deleteBtn.getId()) {
			initEditText();
		} else if (viewId == searchBtn.getId()) {
			findUsers();
		} else if (viewId == kakaoIv.getId()) {
			// 카카오톡 초대하기
			try {
				// The Kakao link is sent only when the homepage, message and game name from the
				// invitation reply are all non-blank, so tapping before the reply does nothing.
				if (!isEmptyString(gameHomepage)
						&& !isEmptyString(kakaoMsg)
						&& !isEmptyString(gameNameKor)) {
					KakaoLinkServiceProvider.getLink(activity)
							.KakaoSendUrlLink(activity, gameHomepage, kakaoMsg,
									gameNameKor);
				}
			} catch (PackageManager.NameNotFoundException e) {
				Logger.d(TAG
						+ "SocialServiceProvider getInstance FAILED!");
			}

		} else if (viewId == facebookIv.getId()) {
			SocialServiceProvider.getInstance().facebookAppRequest(activity, gameImgUrl, fbCaption,
					fbLink, fbMsg);
		} else if (viewId == mdnAddBtn.getId()) {
			// Opens the system contact editor so the user can add a contact; the contacts list
			// sent to the server is read only in newInstance.
			Intent intent = new Intent(Intent.ACTION_INSERT,
					ContactsContract.Contacts.CONTENT_URI);
			startActivity(intent);
		}

	}

	/**
	 * 화면의 View와 List Adapter를 초기화 한다.
	 */

	private void initializeLayouts() {
		socialLayout = (RelativeLayout) rootView
				.findViewById(JR.id("joyple_social_ly"));
		invitedCntView = (TextView) rootView
				.findViewById(JR.id("joyple_social_invite_count_tv"));
		kakaoIv = (ImageView) rootView
				.findViewById(JR.id("joyple_social_kakao_iv"));
		facebookIv = (ImageView) rootView
				.findViewById(JR.id("joyple_social_facebook_iv"));

		// EditText
		searchEt = (EditText) rootView.findViewById(JR.id("search_et"));
		// ImageButton
		deleteBtn = (ImageButton) rootView.findViewById(JR.id("search_del_ib"));
		searchBtn = (ImageButton) rootView.findViewById(JR.id("search_ib"));
		// RelativeLayout
		findDescLayout = (RelativeLayout) rootView
				.findViewById(JR.id("joyple_find_friends_description_ly"));
		inviteDescLayout = (RelativeLayout) rootView
				.findViewById(JR.id("joyple_invite_friends_not_exist_description_ly"));

		mdnAddBtn = (ImageButton) rootView
				.findViewById(JR.id("joyple_invite_friends_description_add_button"));// 연락처 추가

		// ListView
		friendsLv = (ListView) rootView.findViewById(JR.id("joyple_friends_lv"));
		findUsersLv = (ListView) rootView
				.findViewById(JR.id("joyple_find_user_lv"));
		inviteUsersLv = (ListView) rootView
				.findViewById(JR.id("joyple_invite_user_lv"));

		// Registers this fragment as the watcher, which routes search box edits to onTextChanged.
		searchEt.addTextChangedListener(this);

		deleteBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);

		kakaoIv.setOnClickListener(this);
		facebookIv.setOnClickListener(this);
		mdnAddBtn.setOnClickListener(this);

		// List Adapter 초기화
		friendsAdapter = new SeparatedListAdapter(activity, JR.layout("joyple_friends_item_header"), true);

		findUserAdapter = new SeparatedListAdapter(activity, JR.layout("joyple_friends_item_header"), true);

		inviteUserAdapter = new SeparatedListAdapter(activity, JR.layout("joyple_friends_item_header"), true);

		// One shared listener is handed to every invite adapter, so all SMS buttons go through
		// invitationSmsSend.
		inviteSendSmsOnClickListener = new InviteSendSmsOnClickListener();
	}

	private void restoreLayouts() {
		// Refills only the list for the current menu from fields already held; no request is made.
		if (menuType == FriendsMenu.MY_FRIENDS) {
			setFriendsAdapter();
			setFriendsListView();
		} else if (menuType == FriendsMenu.FIND_FRIENDS) {
			setFindUsersAdapter();
			setFindUsersListView();
		} else if (menuType == FriendsMenu.INVITE_FRIENDS) {
			setInviteUsersAdapter(mdnUsers);
			setInviteUsersListView();
		}
	}

	private void initTopMenu(FriendsMenu menuType) {
		// Exactly one list view is visible per menu; the social bar and the invite description
		// show only for invites, and the search button and find description only for find-friends.
		socialLayout.setVisibility(menuType.equals(FriendsMenu.INVITE_FRIENDS) ? View.VISIBLE : View.GONE);
		findDescLayout.setVisibility(menuType.equals(FriendsMenu.FIND_FRIENDS) ? View.VISIBLE : menuType.equals(FriendsMenu.MY_FRIENDS) ? View.GONE : View.GONE);
		inviteDescLayout.setVisibility(menuType.equals(FriendsMenu.INVITE_FRIENDS) ? View.VISIBLE : View.GONE);
		
		searchBtn.setVisibility(menuType.equals(FriendsMenu.FIND_FRIENDS) ? View.VISIBLE : menuType
							.equals(FriendsMenu.MY_FRIENDS) ? View.GONE : View.GONE);
		
		friendsLv.setVisibility(menuType.equals(FriendsMenu.MY_FRIENDS) ? View.VISIBLE : View.GONE);
		findUsersLv.setVisibility(menuType.equals(FriendsMenu.FIND_FRIENDS) ? View.VISIBLE : View.GONE);
		inviteUsersLv.setVisibility(menuType.equals(FriendsMenu.INVITE_FRIENDS) ? View.VISIBLE : View.GONE);
	}

	/**
	 * JoypleFriendsList 정보를 서버에서 수신한다.
	 * 
	 * @see Friends:requestFriends();
	 */

	private void getFriends() {
		Friends.requestFriends(new JoypleEventReceiver() {

			@Override
			public void onSuccessEvent(JoypleEvent event, JSONObject response) {

				// Friends.requestFriends fills the data that Friends.getFriends returns here; the
				// three lists are derived from it before the adapter is rebuilt.
				friendsInfo = Friends.getFriends();

				initializeFriendsList(friendsInfo);

				setFriendsAdapter();
				setFriendsListView();

			}

			@Override
			public void onFailedEvent(JoypleEvent event, int errorCode,
					String message, int messageType) {
				// Failure is only logged, so the friends list stays empty and friendsInfo stays
				// null.
				Logger.d(TAG + "%s %d %s", event.name(), errorCode, messageType);

			}
		});
	}

	/**
	 *조이플 친구 Listview
	 */
	private void setFriendsListView() {
		friendsLv.setAdapter(friendsAdapter);

		// Clicking a friend row only stores its list position in the item; clicks on header rows
		// fail the instanceof check and are ignored.
		friendsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					if (friendsAdapter.getItem(position) instanceof JoypleFriendsInfo) {
						friendsAdapter.getItemViewType(position);

						JoypleFriendsInfo item = (JoypleFriendsInfo) friendsAdapter
								.getItem(position);
						item.setIdx(position);
					}
				}
			});
	}

	/**
	 * find friend 검색 결과 Listview
	 */

	private void setFindUsersListView() {

		findUsersLv.setAdapter(findUserAdapter);

		findUsersLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Same handling as the friends list: only rows holding a JoypleFriendsInfo
						// get their position stored.
						if (findUserAdapter.getItem(position) instanceof JoypleFriendsInfo) {
							findUserAdapter.getItemViewType(position);

							JoypleFriendsInfo item = (JoypleFriendsInfo) findUserAdapter.getItem(position);
							item.setIdx(position);
						}
					}
				});

	}

	/**
	 * 친구 초대 sms 초대 항목 리스트
	 */
	private void setInviteUsersListView() {
		inviteUsersLv.setAdapter(inviteUserAdapter);
	}

	///////////////////////// 친구 리스트 updating 관련
	///////////////////////// 메소드///////////////////////////////////

	

	/**
	 * 서버에서 받은 친구 정보로 추천 친구, 전체 친구, 최근 추가된 친구 list를 초기화 한다.
	 *
	 */
	private void initializeFriendsList(JoypleFriends mFriendsInfo) {

		// Null lists from the server are replaced with empty lists, so later code can add to them
		// and iterate them without null checks.
		List<JoypleFriendsInfo> recommendedUsers = mFriendsInfo
				.getRecommendUsers();

		if (recommendedUsers == null) {
			recommendedUsers = new ArrayList<JoypleFriendsInfo>();
		}

		recommandedUsers = recommendedUsers;

		List<JoypleFriendsInfo> alllFriends = mFriendsInfo.getAllFriends();

		if (alllFriends == null) {
			alllFriends = new ArrayList<JoypleFriendsInfo>();
		}

		allFriends = alllFriends;

		recentlyAddedFriends = new ArrayList<JoypleFriendsInfo>();

		Date curTime = new Date();

		// regDate is in seconds and is scaled to milliseconds before the comparison. Example: with
		// now = 1,000,000,000 ms, the cutoff is 999,640,000; a friend with regDate 999,700 s gives
		// 999,700,000 ms, which is later, so that friend is recent.
		long recentlyTime = curTime.getTime() - RECENTLY_ADDED_FRIENDS_TIME_LAG;

		if (!ObjectUtils.isEmpty(allFriends)) {
			for (JoypleFriendsInfo item : allFriends) {
				long regDate = ((long) item.getRegDate()) * 1000;
				if (regDate > recentlyTime) {
					recentlyAddedFriends.add(item);
				}
			}
		}
	}

	/**
	 * 검색 상태를 초기화하고 현재 메뉴에 맞는 list를 다시 구성한다.
	 *
	 */
	private void changeFriendsList() {
		// Resets search results and clears the box before rebuilding; the cleared text also fires
		// onTextChanged, which redraws the current list once before the switch below builds it
		// again.
		initSearchedList();
		initEditText();

		if (socialLayout.getVisibility() == View.VISIBLE) {
			invitedCntView.setText("" + gameInvitedTotalCnt);
		}

		switch (menuType) {
		case MY_FRIENDS:

			setFriendsAdapter();
			setFriendsListView();

			break;

		case FIND_FRIENDS:

			setFindUsersAdapter();
			setFindUsersListView();

			break;

		case INVITE_FRIENDS:

			setInviteUsersAdapter(mdnUsers);
			setInviteUsersListView();
			break;
		default:
			break;

		}

	}

	/**
	 * MDN 초대 유저 검색
	 *
	 */

	private void invitationUsers(JSONArray contacts) {
		// With no contacts nothing is sent, so mdnUsers stays null and the invite menu shows its
		// empty description.
		if (contacts != null && contacts.length() != 0) {
			JoypleAppRequest request = new JoypleAppRequest(
					JoypleApp.INVITATION_USERS_URI);
			request.setBodyType(Request.BodyType.JSON);

			// The whole contacts array goes in a JSON body under the mdnlist key.
			request.addParameter(MDN_LIST_KEY, contacts);

			request.post(new JoypleAppResponse() {

				@Override
				public void onComplete(JSONObject result, Response response)
						throws JSONException {

					// A missing count reads as 0 through optInt; the message and gameinfo objects
					// are read with optJSONObject and then dereferenced directly.
					gameInvitedTotalCnt = result
							.optInt(INVITATION_SEND_TOTAL_CNT_KEY);

					JSONObject msgObject = result
							.optJSONObject(INVITATION_MSGOBJECT_KEY);

					smsMsg = msgObject.optString(INVITATION_MSGOBJECT_SMS_KEY);
					kakaoMsg = msgObject
							.optString(INVITATION_MSGOBJECT_KAKAO_KEY);
					fbMsg = msgObject.optString(INVITATION_MSGOBJECT_FB_KEY);
					fbLink = msgObject
							.optString(INVITATION_MSGOBJECT_FBLINK_KEY);
					fbCaption = msgObject
							.optString(INVITATION_MSGOBJECT_FBCAPTION_KEY);

					JSONObject gameInfoObject = result
							.optJSONObject(INVITATION_GAMEINFOOBJCET_KEY);

					gameNameKor = gameInfoObject
							.optString(INVITATION_GAMEINFOOBJCET_NAMEKOR_KEY);
					gameImgUrl = gameInfoObject
							.optString(INVITATION_GAMEINFOOBJCET_IMAGEURL_KEY);
					gameHomepage = gameInfoObject
							.optString(INVITATION_GAMEINFOOBJCET_HOMEPAGE_KEY);
					gameLimitTotalCnt = gameInfoObject
							.optInt(INVITATION_GAMEINFOOBJCET_LIMITTOTALCOUNT_KEY);

					JSONArray mdnObjectArray = result
							.optJSONArray(MDN_LIST_KEY);

					// A fresh list is built on every reply. A missing mdnlist array yields an
					// empty list, which shows the invite description instead of rows.
					mdnUsers = new ArrayList<JSONObject>();

					if (mdnObjectArray != null) {
						for (int i = 0; i < mdnObjectArray.length(); i++) {
							mdnUsers.add(mdnObjectArray.getJSONObject(i));

						}

					}
					// The reply can arrive before onCreateView; the rootView check avoids touching
					// views that are not built yet, and onCreateView covers that case.
					if (menuType.equals(FriendsMenu.INVITE_FRIENDS) && rootView != null) {
						initTopMenu(menuType);
						changeFriendsList();
					}

				}

				@Override
				public void onError(Response response) {
					Logger.d(TAG + "invitation users UPDATING IS FAILED!");

				}
			});
		} else {
			Logger.d(TAG
					+ "invitationUsers(), Contacts list is NULL.");
		}
	}

	/**
	 * 초대하기 SMS Send
	 *
	 */

	private void invitationSmsSend(final String phoneNum, String smsMsg,
			final View view) {
		JoypleAppRequest request = new JoypleAppRequest(
				JoypleApp.INVITATION_SMS_SEND_URL);

		// Phone number and message go as query parameters of a GET request of API type.
		request.addParameter(SMS_SEND_PHONENUM_KEY, phoneNum);
		request.addParameter(SMS_SEND_MSG_KEY, smsMsg);
		request.setRequestType(Request.RequestType.API);

		request.get(new JoypleAppResponse() {

			@Override
			public void onComplete(JSONObject result, Response response)
					throws JSONException {
				int flag = -1;

				// optInt gives 0 when the flag is absent, which matches UNAVAILABLE_SEND_FLAG.
				flag = result.optInt(FLAG_KEY);

				gameInvitedTotalCnt = result
						.optInt(SMS_INVITED_TOTALCNT_KEY);
				invitedCntView.setText(gameInvitedTotalCnt + "");

				Logger.d(TAG
						+ "invitationSmsSend result success flag:"
						+ flag);
				
				// Every contact is copied into the new list, and only those whose addr_mdn equals
				// the sent number get the returned flag. Because putOpt changes the shared
				// objects, mdnUsers shows the new flag as well.
				ArrayList<JSONObject> updateMdnUsers = new ArrayList<JSONObject>();
				
				for (int i = 0;i < mdnUsers.size();i++) {
					JSONObject mdnUser = mdnUsers.get(i);
					
					String mdnPhoneNum = mdnUser.optString(MDN_MDN_KEY);

					if (phoneNum.equals(mdnPhoneNum)) {
						mdnUser.putOpt(MDN_FLAG_KEY, flag);
					}
					
					updateMdnUsers.add(mdnUser);
				}
				
				setInviteUsersAdapter(updateMdnUsers);

			}

			@Override
			public void onError(Response response) {

				JoypleAPIError responseError = response.getAPIError();
				int errorCode = responseError.getErrorCode();
				
				// Only the per-user limit error changes row state; send failure and total-limit
				// errors fall through to the log line alone.
				switch (errorCode) {
				
					case SEND_FAILED :
						break;
						
					// Marks the number as not sendable by writing flag 0 into the matching
					// entries, then redraws the contact rows.
					case INVITATION_CNT_EXCESS :
						ArrayList<JSONObject> updateMdnUsers = new ArrayList<JSONObject>();
						
						for (int i = 0;i < mdnUsers.size();i++) {
							JSONObject mdnUser = mdnUsers.get(i);
							
							String mdnPhoneNum = mdnUser.optString(MDN_MDN_KEY);
		
							if (phoneNum.equals(mdnPhoneNum)) {
								try {
									mdnUser.putOpt(MDN_FLAG_KEY, UNAVAILABLE_SEND_FLAG);
								} catch (JSONException e) {
									Logger.d(TAG + "invitationSmsSend onError:" + e);
								}
							}
							
							updateMdnUsers.add(mdnUser);
						}
						
						setInviteUsersAdapter(updateMdnUsers);
						break;
	
					case INVITATION_TOTAL_CNT_EXCESS :
						break;
				}
				
				Logger.d(TAG + "invitationSmsSend onError: %s", response.toString());
			}
		});
	}

	public class InviteSendSmsOnClickListener implements View.OnClickListener {

		public InviteSendSmsOnClickListener() {
		}

		@Override
		public void onClick(View v) {
			if (gameLimitTotalCnt > gameInvitedTotalCnt) {
				// The row's phone number is carried in the clicked view's content description.
				// Example: limit 10 and sent 10 sends nothing, while sent 9 sends.
				String invitePhoneNum = (String) v.getContentDescription();
				invitationSmsSend(invitePhoneNum, smsMsg, v);
			}
		}
	}

	/**
	 * 문자열이 null 이거나 공백뿐인지 확인한다.
	 */

	private boolean isEmptyString(String str) {
		// Whitespace-only strings count as empty, so a message of spaces blocks the Kakao link.
		boolean result = (str == null || str.trim().length() == 0) ? true
				: false;
		return result;
	}

	/**
	 * 친구 목록 Adapter data
	 */

	void setFriendsAdapter() {

		// Clears sections before adding; each call builds them again from the current lists.
		friendsAdapter.clear();

		//Check exception
		if(ObjectUtils.isEmpty(recommandedUsers)
		   && ObjectUtils.isEmpty(recentlyAddedFriends)
		   && ObjectUtils.isEmpty(allFriends)) {
			AsyncErrorDialog asyncDialog = new AsyncErrorDialog(activity);
			asyncDialog.show();
		}
		
		// Recommended users get their own adapter type; adding one of them as a friend goes to
		// updateFriendsAdapter.
		if (!ObjectUtils.isEmpty(recommandedUsers)) {//친구추천 list table View

			FriendsAdapter recommendedUserAdapter = new FriendsAdapter(
					getActivity(), JR.layout("joyple_friends_item"),
					FriendsAdapter.FriendsListType.RECOMMENDED_USER, recommandedUsers);

			recommendedUserAdapter
					.setDataChangeListener(new FriendsAdapter.DataChangeListener() {

						@Override
						public void onDeleted(int position) {

						}

						@Override
						public void onAddedComplete(JoypleFriendsInfo friend) {
							updateFriendsAdapter(friend);
						}
					});
			friendsAdapter.addSection(getString(JR.string("ui_friends_recommend_label_title")), recommendedUserAdapter);
		}
		
		// Sections appear in this order: recommended, recently added, all. The recent section
		// needs allFriends to be non-empty as well.
		if (!ObjectUtils.isEmpty(recentlyAddedFriends)
				&& !ObjectUtils.isEmpty(allFriends)) {//친구 목록 table view
			friendsAdapter.addSection(getString(JR.string("ui_friends_recently_label_title")), friendsRowsOf(recentlyAddedFriends));
			friendsAdapter.notifyDataSetChanged();
		}
		if (!ObjectUtils.isEmpty(allFriends)) {
			friendsAdapter.addSection(getString(JR.string("ui_friends_all_label_title")), friendsRowsOf(allFriends));
			friendsAdapter.notifyDataSetChanged();
		}
	}

	/** 친구 줄 adapter */
	private FriendsAdapter friendsRowsOf(List<JoypleFriendsInfo> friends) {
		// Builds a plain friend-row adapter over the given list; it is used for the recent, all,
		// and nickname-search sections.
		return new FriendsAdapter(getActivity(), JR.layout("joyple_friends_item"), FriendsAdapter.FriendsListType.FRIEND, friends);

	}

	void updateFriendsAdapter(JoypleFriendsInfo friend) {
		// The new friend goes to the front of the recent list and the end of the full list; only
		// the outer adapter is notified, and no request is made.
		recentlyAddedFriends.add(LIST_FIRST_INDEX, friend);
		allFriends.add(friend);

		friendsAdapter.notifyDataSetChanged();

	}

	/**
	 * 검색어에 따라 친구 목록을 갱신
	 *
	 */

	void searchFriends() {
		friendsAdapter.clear();

		// Empty text restores the full sectioned view; text with no matches leaves the list
		// cleared with no sections.
		if (ObjectUtils.isEmpty(inputName)) {
			setFriendsAdapter();
		}  else if (!ObjectUtils.isEmpty(searchedFriends)) {//existing search friend list 표시 
			friendsAdapter.addSection(getString(JR.string("ui_friends_all_label_title")), friendsRowsOf(searchedFriends));
			friendsAdapter.notifyDataSetChanged();
		}
	}

	void searchMdnUsers() {
		inviteUserAdapter.clear();
		
		// Empty text restores all contacts; text with no matches leaves the list empty, and the
		// invite description is not shown for that case.
		if (ObjectUtils.isEmpty(inputName)) {
			setInviteUsersAdapter(mdnUsers);
		} else if (!ObjectUtils.isEmpty(searchedMdn)) {//existing search friend list 표시 

			InviteUsersAdapter searchedMdnUsersAdapter = new InviteUsersAdapter(
					getActivity(), JR.layout("joyple_friends_item"),
					searchedMdn, inviteSendSmsOnClickListener);
			inviteUserAdapter.addSection(getString(JR.string("ui_friends_contacts_label_title")), searchedMdnUsersAdapter);
		}
		// Notified in every branch, so the cleared state is also drawn.
		inviteUserAdapter.notifyDataSetChanged();
	}

	/**
	 * 친구 검색으로 검색된 사용자 목록
	 *
	 */

	void setFindUsersAdapter() {//find friend 항목 update

		findUserAdapter.clear();

		// The adapter is built even when there are no results, but it is added as a section only
		// when searchedUsers has entries.
		FriendsAdapter recommendedUserAdapter = new FriendsAdapter(
				getActivity(), JR.layout("joyple_friends_item"),
				FriendsAdapter.FriendsListType.RECOMMENDED_USER, searchedUsers);

		recommendedUserAdapter.setDataChangeListener(new FriendsAdapter.DataChangeListener() {

			@Override
			public void onDeleted(int position) {

			}

			@Override
			public void onAddedComplete(JoypleFriendsInfo friend) {
				// Adding a found user redraws the search list and also puts that user into the
				// friend lists through updateFriendsAdapter.
				findUserAdapter.notifyDataSetChanged();
				updateFriendsAdapter(friend);
			}
		});

		// Toggles the find description: hidden when results exist, shown otherwise.
		if (!ObjectUtils.isEmpty(searchedUsers)) {
			findUserAdapter.addSection(getString(JR.string("ui_friends_found_label_title")), recommendedUserAdapter);
			findDescLayout.setVisibility(View.INVISIBLE);
		} else {
			findDescLayout.setVisibility(View.VISIBLE);
		}

		findUserAdapter.notifyDataSetChanged();

	}

	void setInviteUsersAdapter(ArrayList<JSONObject> users) {
		inviteUserAdapter.clear();

		// The description toggle depends on mdnUsers, not on the argument, so a filtered list
		// still hides the description as long as any contacts exist.
		if (mdnUsers == null || mdnUsers.size() == 0) {
			inviteDescLayout.setVisibility(View.VISIBLE);
		} else {
			inviteDescLayout.setVisibility(View.INVISIBLE);
			InviteUsersAdapter invitionUserAdapter = new InviteUsersAdapter(
					getActivity(), JR.layout("joyple_friends_item"), users,
					inviteSendSmsOnClickListener);
			inviteUserAdapter.addSection(getString(JR.string("ui_friends_contacts_label_title")), invitionUserAdapter);
		}
		
		inviteUserAdapter.notifyDataSetChanged();
	}

	/**
	 * 검색 결과 검색된 친구 arrayList
	 *
	 */

	List<JoypleFriendsInfo> getSearchedList(String inputEmail) {

		List<JoypleFriendsInfo> result;

		// Empty text or no loaded friends gives a new empty list, never null.
		if (ObjectUtils.isEmpty(inputEmail) || allFriends == null) {
			result = new ArrayList<JoypleFriendsInfo>();
		} else {
			result = new ArrayList<JoypleFriendsInfo>();

			for (JoypleFriendsInfo info : allFriends) {
				if (!ObjectUtils.isEmpty(info.getNickName())) {
					// Matching is a case-sensitive substring test on the nickname: "kim" matches
					// "kimchi" but not "Kim". Friends with empty nicknames are skipped.
					if (info.getNickName().contains(inputEmail)) {
						result.add(info);
					}
				}
			}
		}

		return result;

	}

	ArrayList<JSONObject> getSearchedMdnUsersList(String inputName)
			throws JSONException {

		ArrayList<JSONObject> result;

		// Entries with an empty addr_mdn are skipped, and names are matched by case-sensitive
		// substring; a missing addr_mdn key throws from getString.
		if (ObjectUtils.isEmpty(inputName) || mdnUsers == null) {
			result = new ArrayList<JSONObject>();
		} else {
			result = new ArrayList<JSONObject>();

			for (JSONObject mdnInfo : mdnUsers) {
				if (!ObjectUtils.isEmpty(mdnInfo.getString(MDN_MDN_KEY))) {
					if (mdnInfo.optString(MDN_NAME_KEY).contains(inputName)) {
						result.add(mdnInfo);
					}
				}
			}
		}
		return result;

	}

	/**
	 * 사용자 검색을 위한 API 요청 method
	 */

	void findUsers() { // 사용자 검색 api

		// Sends the latest box text; a successful reply is read back through
		// Friends.getSearchedUsers and then shown in the find list.
		Friends.requestSearchedUsers(inputName, new JoypleEventReceiver() {
			@Override
			public void onSuccessEvent(JoypleEvent event, JSONObject response) {
				searchedUsers = Friends.getSearchedUsers();

				setFindUsersAdapter();
				setFindUsersListView();

			}

			@Override
			public void onFailedEvent(JoypleEvent event, int errorCode,
					String message, int messageType) {
				// For the three nickname validation codes, msgResId stays 0; for any other code it
				// is the server status string. The alert is called with whichever value results.
				int msgResId = 0;
				switch (errorCode) {
				case NICKNAME_MIN_LENGTH_ERROR_CODE:
				case NICKNAME_MAX_LENGTH_ERROR_CODE:
				case INCLUDE_PROHIBITEED_WORDS_ERROR_CODE:
					break;
				default:
					msgResId = JR.string("joyple_alert_server_status");
					break;
				}

				MessageUtils.alert(activity, msgResId);
			}
		});

	}

	/**
	 * Replaces both search result lists with new empty ones; it is used when an instance is
	 * created and when the menu list is rebuilt.
	 */
	void initSearchedList() {
		searchedFriends = new ArrayList<JoypleFriendsInfo>();
		searchedUsers = new ArrayList<JoypleFriendsInfo>();
	}

	/**
	 * 검색어 입력창 초기화 method
	 */

	void initEditText() {
		// Setting empty text fires onTextChanged, which hides the delete button and rebuilds the
		// list for the current menu.
		searchEt.setText("");// 검색어 초기화
	}

	/**
	 * 친구 관련 menu UI 설정
	 */
	void setMenuType(FriendsMenu menuType) {
		// Only the field changes; the views follow on the next initTopMenu, which runs in
		// onCreateView.
		this.menuType = menuType;

	}

}
