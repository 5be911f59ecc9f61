/*
 * Looks up video details: whether a video is free, its download path, its CCID from an MD5 and a
 * password, and a play address from an external video service. The first three are plain GETs to
 * Server.hostAddr endpoints that return the body text. The play-address request carries a key from
 * Encode.encrypt, computed over the same handler and data pairs that go into its query. Failures
 * come back as false or null.
 */
package com.garvador.app.Tiiku.Utils.Restlet.Main;

import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.WebDataManager;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.ServerSetting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频信息
 */
public class VideoInfo {
    /**
     * Ends in '?', so the handler parameter is appended without a separator.
     */
    private String getVideoPlayURL
            = ServerSetting.url("http://www.video-platform.example/externalService/call.do?");
    private String getVideoDVDPath = Server.hostAddr + "/" + "VideoInfo" + "/" + "GetDVDPath";
    private String checkVideoIsFree = Server.hostAddr + "/" + "VideoInfo" + "/" + "CheckIsFree";
    private String getVideoCCID = Server.hostAddr + "/" + "VideoInfo" + "/" + "GetVideoCCID";

    public VideoInfo() {
    }

    /**
     * 验证视频是否为免费视频
     *
     * @param videoID 视频ID
     * @return 免费为 true
     */
    public boolean checkIsFree(String videoID) {
        boolean isFree = false;
        try {
            StringBuffer sss = WebDataManager.readContentFromGet(checkVideoIsFree + "?vid=" + videoID);
            if (sss != null && sss.length() != 0) {
                // Any non-empty reply other than "0" counts as free, so "1" and "yes" both give
                // true. An empty or failed reply leaves false.
                if (!sss.toString().equals("0")) {
                    isFree = true;
                } else {
                    isFree = false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isFree;
    }

    /**
     * 获取视频下载地址
     *
     * @param videoID 视频ID
     * @return DVDPath
     */
    public String getDVDPath(String videoID) {
        try {
            StringBuffer response = WebDataManager.readContentFromGet(getVideoDVDPath + "?vid=" + videoID);
            // An empty body maps to null, the same result as a failed request.
            if (response.length() != 0) {
                return response.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取CCID
     *
     * @param ccidMD5  CCID 的 MD5
     * @param password Password
     * @return CCID
     */
    public String getVideoCCID(String ccidMD5, String password) {
        try {
            StringBuffer response = WebDataManager.readContentFromGet(getVideoCCID + "?md5=" + ccidMD5 + "&psw=" + password);
            if (response.length() != 0) {
                return response.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取视频播放地址
     *
     * @param ccid CCID
     * @return VideoPlayURL
     */
    public String getVideoPlayURL(String ccid) {
        Encode.NameValuePair handler = new Encode.NameValuePair("handler", "GetPlayerAddressByCCID");
        ArrayList<Encode.NameValuePair> list = new ArrayList<Encode.NameValuePair>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("ccid", ccid);
        // The data pair and the data query value are both jsonObject.toString(), e.g.
        // {"ccid":"abc"}, so the hashed value matches the value sent.
        JSONObject jsonObject = new JSONObject(map);
        Encode.NameValuePair data = new Encode.NameValuePair("data", jsonObject.toString());
        list.add(handler);
        list.add(data);
        // The key is computed over handler then data, in list order. The query below must carry
        // the same handler name and data string, or the key will not match them.
        String md5 = Encode.encrypt(list);

        //1.拼接URL
        String getURL = getVideoPlayURL;
        getURL += "handler=GetPlayerAddressByCCID";
        getURL += "&http-security-key=" + md5;
        getURL += "&data=" + jsonObject.toString();
        try {
            StringBuffer response = WebDataManager.readContentFromGet(getURL);
            if (response != null) {
                JSONObject result = new JSONObject(response.toString());
                // The reply is JSON whose boolean "s" gates the result. A missing "s" or "data"
                // field throws JSONException, and the method returns null.
                if (result.getBoolean("s")) {
                    return result.getString("data");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
