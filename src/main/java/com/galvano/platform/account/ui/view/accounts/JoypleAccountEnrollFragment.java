/*
 * Runs a three-step sign-up screen: a form for email, password and the repeated password, an
 * optional birth date and gender step, and a completion step whose button reports the session to
 * callbacks. All three panels live in one layout, and only their visibility changes. Two flags
 * drive it: isBaseInfoWrite and isEnrollComplete. onCreateView reads both again, so a rebuilt view
 * reopens on the right step. Valid input goes from vaildAccount to callJoinAPI, and a State.JOIN
 * result moves to the second step. The enroll button then either skips straight to completion or
 * posts the extra info through callAdditionalChangeAPI, while the nested date picker writes its
 * result back into this fragment.
 */
package com.galvano.platform.account.ui.view.accounts;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.platform.JR;
import com.galvano.platform.account.api.ui.AsyncErrorDialog;
import com.galvano.platform.account.core.AuthType;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.core.JoypleSession.State;
import com.galvano.platform.account.core.JoypleUtil;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.exception.type.JoypleExceptionType;
import com.galvano.platform.account.internal.Logger;
import com.galvano.platform.account.internal.MessageUtils;
import com.galvano.platform.account.model.common.JoypleAPIError;
import com.galvano.platform.account.net.JoypleApp;
import com.galvano.platform.account.net.JoypleAppRequest;
import com.galvano.platform.account.net.JoypleAppResponse;
import com.galvano.platform.account.net.Response;
import com.galvano.platform.account.ui.common.BaseFragment;
import com.galvano.platform.account.ui.common.FragmentType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 회원가입 페이지.
 *
 * 회원 가입과 디폴트 추가정보(선택항목) 설정
 */
public class JoypleAccountEnrollFragment extends BaseFragment implements View.OnClickListener {

    /* 추가정보 미입력 */
    private static final int ADD_USER_INFO_DISUSE = 0;
    /* 기기 정보 수집 */
    private static final int  DEVICE_COLLECT_ON = 1;
    /* 남성 */
    private static final int GENDER_MEN = 1;
    /* 여성 */
    private static final int GENDER_WOMEN = 2;

    /* 인증 콜백 */
    protected JoypleSession.JoypleStatusCallback authorizationCallback;

    /* 회원가입 상단 뷰 */
    private RelativeLayout accountEnrollTopArae;
    /* 회원가입 상단 닫기 버튼 */
    private RelativeLayout closeBtn;
    /* 회원가입 상단 타이틀 텍스트 */
    private TextView titleText;

    /* 회원가입 폼 뷰 */
    private ScrollView enrollContentScrollView;
    /* 회원가입 폼 아이디 입력창 */
    private EditText emailText;
    /* 회원가입  아이디 폼 에러 텍스트 */
    private TextView emailErrText;
    /* 회원가입 폼 패스워드 입력창 */
    private EditText passwordText;
    /* 회원가입 폼 패스워드 확인 입력창 */
    private EditText passwordRepectText;
    /* 회원가입 폼 패스워드 에러 텍스트 */
    private TextView passwordErrText;
    /* 회원가입 폼 패스워드 확인 에러 텍스트 */
    private TextView passwordRepectErrText;
    /* 회원가입 폼 다음 버튼 */
    private RelativeLayout nextInfoBtn;
    /* 회원가입 폼 컨텐츠 레이아웃 */
    private RelativeLayout enrollContentRelativeLayout;
    
    /* 추가정보 입력 뷰 */
    private ScrollView enrollAddContentScrollView;
    /* 추가정보 컨텐츠 레이아웃 */
    private RelativeLayout enrollAddContentRelativeLayout;
    /* 추가정보 타이틀 텍스트 */
    private TextView addInfoTitleText;
    /* 추가정보 생일 Picker */
    private RelativeLayout birthDatePickerBtn;
    /* 추가정보 남자 라디오 버튼 */
    private RelativeLayout menRadio;
    /* 추가정보 여자 라디오 버튼 */
    private RelativeLayout womenRadio;
    /* 추가정보 가입완료 버튼 */
    private RelativeLayout enrollBtn;
    /* 추가정보 생일 텍스트 ex) 2014 . 1 . 1 */
    private TextView birthText;
    /* 추가정보 생일 에러 텍스트 */
    private TextView birthDateErrText;

