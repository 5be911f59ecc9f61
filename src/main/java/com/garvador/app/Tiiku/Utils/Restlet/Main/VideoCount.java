/*
 * Records likes, dislikes, plays and comments on a video by POSTing small XML resource documents
 * to separate endpoints. It reads aggregate counts and a user's liked videos back with GETs. The
 * POST endpoints are their own ServerSetting.url values, while the count query is built from
 * Server.hostAddr. Writes report only the boolean from WebDataManager.writeContentFromPost, and
 * reads return null or an empty list when nothing usable arrives.
 */
package com.garvador.app.Tiiku.Utils.Restlet.Main;

import android.annotation.SuppressLint;

import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.WebDataManager;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.ServerSetting;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 视频统计（点赞、点踩、播放、评论）
 */
public class VideoCount {
    /**
     * These are instance fields, so each is resolved through ServerSetting.url whenever a
     * VideoCount is constructed.
     */
    private String postLikeURL = ServerSetting.url("http://203.0.113.10:8080/sqlrest/VIDEO_LIKE_LOG/");
    private String postDislikeURL = ServerSetting.url("http://203.0.113.10:8080/sqlrest/VIDEO_DISLIKE_LOG/");
    private String postPlayURL = ServerSetting.url("http://203.0.113.10:8080/sqlrest/PLAY_LOG/");
    private String postCommentURL = ServerSetting.url("http://203.0.113.10:8080/sqlrest/VIDEO_COMMENT_LOG/");
    private String getCountInfo
            = Server.hostAddr + "/" + "VideoInfo" + "/" + "CountInfo";
    private String getUserLikedVideo
            = ServerSetting.url("http://203.0.113.10:8080/sqlrest/USER_LIKE_LOG/");

    /**
     * 点赞
     *
     * @param ccVideoID ccVideoID
     * @param usrIndex  usrIndex
     * @return 成功为 true
     */
    @SuppressLint("SimpleDateFormat")
    public boolean likeVideo(String ccVideoID, int usrIndex) {
        try {
            // Like and dislike send the same two-element body and differ only in their target URL.
            String content = "<resource><A_VIDEO_ID>" + ccVideoID + "</A_VIDEO_ID><USER_INDEX>" + usrIndex + "</USER_INDEX></resource>";
            if (WebDataManager.writeContentFromPost(postLikeURL, content)) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 点靠
     *
     * @param ccVideoID ccVideoID
     * @param usrIndex  usrIndex
     * @return 成功为 true
     */
    @SuppressLint("SimpleDateFormat")
    public boolean dislikeVideo(String ccVideoID, int usrIndex) {
        try {
            String content = "<resource><A_VIDEO_ID>" + ccVideoID + "</A_VIDEO_ID><USER_INDEX>" + usrIndex + "</USER_INDEX></resource>";
            if (WebDataManager.writeContentFromPost(postDislikeURL, content)) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 播放
     *
     * @param ccVideoID ccVideoID
     * @param usrIndex  usrIndex
     * @param videoStart start
     * @param videoEnd end
     * @param isComplete isComplete
     * @return 成功为 true
     */
    @SuppressLint("SimpleDateFormat")
    public boolean playVideo(String ccVideoID, int usrIndex, int videoStart, int videoEnd, int isComplete) {
        try {
            // The play body lists the user index first and uses VIDEO_ID rather than A_VIDEO_ID.
            // isComplete is sent as whatever int the caller passes.
            String content = "<resource><USER_INDEX>" + usrIndex + "</USER_INDEX>"
                    + "<VIDEO_ID>" + ccVideoID + "</VIDEO_ID>"
                    + "<START>" + videoStart + "</START>"
                    + "<END>" + videoEnd + "</END>"
                    + "<IS_COMPLETE>" + isComplete + "</IS_COMPLETE></resource>";
            if (WebDataManager.writeContentFromPost(postPlayURL, content)) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 评论
     *
     * @param usrIndex  usrIndex
     * @param ccVideoID ccVideoID
     * @param comment   comment
     * @return 成功为 true
     */
    public boolean commentVideo(int usrIndex, String ccVideoID, String comment) {
        try {
            String content = "<resource>" +
                    "<VIDEO_ID>" + ccVideoID + "</VIDEO_ID>" +
                    "<USER_INDEX>" + usrIndex + "</USER_INDEX>" +
                    "<COMMENT>" + escapeXml(comment) + "</COMMENT>" +
                    "</resource>";
            if (WebDataManager.writeContentFromPost(postCommentURL, content)) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 转义用户文本中的 XML 特殊字符，null 原样返回
     */
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // '&' must be replaced first, since replacing it last would turn the '&lt;' produced for
        // '<' into '&amp;lt;'.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 视频点赞点靠，播放评论，查询
     *
     * @param ccVideoID CCVideoID
     * @return int[]{PlayCount = times, LikeCount = like, TrampleCount = trample, EvaluateCount = evaluate}（服务器按此顺序回答）
     */
    public int[] getCountInfo(String ccVideoID) {
        int[] datas = null;
        try {
            StringBuffer response = WebDataManager.readContentFromGet(getCountInfo + "?vid=" + ccVideoID);
            if (response != null && response.length() != 0) {
                // The body is expected as four key=value pairs joined by '&'; e.g.
                // "times=12&like=3&trample=0&evaluate=1" yields {12, 3, 0, 1}. Keys are not
                // checked, so the array follows the order the server sends.
                String[] counts = response.toString().split("&");
                // Any count other than exactly four leaves datas null, the same result as an empty
                // body or an I/O failure.
                if (counts != null && counts.length == 4) {
                    datas = new int[counts.length];
                    for (int ii = 0; ii < datas.length; ii++) {
                        // split("=")[1] keeps only the text between the first '=' and the next
                        // one, if any.
                        datas[ii] = Integer.valueOf(counts[ii].split("=")[1]);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * 用户点赞的视频 List
     *
     * @param usrIndex 用户ID
     * @param category 分类ID
     * @return VideoID List
     */
    public ArrayList<String> getUserLikedVideo(int usrIndex, int category) {
        ArrayList<String> datas;
        try {
            // The user index is appended directly as the last path segment of the liked-video
            // resource.
            StringBuffer response = WebDataManager.readContentFromGet(getUserLikedVideo + usrIndex);
            // xmlParse collects the VIDEO_ID values from the returned XML. An I/O failure instead
            // yields an empty list, not null.
            datas = WebDataManager.xmlParse("VIDEO_ID", response.toString());
        } catch (IOException e) {
            e.printStackTrace();
            datas = new ArrayList<String>();
        }
        return datas;
    }
}
