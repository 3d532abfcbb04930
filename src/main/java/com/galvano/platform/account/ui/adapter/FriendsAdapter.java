package com.galvano.platform.account.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galvano.platform.JR;
import com.galvano.platform.account.api.Friends;
import com.galvano.platform.account.api.JoypleEvent;
import com.galvano.platform.account.api.JoypleEventReceiver;
import com.galvano.platform.account.model.JoypleFriendsInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 친구 줄: 닉네임과 날짜. 추천 사용자 줄의 "친구 추가" 는 친구로 추가하고 (목록에서 빼고 onAddedComplete 로 알린다).
 */
public class FriendsAdapter extends ArrayAdapter<JoypleFriendsInfo> {
	public enum FriendsListType {
		RECOMMENDED_USER, FRIEND
	}

	public interface DataChangeListener {
		void onDeleted(int position);

		void onAddedComplete(JoypleFriendsInfo friend);
	}

	private final int itemLayout;
	private final FriendsListType type;
	private DataChangeListener dataChangeListener;

	public FriendsAdapter(Context context, int itemLayout, FriendsListType type, List<JoypleFriendsInfo> items) {
		super(context, itemLayout, items);
		this.itemLayout = itemLayout;
		this.type = type;
	}

	public void setDataChangeListener(DataChangeListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
		final JoypleFriendsInfo friend = getItem(position);
		((TextView) row.findViewById(JR.id("friends_item_nickname_tv"))).setText(friend.getNickName());
		((TextView) row.findViewById(JR.id("friends_item_date_tv"))).setText(DateFormat.format("yyyy.MM.dd", friend.getRegDate() * 1000L));
		// 친구 줄에는 버튼이 없다
		Button action = (Button) row.findViewById(JR.id("friends_item_action_btn"));
		action.setVisibility(type == FriendsListType.RECOMMENDED_USER ? View.VISIBLE : View.GONE);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFriend(friend);
			}
		});
		return row;
	}

	private void addFriend(final JoypleFriendsInfo friend) {
		Friends.requestAddFriends(friend.getUserKey(), new JoypleEventReceiver() {
			@Override
			public void onSuccessEvent(JoypleEvent joypleEvent, JSONObject data) {
				int position = getPosition(friend);
				remove(friend);
				if (dataChangeListener != null) {
					dataChangeListener.onDeleted(position);
					dataChangeListener.onAddedComplete(friend);
				}
			}

			/** 실패하면 줄을 그대로 둔다. */
			@Override
			public void onFailedEvent(JoypleEvent joypleEvent, int statusCode, String errorCode, int faceBookErrorCode) {
			}
		});
	}
}