    /* 완료 뷰 */
    private ScrollView completeContentLayout;
    /* 완료 게임 시작 버튼 */
    private RelativeLayout gameStartBtn;

    /* 회원가입 완료 여부 체크 */
    private boolean isEnrollComplete = false;
    /* 기본 회원정보 입력 완료 여부 체크 */
    private boolean isBaseInfoWrite = false;
    /* 추가정보 남자 여자 구별 */
    private boolean isMen = false;
    /* 추가정보 남자 여자 체크를 했는지 여부 */
    private boolean isCheckGender = false;
    /* 회원가입 진행 여부 체크 (가입버튼을 2번이상 눌렀을때) */
    private boolean isJoin = false;

    /** 회원 타입 */
    private AuthType authType = AuthType.JOIN;
    /**
     * Singleton taken in the constructor; callJoinAPI uses it to send the join request.
     */
    private Joyple joyple;
    /**
     * Picked birth date as an eight-digit yyyyMMdd string, written by DatePickerFragment.onDateSet
     * together with birthText. The enroll branch compares it to today as text and then parses it
     * to an int. For example, 5 March 1990 is stored as "19900305".
     */
    private String callBirthValue;

    /** 회원가입 페이지 프래그먼트 내부 뷰 모델 초기화 */
    public JoypleAccountEnrollFragment() {
        // set Fragment Type
        fragmentType = FragmentType.JOYPLE_JOIN_FRAGMENT;
        // set Layout name
        layoutId = JR.layout("fragment_joyple_email_enroll");

        // set instance
        joyple = Joyple.getInstance();
    }

    /**
     * Stores the callback on the new instance. callJoinAPI invokes it after every join result, and
     * the game start button invokes it on an open session.
     */
    public static JoypleAccountEnrollFragment newInstance(JoypleSession.JoypleStatusCallback authorizationCallback) {
        JoypleAccountEnrollFragment fragment = new JoypleAccountEnrollFragment();
        fragment.setStatusCallback(authorizationCallback);
        return fragment;
    }

    /**
     * Must be called before a join result or a game start arrives, because both paths call
     * authorizationCallback without checking it for null.
     */
    public void setStatusCallback(JoypleSession.JoypleStatusCallback authorizationCallback) {
        this.authorizationCallback = authorizationCallback;
    }

