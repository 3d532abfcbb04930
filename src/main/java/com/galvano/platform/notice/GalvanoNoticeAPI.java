/*
 * Builds the endpoint URLs for notices, urgent notices, image notices, banners and event pages by
 * appending fixed paths to the common server address, read once at class initialization.
 */
package com.galvano.platform.notice;

import com.galvano.platform.GalvanoConfig;

class GalvanoNoticeAPI {
    static final String GALVANO_NOTICE_API = GalvanoConfig.getCommonServer() + "/notice/list";
    static final String GALVANO_URGENCY_NOTICE_API = GalvanoConfig.getCommonServer() + "/urgent-notice/info";
    static final String GALVANO_IMAGE_NOTICE_API = GalvanoConfig.getCommonServer() + "/image-notice/list";
    static final String GALVANO_EVENT_BANNER_API = GalvanoConfig.getCommonServer() + "/banner/list";
    static final String GALVANO_EVENT_CHECK_WEB_EXISTS_API = GalvanoConfig.getCommonServer() + "/event/exists";
    static final String GALVANO_EVENT_WEBVIEW_API = GalvanoConfig.getCommonServer() + "/event/go";
}
