/*
 * Sends signed GET requests to the server's order endpoints to create an order, mark it finished
 * and read its status. Each method builds a query from the user ID, a credential token from
 * Tools.getSignature(usrID, usrPsw) and its own parameters. It then appends a signature over that
 * whole URL using Tools.key and reads the reply body through WebDataManager. Empty replies and I/O
 * failures come back as -1, false or an empty string, not as exceptions.
 */
package com.garvador.app.Tiiku.Utils.Restlet.Main;

import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.Tools;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.WebDataManager;

import java.io.IOException;

/**
 * 交易
 */
public class Trade {
    /**
     * Each prefix ends in '?', so the first parameter is appended without a separator. The
     * prefixes are read from Server.hostAddr each time a Trade is constructed.
     */
    private final String createOrderURL
            = Server.hostAddr + "/" + "Trade/Order/Create?";
    private final String finishOrderURL
            = Server.hostAddr + "/" + "Trade/Order/Finish?";
    private final String getOrderStatuURL
            = Server.hostAddr + "/" + "Trade/Order/GetOrderStatu?";

    public Trade() {

    }

    /**
     * 创建订单
     *
     * @param usrID           用户ID
     * @param usrPsw          用户密码
     * @param categoryID      分类 ID
     * @param subCategoryIDs  子分类 ID
     * @param datesOfPurchase 各个子分类的购买时间
     * @return 订单号
     */
    public int createOrder(String usrID, String usrPsw, int categoryID, String subCategoryIDs, String datesOfPurchase) {
        String getURL = createOrderURL + "id=" + usrID + "&psw=" + Tools.getSignature(usrID, usrPsw) + "&c=" + categoryID + "&scs=" + subCategoryIDs + "&dc=" + datesOfPurchase;
        // The signature covers every character of getURL, so each parameter must be added before
        // this line; anything appended afterwards would not be signed.
        String requestUrl = getURL + "&signature=" + Tools.getSignature(getURL, Tools.key);
        try {
            StringBuffer sss = WebDataManager.readContentFromGet(requestUrl);
            if (sss != null && sss.length() > 0) {
                // The body is read as a decimal order number, e.g. "1024" gives 1024.
                return Integer.valueOf(sss.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 完成订单
     *
     * @param usrID   用户ID
     * @param usrPsw  用户密码
     * @param orderID 订单号
     * @return 完成订单成功 && true
     */
    public boolean finishOrder(String usrID, String usrPsw, int orderID) {
        boolean isSuccess = false;
        String getURL = finishOrderURL + "id=" + usrID + "&psw=" + Tools.getSignature(usrID, usrPsw) + "&orderNo=" + orderID;
        String requestUrl = getURL + "&signature=" + Tools.getSignature(getURL, Tools.key);
        try {
            StringBuffer sss = WebDataManager.readContentFromGet(requestUrl);
            // Only a body exactly equal to "success" counts, so "Success" or "success\n" yields
            // false.
            if (sss != null && sss.length() > 0 && sss.toString().equals("success")) {
                isSuccess = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 订单状态
     *
     * @param usrID   用户ID
     * @param usrPsw  用户密码
     * @param orderID 订单号
     * @return 订单状态
     */
    public String getOrderStatu(String usrID, String usrPsw, int orderID) {
        String getURL = getOrderStatuURL + "id=" + usrID + "&psw=" + Tools.getSignature(usrID, usrPsw) + "&orderNo=" + orderID;
        String requestUrl = getURL + "&signature=" + Tools.getSignature(getURL, Tools.key);
        try {
            StringBuffer sss = WebDataManager.readContentFromGet(requestUrl);
            if (sss != null && sss.length() > 0) {
                return sss.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Empty and failed replies both return an empty string, never null.
        return "";
    }
}