    @Override
    public void onAttach(Activity activity) {
        // Adds nothing beyond the base class behaviour.
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        // Runs after onCreateView, so every view field used below has already been assigned.
        super.onActivityCreated(saveInstanceState);

        // Repeats the focus and keyboard handling of onCreateView for the visible panel. The first
        // form gets the keyboard, and the extra-info step hides it because that step has no text
        // fields.
        if (enrollContentScrollView.getVisibility() == View.VISIBLE) {
            emailText.requestFocus();
            showSoftkeyboard(emailText);
        }
        if (enrollAddContentScrollView.getVisibility() == View.VISIBLE) {
            hideSoftKeyboard(enrollAddContentScrollView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the base class behaviour.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every findViewById below reads rootView after this base call returns.
        super.onCreateView(inflater, container, savedInstanceState);

        /* START ENROLL TOP AREA INIT */
        accountEnrollTopArae = (RelativeLayout) rootView.findViewById(JR.id("account_enroll_top_ly"));
        closeBtn = (RelativeLayout) rootView.findViewById(JR.id("account_enroll_close_btn"));
        titleText = (TextView) rootView.findViewById(JR.id("account_enroll_top_title_tv"));

        /* END ENROLL TOP AREA INIT */

        /* START ENROLL INPUT FORM AREA INIT */
        // email
        emailText = (EditText) rootView.findViewById(JR.id("account_enroll_email_et"));
        // The action is set first and the flag is then ORed onto the value read back. Reversing
        // the two calls would let the plain action overwrite the no-extract flag.
        emailText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emailText.setImeOptions(emailText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // password
        passwordText = (EditText) rootView.findViewById(JR.id("account_enroll_password_et"));
        // Same two-step setup as the email field, so the keyboard's action moves focus on to the
        // repeat field.
        passwordText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordText.setImeOptions(passwordText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // password repect
        passwordRepectText = (EditText) rootView.findViewById(JR.id("account_enroll_password_repeat_et"));
        // The last field of the form gets a DONE action instead of NEXT, with the same no-extract
        // flag added afterwards.
        passwordRepectText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordRepectText.setImeOptions(passwordRepectText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // err text
        emailErrText = (TextView) rootView.findViewById(JR.id("account_enroll_email_err_text"));
        passwordErrText = (TextView) rootView.findViewById(JR.id("account_enroll_password_err_text"));
        passwordRepectErrText = (TextView) rootView.findViewById(JR.id("account_enroll_password_repeat_err_text"));

        //next btn
        nextInfoBtn = (RelativeLayout) rootView.findViewById(JR.id("account_enroll_next_confirm_ly"));
        enrollContentScrollView = (ScrollView) rootView.findViewById(JR.id("account_enroll_content_sv"));
        enrollContentRelativeLayout = (RelativeLayout) rootView.findViewById(JR.id("account_enroll_input_ly"));
        // Fresh params replace whatever the layout file gave this container. Only this first panel
        // gets a top margin.
        RelativeLayout.LayoutParams enrollContentLayout = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        enrollContentLayout.topMargin = (int) getResources().getDimension(JR.dimen("account_enroll_content_top_margin"));
        // Side margins depend on the current orientation. Any orientation other than portrait or
        // landscape matches neither branch, so the side margins stay zero.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            enrollContentLayout.rightMargin = (int) getResources().getDimension(JR.dimen("base_left_right_margin"));
            enrollContentLayout.leftMargin = (int) getResources().getDimension(JR.dimen("base_left_right_margin"));
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enrollContentLayout.rightMargin = (int) getResources().getDimension(JR.dimen("land_left_right_margin"));
            enrollContentLayout.leftMargin = (int) getResources().getDimension(JR.dimen("land_left_right_margin"));
        }
        enrollContentRelativeLayout.setLayoutParams(enrollContentLayout);

        // set click listener
        closeBtn.setOnClickListener(this);
        enrollContentScrollView.setOnClickListener(this);
        nextInfoBtn.setOnClickListener(this);
        /* END ENROLL INPUT FORM AREA INIT */

        /* START ENROLL BIRTH INPUT FORM AREA INIT */
        // add info title text
        addInfoTitleText = (TextView) rootView.findViewById(JR.id("account_enroll_add_info_title_tv"));
        String birthDate = getResources().getString(JR.string("ui_common_birth_label_title"))
                .toString();
        String genderStr = getResources().getString(JR.string("ui_common_gender_label_title"))
                .toString();
        // The extra-info title joins the birth date and gender labels with a slash, for example
        // "Birth/Gender".
        String addInfoExplainStr = birthDate + "/" + genderStr;
        addInfoTitleText.setText(addInfoExplainStr);

        birthDatePickerBtn = (RelativeLayout) rootView
                .findViewById(JR.id("account_enroll_add_birth_ly"));
        birthText = (TextView) rootView.findViewById(JR.id("account_enroll_birth_value_tv"));
        birthDateErrText = (TextView) rootView.findViewById(JR.id("account_enroll_add_birth_err_text"));

        menRadio = (RelativeLayout) rootView.findViewById(JR.id("account_enroll_add_men_radio"));
        womenRadio = (RelativeLayout) rootView.findViewById(JR.id("account_enroll_add_women_radio"));
        enrollBtn = (RelativeLayout) rootView.findViewById(JR.id("account_enroll_confirm_btn"));

        enrollAddContentScrollView = (ScrollView) rootView
                .findViewById(JR.id("account_enroll_add_content_sv"));
        enrollAddContentRelativeLayout = (RelativeLayout) rootView
                .findViewById(JR.id("account_enroll_add_input_ly"));
        // Gets the same orientation rules for side margins as the first panel, but no top margin.
        RelativeLayout.LayoutParams enrollAddContentLayout = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            enrollAddContentLayout.rightMargin = (int) getResources().getDimension(JR.dimen("base_left_right_margin"));
            enrollAddContentLayout.leftMargin = (int) getResources().getDimension(JR.dimen("base_left_right_margin"));
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enrollAddContentLayout.rightMargin = (int) getResources().getDimension(JR.dimen("land_left_right_margin"));
            enrollAddContentLayout.leftMargin = (int) getResources().getDimension(JR.dimen("land_left_right_margin"));
        }
        enrollAddContentRelativeLayout.setLayoutParams(enrollAddContentLayout);
        // Centres the extra-info content horizontally inside its container.
        enrollAddContentRelativeLayout.setGravity(RelativeLayout.CENTER_HORIZONTAL);

        // set click listener
        birthDatePickerBtn.setOnClickListener(this);
        menRadio.setOnClickListener(this);
        womenRadio.setOnClickListener(this);
        // Like the first form, a tap on the empty scroll area only hides the keyboard.
        enrollAddContentScrollView.setOnClickListener(this);
        enrollBtn.setOnClickListener(this);
        /* END ENROLL BIRTH INPUT FORM AREA INIT */

        /* START ENROLL COMPLETE AREA INIT */
        completeContentLayout = (ScrollView) rootView.findViewById(JR.id("account_enroll_complete_content_sv"));
        gameStartBtn = (RelativeLayout) rootView
                .findViewById(JR.id("account_enroll_complete_game_start_btn"));
        // The completion panel has one action, the game start button handled at the end of
        // onClick.
        gameStartBtn.setOnClickListener(this);
        /* END ENROLL COMPLETE AREA INIT */

        /**
         * [ ROTATE SCREEN, RESUME, RESTART CHECK ]
         * 기본정보입력, 추가정보입력, 완료뷰의 상태를 체킹해
         * ui를 보여주도록한다. 방향전환, 다른어플갔다 왔을때의 상태를 확인해
        */
        enrollContentScrollView.setVisibility((isBaseInfoWrite || isEnrollComplete) ? View.GONE
                : View.VISIBLE);
        enrollAddContentScrollView
                .setVisibility(!isBaseInfoWrite || isEnrollComplete ? View.GONE
                        : View.VISIBLE);
        completeContentLayout.setVisibility(isEnrollComplete ? View.VISIBLE : View.GONE);
        // Once sign-up is complete the close button is hidden, so the user can only leave through
        // game start.
        closeBtn.setVisibility(isEnrollComplete ? View.GONE : View.VISIBLE);
        // The title and keyboard follow whichever panel was just made visible.
        if (enrollContentScrollView.getVisibility() == View.VISIBLE) {
            titleText.setText(JR.string("ui_login_enroll_btn_title"));
            emailText.requestFocus();
            showSoftkeyboard(emailText);
        }
        if (enrollAddContentScrollView.getVisibility() == View.VISIBLE) {
            titleText.setText(JR.string("ui_enroll2_addinfo_top_title"));
            hideSoftKeyboard(enrollAddContentScrollView);
        }
        if (completeContentLayout.getVisibility() == View.VISIBLE) {
            titleText.setText(JR.string("ui_login_enroll_btn_title"));
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked id with each field's id in turn. The keyboard is
        // hidden first for every click, including taps on the two scroll views.
        int viewId = v.getId();
        // 키보드 내림
        hideSoftKeyboard(v);

        // Closing is not immediate; closeEnrollFragment first asks for confirmation.
        if (viewId == closeBtn.getId()) {
            // 회원가입 페이지 종료
            closeEnrollFragment();

        } else if (viewId == nextInfoBtn.getId()) {
            // 회원가입 폼 유효성 체크
            String userEmail = emailText.getText().toString();
            String password = passwordText.getText().toString();
            String passwordConfirm = passwordRepectText.getText().toString();
            // The raw texts are passed without trimming, so surrounding spaces reach validation
            // and the request as typed.
            vaildAccount(userEmail, password, passwordConfirm);

        } else if (viewId == birthDatePickerBtn.getId()) {
            // 추가정보 입력
            DialogFragment newDatePicker = new DatePickerFragment();
            newDatePicker.setTargetFragment(this, 0);
            newDatePicker.show(getActivity().getSupportFragmentManager(), "datePicker");

        } else if (viewId == menRadio.getId()) {
            // The two radio buttons are plain layouts whose backgrounds swap between the on and
            // off drawables.
            menRadio.setBackground(getResources().getDrawable(
                    JR.drawable("galvano_radio_on_orange_btn")));
            womenRadio.setBackground(getResources().getDrawable(
                    JR.drawable("galvano_radio_off_gray_btn")));
            isMen = true;
            // isCheckGender separates "never picked" from "women", because isMen is already false
            // before any pick.
            isCheckGender = true;

        } else if (viewId == womenRadio.getId()) {
            menRadio.setBackground(getResources().getDrawable(
                    JR.drawable("galvano_radio_off_gray_btn")));
            womenRadio.setBackground(getResources().getDrawable(
                    JR.drawable("galvano_radio_on_orange_btn")));
            isMen = false;
            isCheckGender = true;

        } else if (viewId == enrollBtn.getId()) {
            // Gender 0 means not chosen and matches ADD_USER_INFO_DISUSE. The error text is
            // cleared on each press before the date is checked again.
            int gender = 0;
            birthDateErrText.setVisibility(View.GONE);
            if (isCheckGender) {
                gender = isMen ? GENDER_MEN : GENDER_WOMEN;
            }
            
            String birthValue = birthText.getText().toString();
            // Birth 0 means no date was picked; it also equals ADD_USER_INFO_DISUSE.
            int birth = 0;
            if ( (!birthValue.equals("")) && birthValue != null) {
                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                String today = dateFormat.format(date);
                // A text comparison works here because both strings are eight-digit yyyyMMdd
                // values. For example, "20300101" against a today of "20240515" is greater, so the
                // error shows, while a date equal to today passes.
                if (callBirthValue.compareTo(today) > 0) {
                    birthDateErrText.setText(JR.string("errorui_common_invaildbirth_label_title"));
                    birthDateErrText.setVisibility(View.VISIBLE);
                    return;
                }
                // Eight digits always fit in an int, for example 19900305.
                birth = Integer.parseInt(callBirthValue);
            }
            // 추가정보 안적을 경우 스킵
            if (gender == ADD_USER_INFO_DISUSE && birth == ADD_USER_INFO_DISUSE) {
                enrollContentScrollView.setVisibility(View.GONE);
                enrollAddContentScrollView.setVisibility(View.GONE);
                closeBtn.setVisibility(View.GONE);
                titleText.setText(JR.string("ui_login_enroll_btn_title"));
                completeContentLayout.setVisibility(View.VISIBLE);
                isEnrollComplete = true;
            } else {
                showProgress();
                callAdditionalChangeAPI(gender, birth);
            }

        } else if (viewId == gameStartBtn.getId()) {
            // 회원가입 완료 후 게임을 시작한다
            JoypleSession session = JoypleSession.getActiveSession();
            if (session.isOpened()) {
                Joyple.getInstance().getExternalStatusCallback()
                        .callback(session, State.OPEN, null);
                authorizationCallback.callback(session, State.OPEN, null);
            } else {
                Joyple.getInstance()
                        .getExternalStatusCallback()
                        .callback(
                                session,
                                State.ACCESS_FAILED,
                                JoypleException
                                        .getJoypleExceptionTemplate(JoypleExceptionType.SESSION_INVALID));
            }
        }
    }

    /***
     * 회원가입 페이지를 종료한다 (로그인페이지로 돌아간다)
     */
    private void closeEnrollFragment() {
        // Shows a cancellable alert; the listener calls back() to leave the sign-up page.
        MessageUtils.alertAvailableCancel(activity,
                JR.string("alert_enroll_close_label_title"), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        back();
                    }
                });
    }

    /**
     * email, password, password confirm validation check <br>
     * 
     * @param email : user email
     * @param password : password
     * @param passwordConfirm : password confirm string
     */
    private void vaildAccount(String email, String password, String passwordConfirm) {
        // email validate check
        if (TextUtils.isEmpty(email)) {
            // An empty email stops validation here and puts focus and the keyboard on the email
            // field.
            emailErrText.setText(JR.string("errorui_common_emptyemail_label_title"));
            emailErrText.setVisibility(View.VISIBLE);
            emailText.requestFocus();
            showSoftkeyboard(emailText);
            return;
        }
        // Every check below hides its own error text once that check passes, so an error from an
        // earlier press disappears when the field is fixed.
        emailErrText.setVisibility(View.GONE);

        // password validate check
        if (TextUtils.isEmpty(password)) {
            // An empty password stops validation here and puts focus and the keyboard on the
            // password field.
            passwordErrText.setText(JR.string("errorui_common_emptypw_label_title"));
            passwordErrText.setVisibility(View.VISIBLE);
            passwordText.requestFocus();
            showSoftkeyboard(passwordText);
            return;
        }
        passwordErrText.setVisibility(View.GONE);

        // password repect validate check
        if (TextUtils.isEmpty(passwordConfirm)) {
            // The empty repeat field reuses the empty-password message.
            passwordRepectErrText.setText(JR.string("errorui_common_emptypw_label_title"));
            passwordRepectErrText.setVisibility(View.VISIBLE);
            passwordRepectText.requestFocus();
            showSoftkeyboard(passwordRepectText);
            return;
        }
        passwordRepectErrText.setVisibility(View.GONE);

        // email regex
        boolean isVaild = JoypleUtil.isValidateEmailAddress(email);
        if (!isVaild) {
            // A badly formatted email stops validation here, leaving the typed email in place with
            // focus on it.
            emailErrText.setText(JR.string("errorui_common_invalidemail_label_title"));
            emailErrText.setVisibility(View.VISIBLE);
            emailText.requestFocus();
            showSoftkeyboard(emailText);
            return;
        }
        emailErrText.setVisibility(View.GONE);

        // password regex
        isVaild = JoypleUtil.isValidatePassword(password);
        // A password that fails the format check clears both password fields, so the user types
        // the pair again from scratch.
        if (!isVaild) {
            passwordText.setText("");
            passwordRepectText.setText("");
            passwordText.requestFocus();
            showSoftkeyboard(passwordText);
            passwordErrText.setText(JR.string("errorui_common_invalidpw_label_title"));
            passwordErrText.setVisibility(View.VISIBLE);
            return;
        }
        passwordErrText.setVisibility(View.GONE);

        // password repect
        if (!password.equals(passwordConfirm)) {
            passwordRepectText.setText("");
            passwordRepectText.requestFocus();
            showSoftkeyboard(passwordRepectText);
            passwordRepectErrText.setText(JR.string("errorui_login_differpw_label_title"));
            passwordRepectErrText.setVisibility(View.VISIBLE);
            return;
        }
        passwordRepectErrText.setVisibility(View.GONE);

        // Builds the join request: the device's mcc, the login type of AuthType.JOIN, the email,
        // the password and device_collect_state 1.
        Map<String, Object> accountInfo = new HashMap<String, Object>();
        accountInfo.put("mcc", DeviceUtilsManager.getInstance().getMcc());
        accountInfo.put("login_type", authType.getLoginType());
        accountInfo.put("email", email);
        accountInfo.put("pw", password);
        accountInfo.put("device_collect_state", DEVICE_COLLECT_ON);

        showProgress();
        // The progress view shown just before is hidden in the join callback.
        callJoinAPI(accountInfo);
    }

    /***
     * call Joyple Account join api with user account info.
     * callback을 통해 해당 성공시 추가정보 입력페이지로 이동, 실패시 에러처리를 한다
     * @param accountInfo
     */
    private void callJoinAPI(Map<String, Object> accountInfo) {
        // isJoin and the disabled next button stop a second join while one is running. Both are
        // reset only on an error, so after a successful join this instance sends no further join.
        if (!isJoin) {
            isJoin = true;
            nextInfoBtn.setClickable(false);
            joyple.authorize(accountInfo, new JoypleSession.JoypleStatusCallback() {
                @Override
                public void callback(JoypleSession session, State state, JoypleException exception) {

                    // The progress view is hidden on every result, success or failure.
                    hideProgress();

                    // A result with no exception but a state other than JOIN changes nothing on
                    // screen, and it is still forwarded to authorizationCallback below.
                    if (exception == null) {
                        if (state == State.JOIN) {
                            // Setting isBaseInfoWrite makes onCreateView reopen on the extra-info
                            // step when the view is rebuilt.
                            isBaseInfoWrite = true;

                            enrollContentScrollView.setVisibility(View.GONE);
                            enrollAddContentScrollView.setVisibility(View.VISIBLE);
                            titleText.setText(JR.string("ui_enroll2_addinfo_top_title"));
                            hideSoftKeyboard(enrollAddContentScrollView);

                            Logger.i(TAG + "callJoinAPI() - onJoin, SESSION STATE:%s", state);
                        }
                    } else {
                        isBaseInfoWrite = false;
                        nextInfoBtn.setClickable(true);

                        // The code reads the error code straight from getAPIError without checking
                        // it for null.
                        JoypleAPIError responseError = exception.getAPIError();
                        // 중복 이메일
                        if (responseError.getErrorCode() == -113) {
                            emailErrText
                                    .setText(JR.string("errorui_common_duplemail_label_title"));
                            emailErrText.setVisibility(View.VISIBLE);
                            emailText.requestFocus();
                            showSoftkeyboard(emailText);

                        } else {
                            initAccountsField();
                            AsyncErrorDialog dialog = new AsyncErrorDialog(JoypleAccountEnrollFragment.this
                                    .getActivity(),
                                    JR.string("alert_enroll_unknown_label_title"));
                            dialog.show();
                        }
                        isJoin = false;

                        Logger.i(TAG + "callJoinAPI() - onException:%s",
                                responseError.getErrorType());
                    }
                    // 최상위 로그인 콜백 호출
                    authorizationCallback.callback(session, state, exception);
                }
            });
        }
    }

    /***
     * 생일과 성별을 저장한다.
     * @param gender
     * @param birthday
     */
    private void callAdditionalChangeAPI(int gender, int birthday) {
        // Only the values the user actually set are added as parameters. For example, choosing
        // gender 2 with no birth date sends only gender=2.
        JoypleAppRequest appResources = new JoypleAppRequest(
                JoypleApp.ADDITIONAL_INFO_CHANGE_URI);
        if (gender != ADD_USER_INFO_DISUSE) {
            appResources.addParameter("gender", gender);
        }
        if (birthday != ADD_USER_INFO_DISUSE) {
            appResources.addParameter("birthday", birthday);
        }

        appResources.post(new JoypleAppResponse() {
            // The response body is not read; any completed response moves the screen to the
            // completion panel.
            public void onComplete(JSONObject json, Response response) throws JSONException {

                hideProgress();

                enrollContentScrollView.setVisibility(View.GONE);
                enrollAddContentScrollView.setVisibility(View.GONE);
                closeBtn.setVisibility(View.GONE);
                titleText.setText(JR.string("ui_login_enroll_btn_title"));
                completeContentLayout.setVisibility(View.VISIBLE);
                // Setting isEnrollComplete makes onCreateView keep the completion panel visible
                // when the view is rebuilt.
                isEnrollComplete = true;
            }

            // isEnrollComplete stays unchanged on error, so the extra-info step stays on screen
            // and the user can press enroll again.
            public void onError(Response errorResponse) {

                hideProgress();
                AsyncErrorDialog dialog = new AsyncErrorDialog(JoypleAccountEnrollFragment.this
                        .getActivity(),
                        JR.string("ui_main_default_error"));
                dialog.show();

                Logger.d(TAG + "callAdditionalChangeAPI onError: %s", errorResponse.toString());
            }
        });
    }

    /**
     * Clears the three input fields and returns focus and the keyboard to the email field. The
     * error texts are left as they were.
     */
    private void initAccountsField() {
        emailText.setText("");
        passwordText.setText("");
        passwordRepectText.setText("");

        emailText.requestFocus();
        showSoftkeyboard(emailText);
    }

    /** 회원가입 시에 생년월일 입력시 Picker 기능 수행 */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        /**
         * The picker opens on today's date, taken from the default Calendar.
         */
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear counts from zero, so 1 is added, and month and day are padded to two
            // digits. For example, year 1990, monthOfYear 2 and day 5 give "19900305".
            String yearStr = year + "";
            String monthStr = "";
            monthStr = (monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1) + "";
            String dayStr = "";
            dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
            // The cast needs the target set in onClick; a picker shown without setTargetFragment
            // would have no fragment to write to.
            JoypleAccountEnrollFragment enrollFragment = (JoypleAccountEnrollFragment) getTargetFragment();
            enrollFragment.callBirthValue = yearStr + monthStr + dayStr;

            // The displayed text is not padded. The same pick shows as "1990 . 3 . 5".
            String birth = String
                    .format("%d . %d . %d", year, monthOfYear + 1, dayOfMonth);

            Logger.d("JoypleAccountEnroll::::::callBirthValue::::" + enrollFragment.callBirthValue);
            Logger.d("JoypleAccountEnroll::::::birth::::" + birth);
            enrollFragment.birthText.setText(birth);
        }
    }

}
