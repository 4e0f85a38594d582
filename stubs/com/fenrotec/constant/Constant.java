// Stand-in for the host game SDK's constants: the channel id and the device OAID, set by the host.
package com.fenrotec.constant;

public class Constant {
    public static String CHANNEL_ID = "";
    public static String OAID = "";
}
