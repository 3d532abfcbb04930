/*
 * Builds a terms-agreement panel inside this RelativeLayout. It has two toggle rows, private terms
 * and mobile terms, and two link rows that open the matching policy page in a viewer activity. A
 * toggle click flips its flag in onClick, resizes its row and starts the agree or cancel animation
 * on that row's icon. The animation listeners set up in createView swap the plain and clicked
 * icons when the animation ends. When both flags are true at that point, doAgreement saves the
 * agreement in shared preferences and sends SUCCESS_AGREEMENT to the listener, so
 * setOnGalvanoViewEvent must be called before the user can check both rows.
 */
package com.galvano.platform.account.ui.view.accounts;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvano.android.utils.ObjectUtils;
import com.galvano.platform.JR;
import com.galvano.platform.account.core.GameLanguageType;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.internal.JoypleSharedPreferenceManager;
import com.galvano.platform.account.ui.common.GalvanoViewEventListener;

/**
 * The Class GalvanoAgreementView.
 * 이용약관 동의 뷰
 */
public class GalvanoAgreementView extends RelativeLayout implements View.OnClickListener {

    /** 개인정보취급방침 URI */
    private static final String PRIVATE_TERMS_URI = "/privacy";
    
    /** 이용약관 URI */
    private static final String MOBILE_TERMS_URI = "/provision";
    
    /** 정책 페이지 도메인 */
    private static final String POLICY_HOST = "http://policy.company.example";
    
    /** the m context. */
    private Context mContext;
    
    /** the is private check. */
    private boolean isPrivateCheck;
    
    /** the is mobile check. */
    private boolean isMobileCheck;
    
    /** the term content layout. */
    private RelativeLayout termContentLayout;

    /** the private terms add btn. */
    private RelativeLayout privateTermsAddBtn;
    
    /** the mobile terms add btn. */
    private RelativeLayout mobileTermsAddBtn;
    
    /** the private terms btn. */
    private RelativeLayout privateTermsBtn;
    
    /** the mobile terms btn. */
    private RelativeLayout mobileTermsBtn;
    
    /** the private term agree iv. */
    private ImageView privateTermAgreeIv;
    
    /** the private term agree click iv. */
    private ImageView privateTermAgreeClieckedIv;
    
    /** the mobile term agree iv. */
    private ImageView mobileTermsAgreeIv;
    
    /** the mobile terms agree cliecked iv. */
    private ImageView mobileTermsAgreeClieckedIv;
    
    /** the agree and cancel ani. */
    private Animation agreeAni, cancelAni;
    
    /** the m galvano view event listener. */
    private GalvanoViewEventListener mGalvanoViewEventListener;

    /**
     * Sets the on galvano view event.
     *
     * @param listener the new on galvano view event
     */
    public void setOnGalvanoViewEvent(GalvanoViewEventListener listener) {
        // Holds the single receiver of SUCCESS_AGREEMENT; a later call replaces the earlier
        // listener, and doAgreement calls it directly.
        mGalvanoViewEventListener = listener;
    }

    /**
     * 생성자
     *
     * @param context the context
     */
    public GalvanoAgreementView(Context context) {
        super(context);
        mContext = context;
        // Child lookups, layout params, animations and click wiring all happen here, so the panel
        // works as soon as the constructor returns.
        createView();
    }

