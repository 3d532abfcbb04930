/*
 * Plain mutable holder for one notice, filled in two ways. NoticeManager copies server JSON into
 * it, while NoticeRepository fills only idx, frequencyCount, noticeType and updateTime from a
 * stored row. The notice type decides which of content, image paths or banner path get set.
 */
package com.galvano.platform.notice.model;

public class Notice {
    /**
     * Server-assigned id and also the stored row's primary key; server notices are matched to
     * stored rows by this value alone.
     */
    private int idx;
    private String title;
    private String detailURL;
    /**
     * Platform code from the server; NoticeManager keeps only notices with 0 (all devices) or 1
     * (Android).
     */
    private int deviceType;
    private String content;
    /**
     * When true, visibility also requires the stored count to be below frequencyCount, not just a
     * day having passed.
     */
    private boolean frequency;
    /**
     * On a parsed notice this is the server's "frequency_time" limit. On a stored row it is the
     * dismissal count written by setDBInvisibleNotice.
     */
    private int frequencyCount;
    /**
     * Numeric code of a NoticeType, as stored in the type column.
     */
    private int noticeType;
    /**
     * A "yyyy-MM-dd" string, set only on the dismissal path and read back from storage.
     */
    private String updateTime;
    private String imagePathOption;
    private String imagePathMain;
    private String bannerPath;
    
    public int getIdx() {
        return idx;
    }
    public void setIdx(int idx) {
        this.idx = idx;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getDetailURL() {
        return detailURL;
    }
    public void setDetailURL(String detailURL) {
        this.detailURL = detailURL;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public int getDeviceType() {
        return deviceType;
    }
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
    public boolean isFrequency() {
        return frequency;
    }
    public void setFrequency(boolean frequency) {
        this.frequency = frequency;
    }
    public int getNoticeType() {
        return noticeType;
    }
    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }
    public String getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    public String getImagePathOption() {
        return imagePathOption;
    }
    public void setImagePathOption(String imagePathOption) {
        this.imagePathOption = imagePathOption;
    }
    public String getImagePathMain() {
        return imagePathMain;
    }
    public void setImagePathMain(String imagePathMain) {
        this.imagePathMain = imagePathMain;
    }
    public int getFrequencyCount() {
        return frequencyCount;
    }
    public void setFrequencyCount(int frequencyCount) {
        this.frequencyCount = frequencyCount;
    }
    public String getBannerPath() {
        return bannerPath;
    }
    public void setBannerPath(String bannerPath) {
        this.bannerPath = bannerPath;
    }
}
