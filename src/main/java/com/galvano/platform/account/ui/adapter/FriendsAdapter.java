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
 * 친구 줄. 추천 사용자 줄의 "친구 추가" 는 친구로 추가하고 (목록에서 빼고 onAddedComplete 로 알린다),
 * 친구 줄의 버튼은 차단하거나 차단을 푼다.
 */
public class FriendsAdapter extends ArrayAdapter<JoypleFriendsInfo> {
	private static final int STATUS_FRIEND = 1;
	private static final int STATUS_BLOCKED = 2;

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
		Button action = (Button) row.findViewById(JR.id("friends_item_action_btn"));
		if (type == FriendsListType.RECOMMENDED_USER) {
			action.setText(JR.string("ui_friends_add_btn_title"));
		} else {
			action.setText(JR.string(friend.getStatus() == STATUS_BLOCKED ? "ui_friends_unblock_btn_title" : "ui_friends_block_btn_title"));
		}
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == FriendsListType.RECOMMENDED_USER) {
					addFriend(friend);
				} else {
					updateStatus(friend, friend.getStatus() == STATUS_BLOCKED ? STATUS_FRIEND : STATUS_BLOCKED);
				}
			}
		});
		return row;
	}

	private void addFriend(final JoypleFriendsInfo friend) {
		Friends.requestAddFriends(friend.getUserKey(), new Receiver() {
			@Override
			public void onSuccessEvent(JoypleEvent joypleEvent, JSONObject data) {
				int position = getPosition(friend);
				remove(friend);
				friend.setStatus(STATUS_FRIEND);
				if (dataChangeListener != null) {
					dataChangeListener.onDeleted(position);
					dataChangeListener.onAddedComplete(friend);
				}
			}
		});
	}

	private void updateStatus(final JoypleFriendsInfo friend, final int status) {
		Friends.requestUpdateFriendsStatus(friend.getUserKey(), status, new Receiver() {
			@Override
			public void onSuccessEvent(JoypleEvent joypleEvent, JSONObject data) {
				friend.setStatus(status);
				notifyDataSetChanged();
			}
		});
	}

	/** 실패하면 줄을 그대로 둔다. */
	private abstract static class Receiver implements JoypleEventReceiver {
		@Override
		public void onFailedEvent(JoypleEvent joypleEvent, int statusCode, String errorCode, int faceBookErrorCode) {
		}
	}
}