    /**
     * Creates the view.
     */
    private void createView() {

        // The layout is inflated with attachToRoot set to true, so its children become children of
        // this view and the findViewById calls below can find them.
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(JR.layout("fragment_joyple_agreement"), this, true);

        termContentLayout = (RelativeLayout) this.findViewById(JR.id("agreement_content_ly"));

        privateTermsAddBtn = (RelativeLayout) this.findViewById(JR.id("private_terms_add_ly"));

        privateTermsBtn = (RelativeLayout) this.findViewById(JR.id("private_terms_ly"));

        privateTermAgreeIv = (ImageView) this.findViewById(JR.id("private_terms_agree_iv"));

        privateTermAgreeClieckedIv = (ImageView) this.findViewById(JR.id("private_terms_agree_clicked_iv"));

        mobileTermsAddBtn = (RelativeLayout) this.findViewById(JR.id("mobile_terms_add_ly"));

        mobileTermsBtn = (RelativeLayout) this.findViewById(JR.id("mobile_terms_ly"));

        mobileTermsAgreeIv = (ImageView) this.findViewById(JR.id("mobile_terms_agree_iv"));

        mobileTermsAgreeClieckedIv = (ImageView) this.findViewById(JR.id("mobile_terms_agree_clicked_iv"));

        // Width comes from a dimension resource and height wraps the content; with the two rules
        // below, the content block sits at the bottom center of this view.
        RelativeLayout.LayoutParams termsContentLayout =
                new RelativeLayout.LayoutParams((int) getResources().getDimension(JR.dimen("terms_content_layout")),
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only portrait and landscape set a bottom margin; any other orientation value leaves it
        // at the LayoutParams default of 0.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            termsContentLayout.bottomMargin =
                    (int) getResources().getDimension(JR.dimen("terms_content_margin_bottom"));
        } else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            termsContentLayout.bottomMargin =
                    (int) getResources().getDimension(JR.dimen("terms_content_margin_bottom_land"));
        }
        termsContentLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        termsContentLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        this.termContentLayout.setLayoutParams(termsContentLayout);

        // One Animation instance serves both toggles, so its end listener cannot tell which icon
        // played it; it rechecks both flags and updates every row whose flag is set.
        agreeAni = AnimationUtils.loadAnimation(mContext, JR.anim("terms_agreement"));
        agreeAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A row that already shows its clicked icon gets the same visibility again, which
                // changes nothing on screen.
                if (isPrivateCheck) {
                    privateTermAgreeIv.setVisibility(View.GONE);
                    privateTermAgreeClieckedIv.setVisibility(View.VISIBLE);
                }
                if (isMobileCheck) {
                    mobileTermsAgreeIv.setVisibility(View.GONE);
                    mobileTermsAgreeClieckedIv.setVisibility(View.VISIBLE);
                }

