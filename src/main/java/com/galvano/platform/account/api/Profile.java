package com.galvano.platform.account.api;

import com.galvano.platform.account.JoypleAPI;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.core.ObjectCallback;
import com.galvano.platform.account.model.JoypleService;
import com.galvano.platform.account.model.JoypleUser;
import com.galvano.platform.account.model.common.JoypleAPIError;
import com.galvano.platform.account.model.common.JoypleObject;
import com.galvano.platform.account.model.local.JoypleData;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profile {
    public static void requestProfileUserInfoServices(final JoypleEventReceiver receiver) {
        Request profileRequest = JoypleAPI.getAbstractRequest(Request.Method.GET, JoypleSession.getActiveSession(), JoypleAPI.PROFILE_URI, new ObjectCallback <JoypleObject> () {
            @Override
            public void onComplete(JoypleObject object, Response response) {
                JSONObject profile = object.getInnerJSONObject();
                List<JoypleService> services = new ArrayList<JoypleService>();
                JSONArray array = profile.optJSONArray("services");
                for (int i = 0; array != null && i < array.length(); i++) {
                    services.add(new JoypleService(array.optJSONObject(i)));
                }
                JoypleData.getInstance().setProfile(new JoypleUser(profile.optJSONObject("user_info")), services);
                receiver.onSuccessEvent(JoypleEvent.PROFILE, profile);
            }

            @Override
            public void onError(Response response) {
                JoypleAPIError apiError = response.getAPIError();
                receiver.onFailedEvent(JoypleEvent.PROFILE_FAILED, apiError.getErrorCode(), apiError.getErrorType(), 0);
            }

        }, JoypleObject.class);

        JoypleAPI.requestAPI(profileRequest);
    }

    public static JoypleUser getLocalUser() {
        return JoypleData.getInstance().getUser();
    }

    public static List<JoypleService> getServices() {
        return JoypleData.getInstance().getServices();
    }
}
