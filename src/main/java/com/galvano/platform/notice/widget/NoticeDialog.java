/*
 * Shows a full-screen dialog that steps the user through a list of notices one at a time, in one
 * of three layouts: urgent text, normal text or image. The constructor inflates a single template,
 * and init picks a layout from the initial type. Each set*View method shows one half of the
 * template and fills it from the notice at noticesIdx. After that, onClick drives everything. The
 * confirm button saves the "hide" choice through NoticeManager and then either moves to the next
 * notice and re-renders, or clears NoticeManager's lists and dismisses after the last one. The
 * type field can change, so a text sequence can switch into image mode partway through, and later
 * clicks then go to the image branch.
 */
package com.galvano.platform.notice.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvano.android.utils.Logger;
import com.galvano.platform.ImageLoader;
import com.galvano.platform.notice.R;
import com.galvano.platform.notice.model.Notice;
import com.galvano.platform.notice.model.NoticeManager;
import com.galvano.platform.notice.model.NoticeType;

import java.util.List;

public class NoticeDialog extends Dialog implements View.OnClickListener{

    private static final String TAG = "[NoticeDialog]";

    /**
     * Used to open the detail URL, and to finish the host screen when an urgent notice has no
     * link.
     */
    Activity activity;
    /**
     * Decides which onClick branch handles the confirm button; it is reassigned to IMAGE_NOTICE
     * when a text sequence reaches an image notice.
     */
    NoticeType type;
    List<Notice> notices;
    View noticeView;

    TextView titleTextView;

    RelativeLayout noticeContentLayout;
    TextView contentTextView;

    ImageView imageNoticeContent;

    /**
     * The template holds two parallel sets, each with a confirm button and a checked/unchecked
     * icon pair; the set*View methods show either the text set or the image set, never both.
     */
    Button confirmBtn;
    Button imageConfirmBtn;

    RelativeLayout todayCheckLayout;
    ImageView noticeCheckImage;
    ImageView noticeUncheckImage;

    RelativeLayout imageTodayCheckLayout;
    ImageView imageNoticeCheckImage;
    ImageView imageNoticeUncheckImage;

    /**
     * Index of the notice on screen; it only grows, by one for each confirm while isNext is true.
     */
    int noticesIdx = 0;
    /**
     * True while another notice follows noticesIdx; each set*View call recomputes it, and onClick
     * uses it to choose between advancing and closing.
     */
    boolean isNext = false;
    /**
     * State of the "hide" checkbox for the current notice; the icon clicks set it, and it goes
     * back to false once confirm has saved it.
     */
    boolean isTodayCheck = false;

    /**
     * Type of the following notice, found by the look-ahead in setNoticeView, which only ever sets
     * it to IMAGE_NOTICE.
     */
    NoticeType nextType = NoticeType.NOTICE;

    public NoticeDialog(Activity activity, NoticeType type, List<Notice> notices){
        // The full-screen translucent theme lets the notice cover the activity without a title
        // bar.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.notices = notices;
        this.type = type;
        init();
    }


    private void init(){
        // Must come before setContentView at the end of init, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = getLayoutInflater();
        noticeView = inflater.inflate(R.layout.galvano_notice_template, null);

        confirmBtn = (Button) noticeView.findViewById(R.id.notice_confirm_btn);
        imageConfirmBtn = (Button) noticeView.findViewById(R.id.image_notice_confirm_btn);

        titleTextView = (TextView) noticeView.findViewById(R.id.notice_title_text);
        noticeContentLayout = (RelativeLayout) noticeView.findViewById(R.id.notice_content_bg_layout);
        contentTextView = (TextView) noticeView.findViewById(R.id.notice_content_text);
        // Lets long notice text scroll inside the fixed-size text view.
        contentTextView.setMovementMethod(new ScrollingMovementMethod());

        imageNoticeContent =  (ImageView) noticeView.findViewById(R.id.image_notice_content_iv);

        todayCheckLayout = (RelativeLayout) noticeView.findViewById(R.id.notice_check_layout);
        noticeCheckImage = (ImageView) noticeView.findViewById(R.id.notice_check_image);
        noticeUncheckImage = (ImageView) noticeView.findViewById(R.id.notice_uncheck_image);

        imageTodayCheckLayout = (RelativeLayout) noticeView.findViewById(R.id.image_notice_check_layout);
        imageNoticeCheckImage = (ImageView) noticeView.findViewById(R.id.image_notice_check_image);
        imageNoticeUncheckImage = (ImageView) noticeView.findViewById(R.id.image_notice_uncheck_image);

        // With a null list no branch runs, so the template shows its default visibility and has no
        // click listeners.
        if(type.equals(NoticeType.URGENCY_NOTICE) && notices != null){
            setUrgencyNoticeView(noticeView);
        } else if(type.equals(NoticeType.NOTICE) && notices != null) {
            setNoticeView(noticeView);
        } else if(type.equals(NoticeType.IMAGE_NOTICE) && notices != null){
            setImageNoticeView(noticeView);
        }

        setContentView(noticeView);
        Logger.d(TAG + "%s", "Init Notice Dialog");
    }


