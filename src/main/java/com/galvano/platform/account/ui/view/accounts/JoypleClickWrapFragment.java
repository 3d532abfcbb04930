/*
 * Shows two consent rows, one for privacy terms and one for mobile terms, that the user taps on
 * and off, plus two buttons that open the matching policy page. A tap flips that row's flag,
 * resizes the row and starts a shared agree or cancel animation. When the animation ends, its
 * listener swaps the check images. Once both flags are set, it stores the agreement in shared
 * preferences and finishes. The click handler and both listeners share the two flags and the
 * views. onCreateView must have bound the views and loaded the animations before any click
 * arrives.
 */
package com.galvano.platform.account.ui.view.accounts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvano.android.utils.ObjectUtils;
import com.galvano.platform.JR;
import com.galvano.platform.account.core.GameLanguageType;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.internal.JoypleSharedPreferenceManager;
import com.galvano.platform.account.internal.Logger;
import com.galvano.platform.account.ui.common.BaseFragment;
import com.galvano.platform.account.ui.common.FragmentType;

/**
 * Opens policy pages through an external ACTION_VIEW intent, so the only state this fragment keeps
 * is the two consent flags.
 */
@SuppressLint("SetJavaScriptEnabled")
public class JoypleClickWrapFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * The page URL is built as POLICY_HOST, then an optional language segment, then one of the two
	 * paths below. For example, a language of "ja" gives POLICY_HOST + "/ja/privacy", while "ko"
	 * gives POLICY_HOST + "/privacy".
	 */
	private static final String POLICY_HOST = "http://policy.game-publisher.example";
	private static final String MOBILE_TERMS_URI = "/provision";
	private static final String PRIVATE_TERMS_URI = "/privacy";
	private Animation agreeAni;
	private Animation cancelAni;

	/**
	 * Both flags start false and are flipped in onClick before the animation starts, so the
	 * animation listeners always read the new state.
	 */
	private boolean isPrivateCheck;
	private boolean isMobileCheck;

	private RelativeLayout termsContentArea;
	
	private RelativeLayout privateTermsAddBtn;
	private RelativeLayout privateTermsBtn;
	private ImageView privateTermAgreeIv;
	private ImageView privateTermAgreeClieckedIv;
	private RelativeLayout mobileTermsAddBtn;
	private RelativeLayout mobileTermsBtn;
	private ImageView mobileTermsAgreeIv;
	private ImageView mobileTermsAgreeClieckedIv;


	public static JoypleClickWrapFragment newInstance() {
		
		final JoypleClickWrapFragment f = new JoypleClickWrapFragment();
		return f;
	}
	
	/**
	 * Sets the fragment type and layout fields inherited from BaseFragment. The no-argument
	 * constructor is what newInstance uses.
	 */
	public JoypleClickWrapFragment() {
		
		this.fragmentType = FragmentType.CLICK_WRAP_FRAGMENT;
		this.layoutId = JR.layout("fragment_joyple_agreement");
	}
	
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflaer, ViewGroup container, Bundle savedInstanceState) {
		
		// rootView is read right after this call by every lookup below, so the super call must
		// come first.
		super.onCreateView(inflaer, container, savedInstanceState);
		
		this.termsContentArea = (RelativeLayout) this.rootView.findViewById(JR.id("agreement_content_ly"));
		this.privateTermsAddBtn = (RelativeLayout) this.rootView.findViewById(JR.id("private_terms_add_ly"));
		this.privateTermsBtn = (RelativeLayout) this.rootView.findViewById(JR.id("private_terms_ly"));
		this.privateTermAgreeIv = (ImageView) this.rootView.findViewById(JR.id("private_terms_agree_iv"));
		this.privateTermAgreeClieckedIv = (ImageView) this.rootView.findViewById(JR.id("private_terms_agree_clicked_iv"));
		this.mobileTermsAddBtn = (RelativeLayout) this.rootView.findViewById(JR.id("mobile_terms_add_ly"));
		this.mobileTermsBtn = (RelativeLayout) this.rootView.findViewById(JR.id("mobile_terms_ly"));
		this.mobileTermsAgreeIv = (ImageView) this.rootView.findViewById(JR.id("mobile_terms_agree_iv"));
		this.mobileTermsAgreeClieckedIv = (ImageView) this.rootView.findViewById(JR.id("mobile_terms_agree_clicked_iv"));
		
		// The width comes from a dimension resource and the height wraps its content. Only the
		// bottom margin depends on orientation, and any orientation other than portrait or
		// landscape leaves it at 0.
		RelativeLayout.LayoutParams termsContentLayout = new RelativeLayout.LayoutParams((int) getResources().getDimension(JR.dimen("terms_content_layout")), RelativeLayout.LayoutParams.WRAP_CONTENT);

		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			termsContentLayout.bottomMargin = (int) getResources().getDimension(JR.dimen("terms_content_margin_bottom"));
		}
		else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			termsContentLayout.bottomMargin = (int) getResources().getDimension(JR.dimen("terms_content_margin_bottom_land"));
		}
		// Centres the terms area horizontally and pins it to the bottom of its parent.
		termsContentLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		termsContentLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.termsContentArea.setLayoutParams(termsContentLayout);
		
		// Both rows share this one animation. The listener therefore checks both flags rather than
		// which view played it, and updates every row whose flag is true.
		this.agreeAni = AnimationUtils.loadAnimation(this.getActivity(), JR.anim("terms_agreement"));
		this.agreeAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Swaps in the checked image only after the animation ends, so the unchecked image
				// is the one that plays the animation.
				if(JoypleClickWrapFragment.this.isPrivateCheck) {
					
					JoypleClickWrapFragment.this.privateTermAgreeIv.setVisibility(View.GONE);
					JoypleClickWrapFragment.this.privateTermAgreeClieckedIv.setVisibility(View.VISIBLE);
				}
				
				if(JoypleClickWrapFragment.this.isMobileCheck) {
					
					JoypleClickWrapFragment.this.mobileTermsAgreeIv.setVisibility(View.GONE);
					JoypleClickWrapFragment.this.mobileTermsAgreeClieckedIv.setVisibility(View.VISIBLE);
				}
				
				// Agreement completes only when both flags are true. The cancel listener repeats
				// this check, so whichever animation ends while both are set triggers doAgreement.
				if(JoypleClickWrapFragment.this.isPrivateCheck && JoypleClickWrapFragment.this.isMobileCheck) {
					
					JoypleClickWrapFragment.this.doAgreement();
				}

			}
		});

		// Also shared by both rows. Its listener restores the unchecked image for every row whose
		// flag is now false.
		this.cancelAni = AnimationUtils.loadAnimation(this.getActivity(), JR.anim("terms_cancel"));
		this.cancelAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if(!JoypleClickWrapFragment.this.isPrivateCheck) {
					
					JoypleClickWrapFragment.this.privateTermAgreeIv.setVisibility(View.VISIBLE);
					JoypleClickWrapFragment.this.privateTermAgreeClieckedIv.setVisibility(View.GONE);
				}
				
				if(!JoypleClickWrapFragment.this.isMobileCheck) {
					
					JoypleClickWrapFragment.this.mobileTermsAgreeIv.setVisibility(View.VISIBLE);
					JoypleClickWrapFragment.this.mobileTermsAgreeClieckedIv.setVisibility(View.GONE);
				}
				
				if(JoypleClickWrapFragment.this.isPrivateCheck && JoypleClickWrapFragment.this.isMobileCheck) {
					
					JoypleClickWrapFragment.this.doAgreement();
				}

			}
		});
		
		
		
		// Each of the four views routes to onClick, which tells them apart by comparing view ids.
		this.privateTermsAddBtn.setOnClickListener(this);
		this.mobileTermsAddBtn.setOnClickListener(this);
		this.privateTermsBtn.setOnClickListener(this);
		this.mobileTermsBtn.setOnClickListener(this);
		
		return this.rootView;
	}
	
	@Override
	public void onClick(View v) {

		final int viewid = v.getId();
		
		if(viewid == this.privateTermsBtn.getId()) {
			
			// Toggles consent. Unchecking narrows the row to wrap its content, and checking
			// stretches it to the full parent width.
			if(this.isPrivateCheck) {

				this.isPrivateCheck = false;
				// A fresh LayoutParams replaces the old one entirely. The privacy row sets no
				// rules, so it takes the layout's default position.
				RelativeLayout.LayoutParams privateTermsLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				this.privateTermsBtn.setLayoutParams(privateTermsLayout);				
				
				// Cancel plays on the checked image and agree plays on the unchecked image,
				// matching whichever image is visible before the swap.
				this.privateTermAgreeClieckedIv.startAnimation(this.cancelAni);
			}
			else {

				this.isPrivateCheck = true;
				RelativeLayout.LayoutParams privateTermLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				this.privateTermsBtn.setLayoutParams(privateTermLayout);
				
				this.privateTermAgreeIv.startAnimation(this.agreeAni);
			}
		}
		else if(viewid == this.mobileTermsBtn.getId()) {
			
			if(this.isMobileCheck) {

				this.isMobileCheck = false;
				// The mobile row must re-add its top margin, its BELOW-privacy rule and its left
				// alignment, because new LayoutParams drop the previous rules. Without them the
				// row would overlap the privacy row.
				RelativeLayout.LayoutParams mobileTermsLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				
				mobileTermsLayout.topMargin = (int) getResources().getDimension(JR.dimen("normal_padding"));
				mobileTermsLayout.addRule(RelativeLayout.BELOW, this.privateTermsBtn.getId());
				mobileTermsLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				this.mobileTermsBtn.setLayoutParams(mobileTermsLayout);
				
				this.mobileTermsAgreeClieckedIv.startAnimation(this.cancelAni);
			}
			else {

				this.isMobileCheck = true;
				RelativeLayout.LayoutParams mobileTermsLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				
				mobileTermsLayout.topMargin = (int) getResources().getDimension(JR.dimen("normal_padding"));
				mobileTermsLayout.addRule(RelativeLayout.BELOW, this.privateTermsBtn.getId());
				mobileTermsLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				this.mobileTermsBtn.setLayoutParams(mobileTermsLayout);
				
				this.mobileTermsAgreeIv.startAnimation(this.agreeAni);
			}
		}
		else if(viewid == this.privateTermsAddBtn.getId()) {
		
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			String language = Joyple.getInstance().getGameLanguage();
			// A null or empty game language falls back to the English language value.
			if(ObjectUtils.isEmpty(language)) {

				language = GameLanguageType.valueOf(GameLanguageType.GameLanguageEnglish);
			}
			
			Logger.d(this.TAG + " Language : " + language);
			
			// Korean pages sit at the host root, other languages under a language path segment
			if("ko".equals(language)) {
				
				language = "";
			}
			else {
				
				language = "/" + language;
			}
			
			// For example, with a game language of "fr", the URL is POLICY_HOST + "/fr" +
			// "/privacy".
			final String url = POLICY_HOST + language + PRIVATE_TERMS_URI;

			final Uri uri = Uri.parse(url);
			intent.setData(uri);
			// Hands the URL to whatever app handles ACTION_VIEW. The fragment itself stays open.
			this.startActivity(intent);
		}
		else if(viewid == this.mobileTermsAddBtn.getId()) {
			
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			String language = Joyple.getInstance().getGameLanguage();
			if(ObjectUtils.isEmpty(language)) {
				
				language = GameLanguageType.valueOf(GameLanguageType.GameLanguageEnglish);
			}
			
			Logger.d(this.TAG + " Language : " + language);
			
			// Applies the same Korean-at-root rule as the privacy link.
			if("ko".equals(language)) {
				
				language = "";
			}
			else {
				
				language = "/" + language;
			}
			
			// Builds the URL the same way as the privacy link, but ends in the mobile terms path.
			final String url = POLICY_HOST + language + MOBILE_TERMS_URI;
			final Uri uri = Uri.parse(url);
			
			intent.setData(uri);
			this.startActivity(intent);
		}
	}
	
	/**
	 * Records the agreement through the application context, then calls finish. It runs only from
	 * the animation listeners, once both consents are set.
	 */
	private void doAgreement() {
		
		JoypleSharedPreferenceManager.setAgreementStatus(this.activity.getApplicationContext(), true);
		this.finish();
	}
}
