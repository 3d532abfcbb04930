/*
 * Runs the account-management screen, which shows which login services are linked to the local
 * user and lets the user link more. On view creation it binds the views, hides add buttons for
 * providers switched off in the Joyple settings, and then redraws from the cached user and service
 * list. Each service is shown either as a connected row with its id or as an add button. Tapping
 * an add button starts a third-party login through AuthClient with two callbacks. The session
 * callback drives the progress indicator and error dialog. The connect-service callback either
 * re-fetches the profile and redraws, or expires the provider session and shows a dialog. Email is
 * handled by moving to other fragments instead.
 */
package com.galvano.platform.account.ui.view.profile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvano.platform.GameInfoManager;
import com.galvano.platform.JR;
import com.galvano.platform.Galvano;
import com.galvano.platform.account.api.JoypleEvent;
import com.galvano.platform.account.api.JoypleEventReceiver;
import com.galvano.platform.account.api.Profile;
import com.galvano.platform.account.api.ui.AsyncErrorDialog;
import com.galvano.platform.account.core.AuthClient;
import com.galvano.platform.account.core.AuthClientNaver;
import com.galvano.platform.account.core.AuthType;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.internal.Logger;
import com.galvano.platform.account.model.JoypleService;
import com.galvano.platform.account.model.JoypleUser;
import com.galvano.platform.account.ui.common.BaseFragment;
import com.galvano.platform.account.ui.common.FragmentType;

import java.util.List;

import org.json.JSONObject;