                // Agreement completes only after an animation ends, not at the click: checking
                // private and then mobile calls doAgreement when the second agree animation
                // finishes.
                if (isPrivateCheck && isMobileCheck) {
                    doAgreement();
                }
            }
        });

        // cancelAni mirrors agreeAni: when it ends, every row whose flag is now false gets its
        // unclicked icon back.
        cancelAni = AnimationUtils.loadAnimation(mContext, JR.anim("terms_cancel"));
        cancelAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isPrivateCheck) {
                    privateTermAgreeIv.setVisibility(View.VISIBLE);
                    privateTermAgreeClieckedIv.setVisibility(View.GONE);
                }
                if (!isMobileCheck) {
                    mobileTermsAgreeIv.setVisibility(View.VISIBLE);
                    mobileTermsAgreeClieckedIv.setVisibility(View.GONE);
                }

                // If a row is checked again before its cancel animation ends, both flags can be
                // true here, and the agreement also completes from this listener.
                if (isPrivateCheck && isMobileCheck) {
                    doAgreement();
                }
            }
        });

        // The link rows and the toggle rows all route to onClick, which tells them apart by view
        // id.
        privateTermsAddBtn.setOnClickListener(this);
        mobileTermsAddBtn.setOnClickListener(this);

        privateTermsBtn.setOnClickListener(this);
        mobileTermsBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id is compared against the four wired rows in turn; any other id matches no branch
        // and nothing happens.
        int viewId = v.getId();
        if (viewId == privateTermsBtn.getId()) {
            // Unchecking sets the row to WRAP_CONTENT width and checking sets MATCH_PARENT, so
            // width follows the checked state. The flag changes before the animation starts, so
            // the end listener sees the new value.
            if (isPrivateCheck) {
                isPrivateCheck = false;
                RelativeLayout.LayoutParams privateTermsLayout =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                privateTermsBtn.setLayoutParams(privateTermsLayout);
                privateTermAgreeClieckedIv.startAnimation(cancelAni);
            } else {
                isPrivateCheck = true;
                RelativeLayout.LayoutParams privateTermLayout =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                privateTermsBtn.setLayoutParams(privateTermLayout);
                privateTermAgreeIv.startAnimation(agreeAni);
            }
        } else if (viewId == mobileTermsBtn.getId()) {
            if (isMobileCheck) {
                isMobileCheck = false;
                // The mobile row's params are rebuilt on every toggle, so the top margin and the
                // BELOW and ALIGN_PARENT_LEFT rules must be added again, or the row would lose its
                // place under the private row.
                RelativeLayout.LayoutParams mobileTermsLayout =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                mobileTermsLayout.topMargin = (int) getResources().getDimension(JR.dimen("normal_padding"));
                mobileTermsLayout.addRule(RelativeLayout.BELOW, privateTermsBtn.getId());
                mobileTermsLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mobileTermsBtn.setLayoutParams(mobileTermsLayout);
                mobileTermsAgreeClieckedIv.startAnimation(cancelAni);
            } else {
                isMobileCheck = true;
                RelativeLayout.LayoutParams mobileTermsLayout =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                mobileTermsLayout.topMargin = (int) getResources().getDimension(JR.dimen("normal_padding"));
                mobileTermsLayout.addRule(RelativeLayout.BELOW, privateTermsBtn.getId());
                mobileTermsLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mobileTermsBtn.setLayoutParams(mobileTermsLayout);
                mobileTermsAgreeIv.startAnimation(agreeAni);
            }
        } else if (viewId == privateTermsAddBtn.getId()) {
            // ACTION_VIEW with an http URI lets the system pick an app that can show the page,
            // started from mContext.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String language = Joyple.getInstance().getGameLanguage();
            // A null or empty game language falls back to the English GameLanguageType value.
            if (ObjectUtils.isEmpty(language)) {
                language = GameLanguageType.valueOf(GameLanguageType.GameLanguageEnglish);
            }
            String privateTermsUrl = POLICY_HOST + PRIVATE_TERMS_URI;
            // Korean uses the bare path, and every other language becomes a path segment: a
            // language of "ja" gives POLICY_HOST + "/ja/privacy".
            if (!"ko".equals(language)) {
                privateTermsUrl = POLICY_HOST + "/" + language + PRIVATE_TERMS_URI;
            }
            Uri uri = Uri.parse(privateTermsUrl);
            intent.setData(uri);
            mContext.startActivity(intent);
        } else if (viewId == mobileTermsAddBtn.getId()) {
            // Same language fallback and URL scheme as the privacy link, using the provision path.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String language = Joyple.getInstance().getGameLanguage();
            if (ObjectUtils.isEmpty(language)) {
                language = GameLanguageType.valueOf(GameLanguageType.GameLanguageEnglish);
            }
            String mobileTermsUrl = POLICY_HOST + MOBILE_TERMS_URI;
            if (!"ko".equals(language)) {
                mobileTermsUrl = POLICY_HOST + "/" + language + MOBILE_TERMS_URI;
            }
            Uri uri = Uri.parse(mobileTermsUrl);
            intent.setData(uri);
            mContext.startActivity(intent);
        }
    }

    /**
     * Do agreement.
     */
    private void doAgreement() {
        // The agreement status and the push-marketing agreement are both saved as true, using
        // Joyple's context rather than mContext, before the listener is told.
        JoypleSharedPreferenceManager.setAgreementStatus(Joyple.getContext(), true);
        JoypleSharedPreferenceManager.setAgreementPushMarketing(Joyple.getContext(), true);
        mGalvanoViewEventListener.onReceiveEvent(GalvanoViewEventListener.GalvanoViewEvent.SUCCESS_AGREEMENT);
    }
}
