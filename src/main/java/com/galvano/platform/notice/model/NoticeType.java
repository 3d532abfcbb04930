/*
 * Four notice categories with fixed int codes, which are stored in the type column and compared
 * with Notice.noticeType.
 */
package com.galvano.platform.notice.model;

public enum NoticeType {
    URGENCY_NOTICE(1),
    NOTICE(2),
    IMAGE_NOTICE(3),
    BANNER(4);
    
    
    private int type;
    private NoticeType(int type) {
        this.type = type;
    }
    
    public int getType() {
        return this.type;
    }
    
    /**
     * Overloads the built-in valueOf(String) and maps any unknown code, such as 0 or 5, to
     * URGENCY_NOTICE.
     */
    public static NoticeType valueOf(int type) {
        switch(type) {
        case 1:
            return URGENCY_NOTICE;
        case 2:
            return NOTICE;
        case 3:
            return IMAGE_NOTICE;
        case 4:
            return BANNER;
        default:
            return URGENCY_NOTICE;
        }
    }
}
