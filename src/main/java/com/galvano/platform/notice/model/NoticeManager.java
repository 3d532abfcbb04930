/*
 * Builds the in-memory list of notices to show, one category at a time from a server JSON
 * response, and filters it against dismissal records in SQLite. addNotices parses one category and
 * replaces that category's old entries. It then reloads every stored record and deletes stored
 * records of that category the server no longer sends. Finally it keeps only notices with no
 * record, or whose record date is at least a day before today and, for frequency notices, whose
 * stored count is under the server limit. setDBInvisibleNotice is the write side: it records a
 * dismissal date and raises the count.
 */
package com.galvano.platform.notice.model;

import android.annotation.SuppressLint;

import com.galvano.android.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeManager {

    /**
     * Notices to display across every category received so far; setVisibleNotices replaces the
     * whole list at the end of each addNotices call.
     */
    private List<Notice> notices = new ArrayList<Notice>();
    /**
     * Snapshot of every stored row, reloaded at the start of each filtering pass.
     */
    private List<Notice> dbNotices = new ArrayList<Notice>();
    /**
     * Written when a notice is dismissed without the today flag; because it lies far in the past,
     * the next filtering pass sees a positive day gap.
     */
    private static final String defaultDate = "2000-01-01";
    private static final int ANDROID_DEVICE = 1;
    private static final int ALL_DEVICE = 0;
    private static final String TAG = "[NoticeManager]";
    
    public static NoticeManager getInstance() {
        return NoticeManagerHolder.instance;
    }

    /**
     * URGENCY_NOTICE reads the single "info" object, while the other types read the "notice",
     * "imageNotice" or "banner" arrays. If the key is missing, updates is null, and that
     * category's old entries are still cleared.
     */
    public void addNotices(NoticeType noticeType, JSONObject jsonObject) {

        final JSONArray jsonArray;
        // Wraps the object into a one-element array; it is evaluated for every type but used only
        // for URGENCY_NOTICE.
        jsonArray = jsonObject.optJSONObject("info") != null ? new JSONArray().put(jsonObject.optJSONObject("info")) : null;

        JSONArray updates = null;

        if (noticeType.equals(NoticeType.URGENCY_NOTICE)) {
            updates = jsonArray;

        } else if (noticeType.equals(NoticeType.NOTICE)) {
            updates = jsonObject.optJSONArray("notice");

        } else if (noticeType.equals(NoticeType.IMAGE_NOTICE)) {
            updates = jsonObject.optJSONArray("imageNotice");
        } else if(noticeType.equals(NoticeType.BANNER)) {
            updates = jsonObject.optJSONArray("banner");
        }

        // 같은 종류의 이전 목록은 새 목록으로 바꾼다
        for (Iterator<Notice> it = notices.iterator(); it.hasNext();) {
            // Compares int codes, so only entries of the incoming category are removed.
            if (it.next().getNoticeType() == noticeType.getType())
                it.remove();
        }

        if (updates != null) {
            for (int i = 0; i < updates.length(); i++) {
                // Any element that is not a JSON object makes this cast throw.
                JSONObject update = (JSONObject) updates.opt(i);
                // A missing "platform" key reads as 0 and is therefore treated as all-device.
                final int platform = update.optInt("platform");
                
                if (platform != ANDROID_DEVICE && platform != ALL_DEVICE)
                    continue;

                final Notice notice = new Notice();
                notice.setIdx(update.optInt("idx"));

                notice.setTitle(update.optString("title"));
                notice.setDetailURL(update.optString("url"));
                notice.setDeviceType(platform);

                // Only the fields that belong to this category are copied; the rest stay null,
                // false or 0.
                if (noticeType.equals(NoticeType.URGENCY_NOTICE)) {
                    notice.setContent(update.optString("content"));
                    notice.setNoticeType(NoticeType.URGENCY_NOTICE.getType());
                } else if (noticeType.equals(NoticeType.NOTICE)) {
                    notice.setContent(update.optString("content"));
                    notice.setFrequency(update.optBoolean("frequency"));
                    notice.setFrequencyCount(update.optInt("frequency_time"));
                    notice.setNoticeType(NoticeType.NOTICE.getType());

                } else if (noticeType.equals(NoticeType.IMAGE_NOTICE)) {
                    notice.setImagePathMain(update.optString("image_path"));
                    notice.setImagePathOption(update.optString("image_path2"));
                    notice.setFrequency(update.optBoolean("frequency"));
                    notice.setFrequencyCount(update.optInt("frequency_time"));

                    notice.setNoticeType(NoticeType.IMAGE_NOTICE.getType());
                } else if (noticeType.equals(NoticeType.BANNER)) {
                    notice.setBannerPath(update.optString("banner_path"));
                    notice.setNoticeType(NoticeType.BANNER.getType());
                }

                notices.add(notice);
            }
        }

        // initDBNotices must run first so the deletion and filtering steps see current rows. Rows
        // deleted next stay in the snapshot, but they match no notice of that category.
        initDBNotices();
        setDisusedNotices(noticeType);
        setVisibleNotices();
    }

    /**
     * Unknown type codes log as URGENCY_NOTICE through valueOf(int). The live list is returned, so
     * callers see later replacements only by calling again.
     */
    public List<Notice> getNotices() {
        for (Notice n : notices) {
            Logger.d("[NoticeManager]GetNotice = %d, NoticeType = %s, UpdateTime = %s, Frequency Count = %d", n
                    .getIdx(), NoticeType.valueOf(n.getNoticeType()).name(), n.getUpdateTime(), n
                    .getFrequencyCount());
        }
        return notices;
    }

    public List<Notice> getDBNotices() {
        return dbNotices;
    }

    /**
     * Inserts or updates the dismissal record and returns whether a row was written; it also sets
     * updateTime on the passed notice. For a frequency notice, the first dismissal stores count 1,
     * and a later one that finds stored count 2 writes 3. Other notices store whatever
     * frequencyCount the passed object holds.
     */
    public boolean setDBInvisibleNotice(Notice notice, boolean isTodayInvisible) {

        final Notice dbNotice = NoticeRepository.getNotice(notice.getIdx());

        if (isTodayInvisible) {
            // 오늘 날짜 입력
            notice.setUpdateTime(getNowTime());
        } else {
            // 2000-01-01 날짜 입력
            notice.setUpdateTime(defaultDate);
        }

        final boolean resultBool;

        final boolean isFrequency = notice.isFrequency();

//      Index 생성 (초기 생성시)
        if (dbNotice == null) {
            if (isFrequency)
                notice.setFrequencyCount(1);
            resultBool = NoticeRepository.insertNotice(notice);
        } else {

            if (isFrequency) {
                final int cnt = dbNotice.getFrequencyCount();
                notice.setFrequencyCount(cnt + 1);
            }

            resultBool = NoticeRepository.updateNotice(notice);
        }

        return resultBool;
    }

//  DB 에 기 삽입된 Notice를 tracking

    private void initDBNotices() {
        // Replaces the snapshot with every row of every type.
        dbNotices = NoticeRepository.getNotices();

        Logger.d("[NoticeManager]initDBNotices(), size = %d", dbNotices.size());

        for (int i = 0; i < dbNotices.size(); i++) {
            Logger.d("[NoticeManager]DB Notice Index = %d, NoticeType = %s, UpdateTime = %s, Frequency Count = %d",
                    dbNotices.get(i).getIdx(), NoticeType.valueOf(dbNotices.get(i).getNoticeType()).name(),
                    dbNotices.get(i).getUpdateTime(), dbNotices.get(i).getFrequencyCount());
        }
    }

    /**
     * Deletes stored rows of matchedType whose idx is absent from the just-parsed notices of that
     * type. The return value reflects only the last delete attempted, and is false when nothing
     * was deleted.
     */
    private boolean setDisusedNotices(NoticeType matchedType) {
        
        boolean result = false;
        List<Notice> matchedList = new ArrayList<Notice>();
        List<Notice> matchedDBList = new ArrayList<Notice>();

        //서버에서 받은 Notice 중 조건 일치한 값 저장
        for (int i = 0; i < notices.size(); i++) {
            if (notices.get(i).getNoticeType() == matchedType.getType()) {
                matchedList.add(notices.get(i));
            }
        }
        
        //DB에 중 조건 일치한 값 저장
        for (int i = 0; i < dbNotices.size(); i++) {
            if (dbNotices.get(i).getNoticeType() == matchedType.getType()) {
                matchedDBList.add(dbNotices.get(i));
            }
        }

        boolean isUsedNotice = false;
        
        //DB에 값이랑 비교 후 불필요한 값 DB에서 삭제
        for (int j = 0; j < matchedDBList.size(); j++) {
            isUsedNotice = false;
            for (int i = 0; i < matchedList.size(); i++) {
                if (matchedDBList.get(j).getIdx() == matchedList.get(i).getIdx()) {
                    isUsedNotice = true;
                    break;
                }
            }
            
            if (!isUsedNotice) {
                result = NoticeRepository.deleteNotice(matchedDBList.get(j).getIdx());
                Logger.d(TAG + " setDisusedNotices() isUsedNotice true delete result Idx: " + result + " | " + matchedDBList.get(j).getIdx());
            } 
        }
        
        Logger.d(TAG + " setDisusedNotices() delete result : " + result);
        return result;
    }

//  DB 정보와 비교하여 visible 처리하는 부분

    private void setVisibleNotices() {

        boolean dbEmpty = true;
        List<Notice> visibleList = new ArrayList<Notice>();

        // A notice with no stored row is shown. With a stored row, a fixed notice needs numDate >
        // 0, and a frequency notice also needs stored count < limit. Example: stored count 2,
        // limit 3, stored two days ago gives visible; stored today gives numDate 0, hidden.
        for (int i = 0; i < notices.size(); i++) {

            dbEmpty = true;
            for (int j = 0; j < dbNotices.size(); j++) {
                if (dbNotices.get(j).getIdx() == notices.get(i).getIdx()) {

                    dbEmpty = false;

                    // Stays -1 if parsing throws or either date is empty, which hides the notice.
                    int numDate = -1;
                    final String today = getNowTime();

                    try {
                        numDate = getPeriodDate(today, dbNotices.get(j).getUpdateTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Logger.d(TAG + " setVisibleNotices() exception e : " + e);
                    }

                    if (notices.get(i).isFrequency()) {
                        // true : 누적
                        if ((dbNotices.get(j).getFrequencyCount() < notices.get(i).getFrequencyCount()) && numDate > 0) {
                            visibleList.add(notices.get(i));
                            // idx is the table's primary key, so at most one stored row can match;
                            // the break just ends the scan.
                            break;
                        }
                    } else {
                        // false : 고정
                        if (numDate > 0) {
                            visibleList.add(notices.get(i));
                            break;
                        }
                    }
                }
            }

            // No stored row means it was never dismissed.
            if (dbEmpty)
                visibleList.add(notices.get(i));
        }

        // Notices of every category are re-filtered on each call, not only the incoming one.
        notices = visibleList;
    }

    /**
     * Whole days from dateData to today, found by subtracting midnight timestamps and truncating
     * the quotient. A stored date three days earlier gives 3, the same day gives 0, and a later
     * date gives 0 or less. Null or empty input returns -1.
     */
    @SuppressLint("SimpleDateFormat")
    private int getPeriodDate(String today, String dateData) throws ParseException {

        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        int numDate = -1;

        if (today != null && dateData != null && !today.equals("") && !dateData.equals("")) {
            final Date date = dateFormat.parse(today);
            final Date date1 = dateFormat.parse(dateData);

            final long calDate = date.getTime() - date1.getTime();
            final long calDateDays = calDate / (1000 * 60 * 60 * 24);

            numDate = (int) calDateDays;
        }
        
        Logger.d(TAG + " getPeriodDate() period dbTime: " + dateData + " | " + numDate);
        return numDate;
    }

    /**
     * Uses the same pattern and default time zone as getPeriodDate, so the stored and current
     * dates compare directly.
     */
    @SuppressLint("SimpleDateFormat")
    private String getNowTime() {
        final long now = System.currentTimeMillis();
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        final String now_date_string = dateFormat.format(new Date(now));

        return now_date_string;
    }

    /**
     * Holder idiom: one manager is created on first getInstance().
     */
    private static final class NoticeManagerHolder {
        public static NoticeManager instance = new NoticeManager();
    }
}