    private void setUrgencyNoticeView(View v){

        // Urgent mode only ever shows the first entry in the list.
        titleTextView.setText(R.string.galvano_common_urgent_notice);

        noticeContentLayout.setVisibility(View.VISIBLE);
        imageNoticeContent.setVisibility(View.GONE);
        todayCheckLayout.setVisibility(View.GONE);
        imageTodayCheckLayout.setVisibility(View.GONE);
        confirmBtn.setVisibility(View.VISIBLE);
        imageConfirmBtn.setVisibility(View.GONE);

        if(notices.size() > 0){
            Notice notice = notices.get(0);
            contentTextView.setText(notice.getContent());
            // A non-empty detail URL turns the button into a "detail" link; onClick checks the
            // same condition to choose between opening the URL and closing.
            if(!notice.getDetailURL().equals("")){
                confirmBtn.setText(R.string.galvano_common_detail);
            } else {
                confirmBtn.setText(R.string.galvano_common_close);
            }
            // The listener is attached only when a notice exists, so an empty list leaves the
            // button doing nothing.
            confirmBtn.setOnClickListener(this);
        }

    }

    private void setNoticeView(View v){

        titleTextView.setText(R.string.galvano_common_normal_notice);

        noticeContentLayout.setVisibility(View.VISIBLE);
        imageNoticeContent.setVisibility(View.GONE);
        todayCheckLayout.setVisibility(View.VISIBLE);
        imageTodayCheckLayout.setVisibility(View.GONE);
        confirmBtn.setVisibility(View.VISIBLE);
        imageConfirmBtn.setVisibility(View.GONE);

        if(notices.size() > 0){
            Logger.d("[NoticeDialog] setNoticeView() notices size : " + notices.size() );
            Logger.d("[NoticeDialog] setNoticeView() dbnotices size : " + NoticeManager.getInstance().getDBNotices().size() );

            contentTextView.setText(notices.get(noticesIdx).getContent());

            // Example: with three notices and noticesIdx 0, endIndex is 2, so isNext is true and
            // the button reads "next"; at noticesIdx 2 it reads "close" and isNext is false.
            int endIndex = notices.size() - 1;
            if(noticesIdx < endIndex){
                isNext = true;
                confirmBtn.setText(R.string.galvano_common_next);
                // Reads the next notice's raw int type ahead of time so onClick knows whether to
                // render it with the image layout.
                int type = notices.get(noticesIdx + 1).getNoticeType();
                if(NoticeType.valueOf(type).equals(NoticeType.IMAGE_NOTICE)){
                    nextType = NoticeType.IMAGE_NOTICE;
                }

            }else if(noticesIdx == endIndex){
                isNext = false;
                confirmBtn.setText(R.string.galvano_common_close);
            }
            confirmBtn.setOnClickListener(this);

            // Both icons share one handler, and onClick swaps their visibility so they act as a
            // single checkbox.
            noticeCheckImage.setOnClickListener(this);
            noticeUncheckImage.setOnClickListener(this);
        }
    }

    private void setImageNoticeView(View v){
        titleTextView.setText(R.string.galvano_common_normal_notice);

        noticeContentLayout.setVisibility(View.GONE);
        imageNoticeContent.setVisibility(View.VISIBLE);
        todayCheckLayout.setVisibility(View.GONE);
        imageTodayCheckLayout.setVisibility(View.VISIBLE);
        confirmBtn.setVisibility(View.GONE);
        imageConfirmBtn.setVisibility(View.VISIBLE);

        if(notices.size() > 0){
            // TODO 이미지가 큰파일일 경우 OOM 처리 해야함.
            ImageLoader.getInstance(activity).loadThumbnailImage(notices.get(noticesIdx).getImagePathMain(), imageNoticeContent);
            Logger.d("[NoticeDialog] setImageNoticeView() getImagePathMain : " + notices.get(noticesIdx).getImagePathMain());

            int endIndex = notices.size() - 1;
            // Same next/close logic as setNoticeView but with no type look-ahead, so every notice
            // after this one is shown with the image layout.
            if(noticesIdx < endIndex){
                isNext = true;
                imageConfirmBtn.setText(R.string.galvano_common_next);
            }else if (noticesIdx == endIndex){
                isNext = false;
                imageConfirmBtn.setText(R.string.galvano_common_close);
            }
            imageConfirmBtn.setOnClickListener(this);

            imageNoticeCheckImage.setOnClickListener(this);
            imageNoticeUncheckImage.setOnClickListener(this);
        }
    }

