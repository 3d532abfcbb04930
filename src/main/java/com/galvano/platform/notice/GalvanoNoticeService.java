/*
 * Fetches notice data from the server and, for the show methods, stores it and opens a notice
 * dialog. Each request method sends the game code, device MCC and language to one endpoint through
 * a new JSONRequestRunner, with a GalvanoResponseHandler given a success/failure event pair and
 * the caller's receiver. Each show method wraps the caller's receiver in a local receiver: on
 * success it adds the data to the shared NoticeManager and builds the dialog on the activity's UI
 * thread, and on failure it forwards a UI-specific failure event. receiveEvent reacts to NOTICE by
 * fetching image notices into the same manager.
 */
package com.galvano.platform.notice;

import android.app.Activity;

import com.galvano.android.http.AbstractRequest;
import com.galvano.android.http.JSONRequestRunner;
import com.galvano.android.http.RequestRunner;
import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.android.utils.Logger;
import com.galvano.platform.Galvano;
import com.galvano.platform.GalvanoEvent;
import com.galvano.platform.GalvanoEventReceiver;
import com.galvano.platform.GalvanoResponseHandler;
import com.galvano.platform.GalvanoService;
import com.galvano.platform.notice.model.NoticeManager;
import com.galvano.platform.notice.model.NoticeType;
import com.galvano.platform.notice.widget.NoticeDialog;

import org.json.JSONObject;

public class GalvanoNoticeService implements GalvanoService {
    /**
     * The JVM creates the single instance once, when getInstance first touches this holder class,
     * under class-initialization locking.
     */
    private static final class GalvanoNoticeServiceHolder {
        public static final GalvanoNoticeService instance = new GalvanoNoticeService();
    }

    public static GalvanoNoticeService getInstance() {
        return GalvanoNoticeServiceHolder.instance;
    }

    private static final String TAG = "[GalvanoNoticeService]";

    /**
     * Parameter keys sent with every request built below.
     */
    private static final String GAME_CODE_PARAMETER_KEY = "gcode";
    private static final String DEVICE_MCC_CODE_KEY = "mcc";
    private static final String DEVICE_LANGUAGE_CODE_KEY = "lan";