public class GalvanoAccountManageFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Sent as the last '|'-separated field of the payload that onClick passes to the email setup
   * fragment.
   */
  private static final String PRE_FRAGMENT_NAME = "GalvanoAccountManageFragment";

  private JoypleUser user;
  private TextView emailAccount, googleAccount, facebookAccount, twitterAccount, kakaoAccount,
      naverAccount, accountAddText;
  private LinearLayout connectedAccountLayout;
  private RelativeLayout topContentArea, addConnectArea, addAccountExplainLayout;
  private RelativeLayout connectedEmailLayout, connectedGoogleLayout, connectedFacebookLayout,
      connectedTwitterLayout, connectedKakaoLayout, connectedNaverLayout;
  private RelativeLayout addEmailBtn, addGoogleBtn, addFacebookBtn, addTwitterBtn, addKakaoBtn,
      addNaverBtn;

  /**
   * Matched against JoypleService.getServiceType() in setAccountsInfo; the email service is
   * identified by "joyple", not by "email".
   */
  private static final String SERVICE_TYPE_EMAIL = "joyple";
  private static final String SERVICE_TYPE_GOOGLE = "google";
  private static final String SERVICE_TYPE_FACEBOOK = "facebook";
  private static final String SERVICE_TYPE_TWITTER = "twitter";
  private static final String SERVICE_TYPE_KAKAO = "kakao";
  private static final String SERVICE_TYPE_NAVER = "naver";

  /**
   * Values of JoypleService.isConnected(); for any other value the layout methods change neither
   * the connected row nor the add button of that provider.
   */
  private static final int SERVICE_ON = 1;
  private static final int SERVICE_OFF = 0;

  /**
   * Set only by a Naver tap and cleared on every other click, so onResume's Naver check applies
   * only after a Naver connect attempt.
   */
  private boolean isNaverClick = false;

  /**
   * Email service id from the last layoutEmailAccounts call: "" when email is listed but not
   * connected, and null until a service list with an email entry has been drawn.
   */
  private String emailValue;
  /**
   * Kept so that failed() can expire the session of the provider being connected, which is not
   * passed to the callback.
   */
  private AuthType connectAuthType;
  private List<JoypleService> services;
  private GameInfoManager.Market market;
  private Joyple joyple;

  public GalvanoAccountManageFragment() {
    // initialLayout reads the provider flags from this instance to decide which add buttons to
    // hide.
    joyple = Joyple.getInstance();
    fragmentType = FragmentType.ACCOUNT_MANAGE_FRAGMENT;
    layoutId = JR.layout("galvano_account_manage");
    titleRes = JR.string("ui_setting_account_btn_title");
  }

  public static GalvanoAccountManageFragment newInstance() {
    GalvanoAccountManageFragment fragment = new GalvanoAccountManageFragment();
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Must run before setAccountsInfo, because the layout methods dereference the view fields
    // bound here.
    initialLayout(rootView);

    hideProgress();

    // Uses the locally cached profile; fresher copies replace these only when getProfile succeeds
    // after a connect.
    user = Profile.getLocalUser();
    services = Profile.getServices();
    setAccountsInfo();

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-enables buttons disabled by the email tap or by callThirdPartyConnect, so they can be
    // tapped again when the user returns from the enroll screen or a login flow.
    addEmailBtn.setClickable(true);
    addGoogleBtn.setClickable(true);
    addFacebookBtn.setClickable(true);
    // If the Naver flow has not reported a connection by the time this screen resumes, the
    // progress shown by callThirdPartyConnect is hidden here.
    if (Joyple.getInstance().getUseNaver() && isNaverClick) {
      Logger.d(TAG + " , onResume() isNaverConnect::::" + AuthClientNaver.isNaverConnect);
      if (!AuthClientNaver.isNaverConnect) {
        hideProgress();
      }
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Cleared before dispatch so a Naver flag from an earlier tap does not survive a tap on
    // another button.
    isNaverClick = false;
    if (id == connectedEmailLayout.getId()) {
      fragmentAware.fragmentDataMove(this, new JoypleEmailSetupFragment(),
          emailValue + "|" + user.isEmailCert() + "|" + PRE_FRAGMENT_NAME);
    } else if (id == addGoogleBtn.getId()) {
      callThirdPartyConnect(AuthType.GOOGLE);
    } else if (id == addFacebookBtn.getId()) {
      callThirdPartyConnect(AuthType.FACEBOOK);
    } else if (id == addTwitterBtn.getId()) {
      callThirdPartyConnect(AuthType.TWITTER);
    } else if (id == addKakaoBtn.getId()) {
      // Kakao button does nothing here
    } else if (id == addNaverBtn.getId()) {
      isNaverClick = true;
      callThirdPartyConnect(AuthType.NAVER);
    } else if (id == addEmailBtn.getId()) {
      // Disabled so that repeated taps cannot start a second move before navigation; onResume
      // turns it back on.
      addEmailBtn.setClickable(false);
      fragmentAware.fragmentDataMove(this, new JoypleEmailEnrollFragment(),
          user.getBirthday());
    }
  }

  private void callThirdPartyConnect(final AuthType authType) {
    // Only the Google and Facebook buttons are disabled during a connect; the Twitter, Kakao and
    // Naver buttons stay clickable.
    addGoogleBtn.setClickable(false);
    addFacebookBtn.setClickable(false);
    connectAuthType = authType;
    showProgress();
    AuthClient serviceProvider = AuthClient.getInstance(connectAuthType.getLoginType());
    // The connect callback is registered before thirdPartyLogin starts, so the link result of this
    // attempt is delivered to this fragment.
    serviceProvider.setConnectServiceCallback(thirdConnectServiceCallback);
    serviceProvider.thirdPartyLogin(activity, 2, authorizationCallback);
  }

  /**
   * Receives session state changes from the third-party login and forwards them to onConnect.
   */
  private JoypleSession.JoypleStatusCallback authorizationCallback =
      new JoypleSession.JoypleStatusCallback() {

        @Override
        public void callback(JoypleSession session, JoypleSession.State state,
            final JoypleException exception) {
          onConnect(state, exception);
          Logger.d(TAG
              + "authorizationCallback, callback() , state:%s", state.name());
        }
      };

  /**
   * ACCESS keeps progress visible, OPEN and ACCESS_FAILED both re-enable Google and Facebook and
   * hide progress, JOIN only hides progress, and any other state is only logged.
   */
  private final void onConnect(JoypleSession.State state, final JoypleException exception) {
    if (state.equals(JoypleSession.State.ACCESS)) {
      showProgress();
    } else if (state.equals(JoypleSession.State.OPEN)) {
      addGoogleBtn.setClickable(true);
      addFacebookBtn.setClickable(true);
      hideProgress();
      // Sets result code 1 on the host activity; Android delivers it to the caller when that
      // activity finishes.
      getActivity().setResult(1);
    } else if (state.equals(JoypleSession.State.ACCESS_FAILED)) {
      addGoogleBtn.setClickable(true);
      addFacebookBtn.setClickable(true);
      hideProgress();
      finishLoginActivityByLoginError(exception);
    } else if (state.equals(JoypleSession.State.JOIN)) {
      hideProgress();
    }
    Logger.i(TAG + "onLogin STATE:%s", state);
  }

  /**
   * Shows an error dialog keyed by the API error code and logs the code and type; the activity is
   * not finished here. It needs a non-null exception that carries an API error.
   */
  private void finishLoginActivityByLoginError(final JoypleException exception) {
    final int errorCode = exception.getAPIError().getErrorCode();
    final String errorType = exception.getAPIError().getErrorType();
    AsyncErrorDialog dialog = new AsyncErrorDialog(this.getActivity());
    dialog.show(errorCode);
    Logger.e(exception, TAG
        + "ACCESS_FAILED: errorCode:%d, errorType:%s", errorCode, errorType);
  }

  /**
   * Reports whether the new provider was linked to the account; this is separate from the session
   * state callback above.
   */
  private final AuthClient.ThirdConnectServiceCallback thirdConnectServiceCallback =
      new AuthClient.ThirdConnectServiceCallback() {

        @Override
        public void success(JSONObject json) {
          addGoogleBtn.setClickable(true);
          addFacebookBtn.setClickable(true);
          // Progress stays visible until the getProfile receiver hides it after the refresh.
          getProfile();
        }

        @Override
        public void failed(int status, String error) {
          addGoogleBtn.setClickable(true);
          addFacebookBtn.setClickable(true);
          hideProgress();
          // Expires the third-party session using the login type saved by callThirdPartyConnect.
          AuthClient.do3rdPartyExpires(connectAuthType.getLoginType());
          // -121 / -122: account is already connected
          if (status == -121 || status == -122) {
            AsyncErrorDialog errorDialog =
                new AsyncErrorDialog(getActivity(),
                    JR.string("errorui_account_connected_label_title"));
            errorDialog.show();
          } else {
            // Any status other than the two already-connected codes gets the generic server-status
            // dialog.
            AsyncErrorDialog errorDialog =
                new AsyncErrorDialog(getActivity(), JR.string("joyple_alert_server_status"));
            errorDialog.show();
          }

        }
      };

  /**
   * Binds every view used by the other methods, sets spacing for the current orientation, hides
   * add buttons for disabled providers and attaches click listeners.
   */
  private void initialLayout(View view) {
    // 최상단 타이틀 레이아웃
    topContentArea = (RelativeLayout) view.findViewById(JR.id("account_manage_top_ly"));

    // 가입하기 영역
    addConnectArea = (RelativeLayout) view.findViewById(JR.id("account_manage_connect_ly"));
    RelativeLayout.LayoutParams addContentAreaLayout =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    addContentAreaLayout.topMargin =
        (int) getResources().getDimension(JR.dimen("base_top_bottom_margin"));
    // Places the connect area directly below the title area whatever the orientation; only the
    // side margins and padding depend on it.
    addContentAreaLayout.addRule(RelativeLayout.BELOW, topContentArea.getId());

    // Only portrait and landscape are handled; for any other orientation value, the title padding
    // and the connect-area side margins are not set.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      topContentArea.setPadding(
          (int) getResources().getDimension(JR.dimen("base_left_right_margin")),
          (int) getResources().getDimension(JR.dimen("base_top_bottom_margin")),
          (int) getResources().getDimension(JR.dimen("base_left_right_margin")),
          (int) getResources().getDimension(JR.dimen("base_top_bottom_margin")));
      addContentAreaLayout.rightMargin =
          (int) getResources().getDimension(JR.dimen("base_left_right_margin"));
      addContentAreaLayout.leftMargin =
          (int) getResources().getDimension(JR.dimen("base_left_right_margin"));
    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      topContentArea.setPadding(
          (int) getResources().getDimension(JR.dimen("land_left_right_margin")),
          (int) getResources().getDimension(JR.dimen("base_top_bottom_margin")),
          (int) getResources().getDimension(JR.dimen("land_left_right_margin")),
          (int) getResources().getDimension(JR.dimen("base_top_bottom_margin")));
      addContentAreaLayout.rightMargin =
          (int) getResources().getDimension(JR.dimen("land_left_right_margin"));
      addContentAreaLayout.leftMargin =
          (int) getResources().getDimension(JR.dimen("land_left_right_margin"));
    }
    addConnectArea.setLayoutParams(addContentAreaLayout);

    addAccountExplainLayout =
        (RelativeLayout) view.findViewById(JR.id("account_manage_addexplain_ly"));

    connectedAccountLayout =
        (LinearLayout) view.findViewById(JR.id("account_manage_connected_ly"));

    connectedEmailLayout =
        (RelativeLayout) view.findViewById(JR.id("account_manage_connected_email_btn"));
    connectedGoogleLayout =
        (RelativeLayout) view.findViewById(JR.id("account_manage_connected_google_btn"));
    connectedFacebookLayout =
        (RelativeLayout) view.findViewById(JR.id("account_manage_connected_facebook_btn"));
    connectedTwitterLayout =
        (RelativeLayout) view.findViewById(JR.id("account_manage_connected_twitter_btn"));
    connectedKakaoLayout =
        (RelativeLayout) view.findViewById(JR.id("account_manage_connected_kakao_btn"));
    connectedNaverLayout =
        (RelativeLayout) view.findViewById(JR.id("account_manage_connected_naver_btn"));

    emailAccount = (TextView) view.findViewById(JR.id("account_manage_connected_email_value_tv"));
    googleAccount = (TextView) view.findViewById(JR.id("account_manage_connected_google_value_tv"));
    facebookAccount =
        (TextView) view.findViewById(JR.id("account_manage_connected_facebook_value_tv"));
    twitterAccount =
        (TextView) view.findViewById(JR.id("account_manage_connected_twitter_value_tv"));
    kakaoAccount = (TextView) view.findViewById(JR.id("account_manage_connected_kakao_value_tv"));
    naverAccount = (TextView) view.findViewById(JR.id("account_manage_connected_naver_value_tv"));

    accountAddText = (TextView) view.findViewById(JR.id("account_manage_connect_title_tv"));
    addGoogleBtn = (RelativeLayout) view.findViewById(JR.id("account_manage_connect_google_ly"));
    addFacebookBtn =
        (RelativeLayout) view.findViewById(JR.id("account_manage_connect_facebook_ly"));
    addTwitterBtn =
        (RelativeLayout) view.findViewById(JR.id("account_manage_connect_twitter_ly"));
    addKakaoBtn = (RelativeLayout) view.findViewById(JR.id("account_manage_connect_kakao_ly"));
    addNaverBtn = (RelativeLayout) view.findViewById(JR.id("account_manage_connect_naver_ly"));
    addEmailBtn = (RelativeLayout) view.findViewById(JR.id("account_manage_connect_email_ly"));

    // These flags are applied once here; the layout methods later set add-button visibility again
    // from the service list.
    if (!joyple.getUseFacebook()) {
      addFacebookBtn.setVisibility(View.GONE);
    }
    if (!joyple.getUseGooglePlus()) {
      addGoogleBtn.setVisibility(View.GONE);
    }
    if (!joyple.getUseNaver()) {
      addNaverBtn.setVisibility(View.GONE);
    }
    if (!joyple.getUseTwitter()) {
      addTwitterBtn.setVisibility(View.GONE);
    }
    if (!joyple.getUseKakao()) {
      addKakaoBtn.setVisibility(View.GONE);
    }

    // No listener is attached to the non-email connected rows, so among connected rows only email
    // responds to taps.
    connectedEmailLayout.setOnClickListener(this);
    addGoogleBtn.setOnClickListener(this);
    addFacebookBtn.setOnClickListener(this);
    addTwitterBtn.setOnClickListener(this);
    addKakaoBtn.setOnClickListener(this);
    addNaverBtn.setOnClickListener(this);
    addEmailBtn.setOnClickListener(this);
  }

  /**
   * Refreshes the user and service list from the server. On success it replaces both cached fields
   * and redraws. On failure it only hides progress, leaving the previous view in place.
   */
  private void getProfile() {
    Profile.requestProfileUserInfoServices(new JoypleEventReceiver() {

      @Override
      public void onSuccessEvent(JoypleEvent event, JSONObject result) {
        hideProgress();
        user = Profile.getLocalUser();
        services = Profile.getServices();
        setAccountsInfo();
      }

      @Override
      public void onFailedEvent(JoypleEvent event, int errorCode, String errorType, int type) {
        hideProgress();
        Logger.d(TAG + "%s %d %s", event.name(), errorCode, type);
      }
    });
  }

  private void setAccountsInfo() {
    // The market is read on each redraw and must be non-null, since equals is called on it below.
    market = Galvano.getMarket();
    if (services != null) {
      // Starts from the list view; the non-Google branch below can switch back to the explain
      // layout if nothing turns out to be connected.
      addAccountExplainLayout.setVisibility(View.GONE);
      connectedAccountLayout.setVisibility(View.VISIBLE);
      boolean isConnectedExist = false;
      // Entries with an unknown type are skipped. If a type appears twice, the later entry decides
      // that provider's rows.
      for (int i = 0; i < services.size(); i++) {
        String serviceType = services.get(i).getServiceType();
        int isConnected = services.get(i).isConnected();
        if (isConnected == SERVICE_ON) {
          isConnectedExist = true;
        }
        // The id is read only for connected entries; a disconnected one passes "", which
        // layoutEmailAccounts then stores in emailValue.
        String serviceId = isConnected == SERVICE_ON ? services.get(i).getServiceId() : "";

        if (SERVICE_TYPE_EMAIL.equals(serviceType)) {
          layoutEmailAccounts(isConnected, serviceId);
        } else if (SERVICE_TYPE_GOOGLE.equals(serviceType)) {
          layoutGoogleAccounts(isConnected, serviceId);
        } else if (SERVICE_TYPE_FACEBOOK.equals(serviceType)) {
          layoutFacebookAccounts(isConnected, serviceId);
        } else if (SERVICE_TYPE_TWITTER.equals(serviceType)) {
          layoutTwitterAccounts(isConnected, serviceId);
        } else if (SERVICE_TYPE_KAKAO.equals(serviceType)) {
          layoutKakaoAccounts(isConnected, serviceId);
        } else if (SERVICE_TYPE_NAVER.equals(serviceType)) {
          layoutNaverAccounts(isConnected, serviceId);
        }
      }
      // Example: entries [joyple off, google on] on the Google market set isConnectedExist to
      // true. The title area is shown, the email add button is visible, and the Google row shows
      // its id. With no connected entry, the title area is hidden.
      if (market.equals(GameInfoManager.Market.GOOGLE)) {
        if (!isConnectedExist) {
          topContentArea.setVisibility(View.GONE);
        } else {
          topContentArea.setVisibility(View.VISIBLE);
        }
        accountAddText.setVisibility(View.VISIBLE);
      } else {
        // Outside the Google market, a list where every entry is off is shown the same way as a
        // null list: explain layout visible, connected list hidden.
        if (!isConnectedExist) {
          addAccountExplainLayout.setVisibility(View.VISIBLE);
          connectedAccountLayout.setVisibility(View.GONE);
        } else {
          accountAddText.setVisibility(View.VISIBLE);
        }
      }
    } else {
      // A null list means no service data; the explain layout replaces the connected list, and the
      // title area is hidden only on the Google market.
      addAccountExplainLayout.setVisibility(View.VISIBLE);
      connectedAccountLayout.setVisibility(View.GONE);
      if (market.equals(GameInfoManager.Market.GOOGLE)) {
        topContentArea.setVisibility(View.GONE);
        accountAddText.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Besides toggling between the connected row and the add button, this records the id in
   * emailValue for the payload sent when the email row is tapped.
   */
  private void layoutEmailAccounts(int isConnected, String serviceId) {
    emailValue = serviceId;
    if (isConnected == SERVICE_OFF) {
      connectedEmailLayout.setVisibility(View.GONE);
      addEmailBtn.setVisibility(View.VISIBLE);
    } else if (isConnected == SERVICE_ON) {
      connectedEmailLayout.setVisibility(View.VISIBLE);
      emailAccount.setText(serviceId);
      addEmailBtn.setVisibility(View.GONE);
    }
  }

  /**
   * The same toggle as for email: a connected entry shows the row with its id and hides the add
   * button, and an off entry does the reverse.
   */
  private void layoutGoogleAccounts(int isConnected, String serviceId) {
    if (isConnected == SERVICE_OFF) {
      connectedGoogleLayout.setVisibility(View.GONE);
      addGoogleBtn.setVisibility(View.VISIBLE);
    } else if (isConnected == SERVICE_ON) {
      connectedGoogleLayout.setVisibility(View.VISIBLE);
      googleAccount.setText(serviceId);
      addGoogleBtn.setVisibility(View.GONE);
    }
  }

  private void layoutFacebookAccounts(int isConnected, String serviceId) {
    if (isConnected == SERVICE_OFF) {
      connectedFacebookLayout.setVisibility(View.GONE);
      addFacebookBtn.setVisibility(View.VISIBLE);
    } else if (isConnected == SERVICE_ON) {
      connectedFacebookLayout.setVisibility(View.VISIBLE);
      facebookAccount.setText(serviceId);
      addFacebookBtn.setVisibility(View.GONE);
    }
  }

  private void layoutTwitterAccounts(int isConnected, String serviceId) {
    if (isConnected == SERVICE_OFF) {
      connectedTwitterLayout.setVisibility(View.GONE);
      addTwitterBtn.setVisibility(View.VISIBLE);
    } else if (isConnected == SERVICE_ON) {
      connectedTwitterLayout.setVisibility(View.VISIBLE);
      twitterAccount.setText(serviceId);
      addTwitterBtn.setVisibility(View.GONE);
    }
  }

  /**
   * An off Kakao entry makes the add button visible even though onClick takes no action for it.
   */
  private void layoutKakaoAccounts(int isConnected, String serviceId) {
    if (isConnected == SERVICE_OFF) {
      connectedKakaoLayout.setVisibility(View.GONE);
      addKakaoBtn.setVisibility(View.VISIBLE);
    } else if (isConnected == SERVICE_ON) {
      connectedKakaoLayout.setVisibility(View.VISIBLE);
      kakaoAccount.setText(serviceId);
      addKakaoBtn.setVisibility(View.GONE);
    }
  }

  /**
   * An off Naver entry shows the add button; tapping it sets isNaverClick so onResume can clear
   * progress after the Naver flow.
   */
  private void layoutNaverAccounts(int isConnected, String serviceId) {
    if (isConnected == SERVICE_OFF) {
      connectedNaverLayout.setVisibility(View.GONE);
      addNaverBtn.setVisibility(View.VISIBLE);
    } else if (isConnected == SERVICE_ON) {
      connectedNaverLayout.setVisibility(View.VISIBLE);
      naverAccount.setText(serviceId);
      addNaverBtn.setVisibility(View.GONE);
    }
  }
}
