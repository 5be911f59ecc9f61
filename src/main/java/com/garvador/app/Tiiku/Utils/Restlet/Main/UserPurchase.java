/*
 * Queries and extends how long a user keeps access to purchased sub-categories, using signed GET
 * requests to the UserPurchase endpoints. Every request appends a signature over its full query,
 * computed with Tools.key. The credential-based calls also send a token from
 * Tools.getSignature(usrID, usrPsw) as psw. Day counts come back as plain integers in the response
 * body, and an empty reply or I/O failure becomes -1 or false.
 */
package com.garvador.app.Tiiku.Utils.Restlet.Main;

import android.annotation.SuppressLint;

import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.Tools;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.WebDataManager;

import java.io.IOException;

/**
 * 用户购买的科目及其过期时间
 */
public class UserPurchase {
    /**
     * These URLs are static, so they are fixed from Server.hostAddr when the class is first
     * initialized and are shared by every instance.
     */
    private static String addMoreDateURL //增加时间
            = Server.hostAddr + "/" + "UserPurchase/AddMoreDate?";
    private static String addMoreDateMultURL //增加时间
            = Server.hostAddr + "/" + "UserPurchase/AddMoreDateMult?";
    private static String getURL //用户的过期时间
            = Server.hostAddr + "/" + "UserPurchase/CheckIsNotExpired?";

    /**
     * 获取用户过期时间
     *
     * @param usrID             用户ID
     * @param usrPsw            用户密码
     * @param categoryID        分类 ID
     * @param subCategoryID     子分类 ID
     * @return 返回过期时间
     */
    @SuppressLint("SimpleDateFormat")
    public int getExpiredDayCount(String usrID, String usrPsw, int categoryID, int subCategoryID) {
        // Sends a single sub-category as sc, while both add methods send scs.
        String checkURL = getURL + "id=" + usrID + "&psw=" + Tools.getSignature(usrID, usrPsw) + "&c=" + categoryID + "&sc=" + subCategoryID;
        String requestUrl = checkURL + "&signature=" + Tools.getSignature(checkURL, Tools.key);
        try {
            StringBuffer sss = WebDataManager.readContentFromGet(requestUrl);
            if (sss != null && sss.length() > 0) {
                // -1 here and in the overload below means an empty body or a failed request, so it
                // cannot be told apart from a server reply of "-1".
                return Integer.valueOf(sss.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取用户过期时间
     *
     * @param usrIndex      用户标识
     * @param categoryID    分类 ID
     * @param subCategoryID 子分类 ID
     * @return 返回过期时间
     */
    public int getExpiredDayCount(int usrIndex, int categoryID, int subCategoryID) {
        // This overload identifies the user by index alone and sends no psw token. It calls the
        // same CheckIsNotExpired endpoint as the overload above.
        String checkURL = getURL + "id=" + usrIndex + "&c=" + categoryID + "&sc=" + subCategoryID;
        String requestUrl = checkURL + "&signature=" + Tools.getSignature(checkURL, Tools.key);
        try {
            StringBuffer sss = WebDataManager.readContentFromGet(requestUrl);
            if (sss != null && sss.length() > 0) {
                return Integer.valueOf(sss.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 添加时间
     *
     * @param usrID         用户 ID
     * @param usrPsw        用户密码
     * @param categoryID    分类 ID
     * @param subCategoryID 子分类 ID
     * @param dayCount      要添加的天数
     * @return 成功添加为 true
     */
    public boolean addMoreDate(String usrID, String usrPsw, int categoryID, String subCategoryID, int dayCount) {
        boolean isSuccess = false;
        // dayCount is sent as dc, the same key that addMoreDateMult uses for its string of counts.
        String addURL = addMoreDateURL + "id=" + usrID + "&psw=" + Tools.getSignature(usrID, usrPsw) + "&c=" + categoryID + "&scs=" + subCategoryID + "&dc=" + dayCount;
        String requestUrl = addURL + "&signature=" + Tools.getSignature(addURL, Tools.key);
        try {
            StringBuffer sss = WebDataManager.readContentFromGet(requestUrl);
            if (sss != null && sss.length() > 0) {
                int time = Integer.valueOf(sss.toString());
                // Success means the server replied with a positive integer: "30" gives true, while
                // "0" or "-1" gives false.
                if (time > 0) {
                    isSuccess = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 添加时间 Multi
     *
     * @param usrID         用户 ID
     * @param usrPsw        用户密码
     * @param categoryID    分类 ID
     * @param subCategoryID 子分类 ID
     * @param dayCounts     要添加的天数
     * @return 成功添加为 true
     */
    public boolean addMoreDateMult(String usrID, String usrPsw, int categoryID, String subCategoryID, String dayCounts) {
        boolean isSuccess = false;
        // Same as addMoreDate but sent to the AddMoreDateMult endpoint, with dc carrying the
        // caller's dayCounts string unchanged.
        String addURL = addMoreDateMultURL + "id=" + usrID + "&psw=" + Tools.getSignature(usrID, usrPsw) + "&c=" + categoryID + "&scs=" + subCategoryID + "&dc=" + dayCounts;
        String requestUrl = addURL + "&signature=" + Tools.getSignature(addURL, Tools.key);
        try {
            StringBuffer sss = WebDataManager.readContentFromGet(requestUrl);
            if (sss != null && sss.length() > 0) {
                int time = Integer.valueOf(sss.toString());
                if (time > 0) {
                    isSuccess = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
