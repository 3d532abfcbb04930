package com.galvano.platform.account.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galvano.platform.JR;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 연락처 줄 ({"addr_name","addr_mdn","flag"}). 초대 버튼의 contentDescription 은 전화번호이고, flag 0 이면 보낼 수 없다.
 */
public class InviteUsersAdapter extends ArrayAdapter<JSONObject> {
	private final int itemLayout;
	private final View.OnClickListener sendListener;

	public InviteUsersAdapter(Context context, int itemLayout, ArrayList<JSONObject> users, View.OnClickListener sendListener) {
		super(context, itemLayout, users);
		this.itemLayout = itemLayout;
		this.sendListener = sendListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
		JSONObject user = getItem(position);
		((TextView) row.findViewById(JR.id("friends_item_nickname_tv"))).setText(user.optString("addr_name"));
		((TextView) row.findViewById(JR.id("friends_item_date_tv"))).setText(user.optString("addr_mdn"));
		Button send = (Button) row.findViewById(JR.id("friends_item_action_btn"));
		send.setText(JR.string("ui_friends_invite_btn_title"));
		send.setContentDescription(user.optString("addr_mdn"));
		send.setEnabled(user.optInt("flag") != 0);
		send.setOnClickListener(sendListener);
		return row;
	}
}
