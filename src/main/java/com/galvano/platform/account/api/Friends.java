/*
 * Wraps the account server's friends endpoints as static calls that report each outcome to a
 * JoypleEventReceiver, and exposes friends data read from the JoypleData singleton. Two request
 * styles are used. Typed requests are built by JoypleAPI.getAbstractRequest against the active
 * session, parse the reply into a model class, and are sent with JoypleAPI.requestAPI.
 * JoypleAppRequest calls carry form parameters and deliver a raw JSONObject. Every failure path
 * maps the response's APIError to the matching *_FAILED event and passes 0 as the last argument.
 */
package com.galvano.platform.account.api;

import com.galvano.platform.account.JoypleAPI;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.core.ObjectCallback;
import com.galvano.platform.account.model.JoypleFriends;
import com.galvano.platform.account.model.JoypleFriendsInfo;
import com.galvano.platform.account.model.JoypleUsers;
import com.galvano.platform.account.model.common.JoypleAPIError;
import com.galvano.platform.account.model.local.JoypleData;
import com.galvano.platform.account.net.JoypleAppRequest;
import com.galvano.platform.account.net.JoypleAppResponse;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Friends {
    public static void requestFriends(final JoypleEventReceiver receiver) {
        // The request is bound to whichever session is active at call time, and the callback gets
        // the reply already parsed into JoypleFriends.
        Request friendsRequest = JoypleAPI.getAbstractRequest(Request.Method.GET, JoypleSession.getActiveSession(), JoypleAPI.FRIENDS_URI, new ObjectCallback <JoypleFriends> () {
            @Override
            public void onComplete(JoypleFriends object, Response response) {
                receiver.onSuccessEvent(JoypleEvent.FRIENDS, object.getInnerJSONObject());
            }

            @Override
            public void onError(Response response) {
                JoypleAPIError apiError = response.getAPIError();
                // The error code fills the receiver's statusCode slot, the error type fills its
                // errorCode slot, and the Facebook code is 0 here.
                receiver.onFailedEvent(JoypleEvent.FRIENDS_FAILED, apiError.getErrorCode(), apiError.getErrorType(), 0);
            }

        }, JoypleFriends.class);

        // Dispatches the prepared request; the callback above runs with the outcome.
        JoypleAPI.requestAPI(friendsRequest);
    }

    public static void requestAddFriends(final int friendsUserKey, final JoypleEventReceiver receiver) {
        JoypleAppRequest addFriendsrequest = new JoypleAppRequest(JoypleAPI.ADD_FRIENDS_URI);

        // The target user is identified only by its integer key, sent as f_userkey.
        addFriendsrequest.addParameter("f_userkey", friendsUserKey);
        addFriendsrequest.post(new JoypleAppResponse() {

            @Override
            public void onComplete(JSONObject jsonObject, Response response) throws JSONException {
                // Success carries no data; the reply JSON is not forwarded.
                receiver.onSuccessEvent(JoypleEvent.ADD_FRIEND, null);
            }

            @Override
            public void onError(Response response) {
                JoypleAPIError apiError = response.getAPIError();
                receiver.onFailedEvent(JoypleEvent.ADD_FRIEND_FAILED, apiError.getErrorCode(), apiError.getErrorType(), 0);
            }
        });
    }

    public static void requestUpdateFriendsStatus(final int friendsUserKey, final int friendsStatus, final JoypleEventReceiver receiver) {
        JoypleAppRequest updateStatusRequest = new JoypleAppRequest(JoypleAPI.UPDATE_FRIENDS_STATUS_URI);

        updateStatusRequest.addParameter("f_userkey", friendsUserKey);
        // The status value is passed through as given, with no range check on this side.
        updateStatusRequest.addParameter("f_status", friendsStatus);
        updateStatusRequest.post(new JoypleAppResponse() {

            @Override
            public void onComplete(JSONObject jsonObject, Response response) throws JSONException {
                receiver.onSuccessEvent(JoypleEvent.UPDATE_FRIEND_STATUS, null);
            }

            @Override
            public void onError(Response response) {
                JoypleAPIError apiError = response.getAPIError();
                receiver.onFailedEvent(JoypleEvent.UPDATE_FRIEND_STATUS_FAILED, apiError.getErrorCode(), apiError.getErrorType(), 0);
            }
        });
    }

    public static void requestInvitedUserCount(final JoypleEventReceiver receiver) {
        JoypleAppRequest invitedUserCountRequest = new JoypleAppRequest(JoypleAPI.INVITED_USER_COUNT);

        invitedUserCountRequest.get(new JoypleAppResponse() {

            @Override
            public void onComplete(JSONObject jsonObject, Response response) throws JSONException {
                // Unlike the add and update calls, the raw reply JSON is forwarded as the event
                // data.
                receiver.onSuccessEvent(JoypleEvent.INVITED_USERS_COUNT, jsonObject);
            }

            @Override
            public void onError(Response response) {
                JoypleAPIError apiError = response.getAPIError();
                receiver.onFailedEvent(JoypleEvent.INVITED_USERS_COUNT_FAILED, apiError.getErrorCode(), apiError.getErrorType(), 0);
            }
        });
    }

    public static void requestSearchedUsers(final String nickName, final JoypleEventReceiver receiver) {
        Request searchFriendsRequest = JoypleAPI.getAbstractRequest(Request.Method.GET, JoypleSession.getActiveSession(), JoypleAPI.SEARCH_FRIENDS_URI, new ObjectCallback <JoypleUsers> () {
            @Override
            public void onComplete(JoypleUsers object, Response response) {
                receiver.onSuccessEvent(JoypleEvent.SEARCH_USERS, object.getInnerJSONObject());

            }

            @Override
            public void onError(Response response) {
                JoypleAPIError apiError = response.getAPIError();
                receiver.onFailedEvent(JoypleEvent.SEARCH_USERS_FAILED, apiError.getErrorCode(), apiError.getErrorType(), 0);
            }

        }, JoypleUsers.class);

        // The nickname is appended after the request is built but before requestAPI, so it is part
        // of the request that is sent.
        searchFriendsRequest.appendParam("nickname", nickName);
        JoypleAPI.requestAPI(searchFriendsRequest);
    }

    /**
     * Reads the JoypleData singleton directly and makes no network request.
     */
    public static JoypleFriends getFriends() {
        return JoypleData.getInstance().getFriends();
    }

    public static List<JoypleFriendsInfo> getAllFriends() {
        // Dereferences getFriends() directly, so if no friends data is stored and it returns null,
        // this throws NullPointerException.
        return getFriends().getAllFriends();
    }

    public static List<JoypleFriendsInfo> getGameFriends() {
        return getFriends().getGameFriends();
    }

    public static List<JoypleFriendsInfo> getRecommendUsers() {
        return getFriends().getRecommendUsers();
    }

    public static List<JoypleFriendsInfo> getSearchedUsers() {
        // Searched users come from JoypleData itself, not from the JoypleFriends object that the
        // other list getters use.
        return JoypleData.getInstance().getSearchedUsers();
    }
}