    /**
     * Only NOTICE starts work here. Image-notice data is stored under IMAGE_NOTICE with no dialog,
     * and a failure is only logged, so it reaches no caller.
     */
    @Override
    public void receiveEvent(GalvanoEvent event, JSONObject jsonData) {
        if (event.equals(GalvanoEvent.NOTICE)) {
            requestImageNotice(new GalvanoEventReceiver() {
                @Override
                public void onSuccessEvent(GalvanoEvent event, JSONObject jsonData) {
                    NoticeManager.getInstance().addNotices(NoticeType.IMAGE_NOTICE, jsonData);
                }

                @Override
                public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMessage) {
                    Logger.d(TAG + "receiveEvent(), onFailedEvent = %s", errorMessage);
                }
            });
        }
    }

    /**
     * Sends the three device and game parameters to the notice list endpoint; the handler is given
     * NOTICE and NOTICE_FAILED as its event pair.
     */
    public void requestNotice(GalvanoEventReceiver receiver) {
        AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoNoticeAPI.GALVANO_NOTICE_API)
            .addParameters(GAME_CODE_PARAMETER_KEY, Galvano.getGameCode())
            .addParameters(DEVICE_MCC_CODE_KEY, DeviceUtilsManager.getInstance().getMcc())
            .addParameters(DEVICE_LANGUAGE_CODE_KEY, DeviceUtilsManager.getInstance().getLanguage());

        // A fresh runner is made per call, so separate requests share no runner state.
        RequestRunner<JSONObject> requestRunner = new JSONRequestRunner(builder);
        requestRunner.call(new GalvanoResponseHandler(new GalvanoEvent[] { GalvanoEvent.NOTICE, GalvanoEvent.NOTICE_FAILED },
            receiver));
    }

    /**
     * Same parameters as requestNotice, sent to the urgent-notice endpoint with the URGENCY_NOTICE
     * event pair.
     */
    public void requestUrgencyNotice(GalvanoEventReceiver receiver) {
        AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoNoticeAPI.GALVANO_URGENCY_NOTICE_API)
            .addParameters(GAME_CODE_PARAMETER_KEY, Galvano.getGameCode())
            .addParameters(DEVICE_MCC_CODE_KEY, DeviceUtilsManager.getInstance().getMcc())
            .addParameters(DEVICE_LANGUAGE_CODE_KEY, DeviceUtilsManager.getInstance().getLanguage());

        RequestRunner<JSONObject> requestRunner = new JSONRequestRunner(builder);
        requestRunner.call(new GalvanoResponseHandler(new GalvanoEvent[] { GalvanoEvent.URGENCY_NOTICE,
            GalvanoEvent.URGENCY_NOTICE_FAILED }, receiver));
    }

    /**
     * Same parameters, sent to the image-notice endpoint; receiveEvent also calls this with its
     * own receiver.
     */
    public void requestImageNotice(GalvanoEventReceiver receiver) {
        AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoNoticeAPI.GALVANO_IMAGE_NOTICE_API)
            .addParameters(GAME_CODE_PARAMETER_KEY, Galvano.getGameCode())
            .addParameters(DEVICE_MCC_CODE_KEY, DeviceUtilsManager.getInstance().getMcc())
            .addParameters(DEVICE_LANGUAGE_CODE_KEY, DeviceUtilsManager.getInstance().getLanguage());

        RequestRunner<JSONObject> requestRunner = new JSONRequestRunner(builder);
        requestRunner.call(new GalvanoResponseHandler(new GalvanoEvent[] { GalvanoEvent.IMAGE_NOTICE,
            GalvanoEvent.IMAGE_NOTICE_FAILED }, receiver));
    }

    /**
     * Same parameters, sent to the banner endpoint with the EVENT_BANNER event pair; nothing in
     * this class stores or shows the result.
     */
    public void requestEventBanner(GalvanoEventReceiver receiver) {
        AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoNoticeAPI.GALVANO_EVENT_BANNER_API)
            .addParameters(GAME_CODE_PARAMETER_KEY, Galvano.getGameCode())
            .addParameters(DEVICE_MCC_CODE_KEY, DeviceUtilsManager.getInstance().getMcc())
            .addParameters(DEVICE_LANGUAGE_CODE_KEY, DeviceUtilsManager.getInstance().getLanguage());

        RequestRunner<JSONObject> requestRunner = new JSONRequestRunner(builder);
        requestRunner.call(new GalvanoResponseHandler(new GalvanoEvent[] { GalvanoEvent.EVENT_BANNER,
            GalvanoEvent.EVENT_BANNER_FAILED }, receiver));
    }

    /**
     * The caller's receiver hears only failures here; on success the notices are stored and the
     * dialog is shown, but the receiver is never called.
     */
    public void showNotice(final Activity activity, final GalvanoEventReceiver receiver) {
        GalvanoEventReceiver temporaryTunnel = new GalvanoEventReceiver() {

            @Override
            public void onSuccessEvent(GalvanoEvent event, JSONObject jsonData) {
                // Storing runs on whatever thread delivers the response, before the UI work is
                // posted.
                NoticeManager.getInstance().addNotices(NoticeType.NOTICE, jsonData);

                // Android views must be created and shown on the UI thread, so the dialog work is
                // posted through runOnUiThread.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The dialog is built from NoticeManager.getNotices(), not directly from
                        // the jsonData just received.
                        NoticeDialog noticeDialog = new NoticeDialog(activity, NoticeType.NOTICE, NoticeManager.getInstance()
                            .getNotices());
                        noticeDialog.show();
                    }
                });
            }

            @Override
            public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMessage) {
                // The error code and message pass through unchanged; only the event becomes
                // UI_NOTICE_FAILED.
                receiver.onFailedEvent(GalvanoEvent.UI_NOTICE_FAILED, errorCode, errorMessage);
            }
        };

        requestNotice(temporaryTunnel);
    }

    /**
     * Same flow as showNotice, but for image notices, with UI_IMAGE_NOTICE_FAILED on failure.
     */
    public void showImageNotice(final Activity activity, final GalvanoEventReceiver receiver) {
        GalvanoEventReceiver temporaryTunnel = new GalvanoEventReceiver() {

            @Override
            public void onSuccessEvent(GalvanoEvent event, JSONObject jsonData) {
                // receiveEvent adds to the manager under the same IMAGE_NOTICE type.
                NoticeManager.getInstance().addNotices(NoticeType.IMAGE_NOTICE, jsonData);

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        NoticeDialog noticeDialog = new NoticeDialog(activity, NoticeType.IMAGE_NOTICE, NoticeManager
                            .getInstance().getNotices());
                        noticeDialog.show();
                    }
                });
            }

            @Override
            public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMessage) {
                receiver.onFailedEvent(GalvanoEvent.UI_IMAGE_NOTICE_FAILED, errorCode, errorMessage);
            }
        };

        requestImageNotice(temporaryTunnel);
    }

    /**
     * Same flow as showNotice, using the urgent-notice endpoint and the URGENCY_NOTICE type.
     */
    public void showUrgencyNotice(final Activity activity, final GalvanoEventReceiver receiver) {
        GalvanoEventReceiver temporaryTunnel = new GalvanoEventReceiver() {

            @Override
            public void onSuccessEvent(GalvanoEvent event, JSONObject jsonData) {
                NoticeManager.getInstance().addNotices(NoticeType.URGENCY_NOTICE, jsonData);

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        NoticeDialog noticeDialog = new NoticeDialog(activity, NoticeType.URGENCY_NOTICE, NoticeManager
                            .getInstance().getNotices());
                        noticeDialog.show();
                    }
                });
            }

            @Override
            public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMessage) {
                // Failure reaches the caller as UI_URGENCY_NOTICE_FAILED with the original code
                // and message.
                receiver.onFailedEvent(GalvanoEvent.UI_URGENCY_NOTICE_FAILED, errorCode, errorMessage);
            }
        };

        requestUrgencyNotice(temporaryTunnel);
    }
}