    private boolean setInvisibleNotice(Notice notice, boolean isTodayInvisible){
        // isTodayInvisible tells NoticeManager whether the user ticked the box; callers here
        // ignore the returned result.
        boolean result = NoticeManager.getInstance().setDBInvisibleNotice(notice, isTodayInvisible);
        Logger.d("[NoticeDialog] setTodayInvisible() result : " + result );
        return result;
    }

    private void dataListClear(){
        // Empties both the in-memory list and the database list held by NoticeManager.
        NoticeManager.getInstance().getNotices().clear();
        NoticeManager.getInstance().getDBNotices().clear();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }


    @Override
    public void onClick(View v) {
        Logger.d("[NoticeDialog] onClick() v : " + v );
        // This branch handles the confirm buttons by type; the checkbox icons are handled after
        // it, whatever the type.
        if(type.equals(NoticeType.URGENCY_NOTICE)){
            if(notices.size() > 0){
                String detailUrl = notices.get(0).getDetailURL();
                // With a link, the click opens it and dismisses only the dialog; without one, it
                // also finishes the host activity.
                if(!detailUrl.equals("")){
                    if(v == confirmBtn){

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(notices.get(0).getDetailURL());
                        intent.setData(uri);
                        activity.startActivity(intent);
                        this.dismiss();

                    }
                }else {

                    if(v == confirmBtn) {
                        this.dismiss();
                        activity.finish();
                    }
                }
                // Runs for any click while notices exist, after the URL or close action.
                NoticeManager.getInstance().getNotices().clear();
            }
        }else if(type.equals(NoticeType.NOTICE)) {
            if (v == confirmBtn) {
                // A notice is saved as hidden if it has the frequency flag or the user ticked the
                // box; with the flag false and the box unticked, nothing is written. Clearing
                // isTodayCheck keeps the choice from carrying over to the next notice.
                if (notices.get(noticesIdx).isFrequency() || isTodayCheck) {
                    setInvisibleNotice(notices.get(noticesIdx), isTodayCheck);
                    isTodayCheck = false;
                }
                if (isNext) {
                    noticesIdx += 1;
                    // Changing type here sends later clicks to the image branch below, because
                    // imageConfirmBtn becomes the visible button.
                    if (nextType.equals(NoticeType.IMAGE_NOTICE)) {
                        type = NoticeType.IMAGE_NOTICE;
                        setImageNoticeView(noticeView);
                    }else {
                        setNoticeView(noticeView);
                    }

                    // Re-rendering leaves the icons as they were, so they are reset to unchecked
                    // here to match the cleared isTodayCheck.
                    noticeUncheckImage.setVisibility(View.VISIBLE);
                    noticeCheckImage.setVisibility(View.GONE);
                } else {
                    dataListClear();
                    dismiss();
                }
            }
        }else if(type.equals(NoticeType.IMAGE_NOTICE)) {
            if (v == imageConfirmBtn) {
                if (notices.get(noticesIdx).isFrequency() || isTodayCheck) {
                    setInvisibleNotice(notices.get(noticesIdx), isTodayCheck);
                    isTodayCheck = false;
                }
                if (isNext) {
                    noticesIdx += 1;
                    setImageNoticeView(noticeView);

                    imageNoticeUncheckImage.setVisibility(View.VISIBLE);
                    imageNoticeCheckImage.setVisibility(View.GONE);
                } else {
                    dataListClear();
                    dismiss();
                }
            }
        }

        // Clicking the checked icon unticks the box and clicking the unchecked one ticks it, and
        // isTodayCheck follows what is shown.
        if(v == noticeCheckImage){
            Logger.d("[NoticeDialog] onClick() noticeCheckImage click");
            noticeUncheckImage.setVisibility(View.VISIBLE);
            noticeCheckImage.setVisibility(View.GONE);
            isTodayCheck = false;
        }else if(v == noticeUncheckImage){
            Logger.d("[NoticeDialog] onClick() noticeUncheckImage click");
            noticeUncheckImage.setVisibility(View.GONE);
            noticeCheckImage.setVisibility(View.VISIBLE);
            isTodayCheck = true;
        }

        if(v == imageNoticeCheckImage){
            Logger.d("[NoticeDialog] onClick() imageNoticeCheckImage click");
            imageNoticeUncheckImage.setVisibility(View.VISIBLE);
            imageNoticeCheckImage.setVisibility(View.GONE);
            isTodayCheck = false;
        }else if(v == imageNoticeUncheckImage){
            Logger.d("[NoticeDialog] onClick() imageNoticeUncheckImage click");
            imageNoticeUncheckImage.setVisibility(View.GONE);
            imageNoticeCheckImage.setVisibility(View.VISIBLE);
            isTodayCheck = true;
        }
    }
}
