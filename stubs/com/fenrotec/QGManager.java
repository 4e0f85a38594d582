// Stand-in for the host game SDK's user manager: the signed-in user's uid, user name and OAID,
// set by the host part.
package com.fenrotec;

public class QGManager {
    private static String uid;
    private static String userName;
    private static String oaid;

    public static void setUser(String userId, String name, String deviceOaid) {
        uid = userId;
        userName = name;
        oaid = deviceOaid;
    }

    public static String getUID() {
        return uid;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getOaid() {
        return oaid;
    }
}
