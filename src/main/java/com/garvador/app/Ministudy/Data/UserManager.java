/*
 * Implements the account operations over the UserSign, UserPurchase and UserTime clients. Sign-up
 * and sign-in turn a returned uid into a new User, or into null plus a message kept for
 * getErrorInfo. userById and parseUser always return null after setting their message.
 * getUserVIPData fills the time fields of a User already obtained.
 */
package com.garvador.app.Ministudy.Data;

import com.garvador.app.Tiiku.Utils.Restlet.Main.UserPurchase;
import com.garvador.app.Tiiku.Utils.Restlet.Main.UserTime;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.UserSign;

public class UserManager implements UserManagerInterface {

    /**
     * Keeps the last failure message and is not reset on success, so it is meaningful only right
     * after a null result.
     */
    private String errorInfo = "";

    public User userReg(String userName, String telNo, String passWord, int catid) {
        User user;

        UserSign sign = new UserSign();
        // telNo is not passed on; the category id is sent as a string.
        int uid = sign.userSignUp(userName, passWord, catid + "");

        // -1 from the service marks failure; any other value becomes the new user's id.
        if (uid != -1) {
            user = new User();
            user.id = uid;
            user.headImg = null;
            user.category = catid + "";
            user.vip = 0;
            user.nickName = null;
        } else {
            user = null;
            errorInfo = "用户名已被使用";
        }

        return user;
    }

    public User userVerification(String userName, String passWord) {
        User user;

        UserSign sign = new UserSign();
        int uid = sign.userSignIn(userName, passWord);

        if (uid != -1) {
            user = new User();
            user.id = uid;
            user.headImg = null;
            user.vip = 0;
            user.nickName = null;
        } else {
            user = null;
            errorInfo = "账号或密码错误";
        }

        return user;
    }

    public User userById(int id) {
        User user = null;
        errorInfo = "验证发生错误";
        return user;
    }

    public User parseUser(String json) {
        User user = null;
        errorInfo = "解析错误";
        return user;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public boolean getUserVIPData(User user, int cat, int sub) {
        UserPurchase purchase = new UserPurchase();
        int dayCount = purchase.getExpiredDayCount(user.id, cat, sub);

        // More than one day left gives positive seconds, e.g. 3 days → 3 * 86400 = 259200. The
        // product is int arithmetic, widened to long only after it is computed.
        if (dayCount > 1) {
            user.vip = 0;
            user.totalTimeSecond = dayCount * 24 * 60 * 60;
        } else {
            // a negative value holds the time already spent
            UserTime time = new UserTime();
            user.vip = 0;
            // Negating the absolute value makes the stored number negative or zero whatever sign
            // the service returns.
            user.totalTimeSecond = -Math.abs(time.getTotalTime(user.id, cat, sub));
        }

        // Returns true in both branches, and vip is set to 0 either way.
        return true;
    }
}
