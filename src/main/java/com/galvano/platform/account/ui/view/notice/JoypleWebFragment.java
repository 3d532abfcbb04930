package com.galvano.platform.account.ui.view.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvano.platform.JR;
import com.galvano.platform.account.ui.common.BaseFragment;
import com.galvano.platform.account.ui.common.FragmentType;

/**
 * 웹 페이지 (FAQ 등) 를 화면 안의 WebView 로 보여준다. 닫으면 이전 화면으로 돌아간다.
 */
public class JoypleWebFragment extends BaseFragment {
	private String url;

	public JoypleWebFragment() {
		fragmentType = FragmentType.WEB_FRAGMENT;
		layoutId = JR.layout("joyple_web_fragment");
	}

	public static JoypleWebFragment newInstance(String url) {
		JoypleWebFragment fragment = new JoypleWebFragment();
		fragment.url = url;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("url");
		}
		WebView webView = (WebView) rootView.findViewById(JR.id("joyple_web_view"));
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		rootView.findViewById(JR.id("joyple_web_close_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
	}
}
