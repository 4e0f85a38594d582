package example;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.fenrotec.QGManager;
import com.fenrotec.constant.Constant;
import com.fenrotec.entity.QGOrderInfo;
import com.fenrotec.plugin.PluginStatus;
import com.fenrotec.plugin.bytedance.AfterInitPlugin;
import com.fenrotec.plugin.bytedance.OnPayPlugin;
import com.fenrotec.plugin.bytedance.OnRegistPlugin;
import com.quicksdk.config.Config;
import com.quicksdk.update.UpdateHandler;
import com.quicksdk.update.UpdateManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part, and no more: meta-data switching every SDK on, a signed-in user, the three
 * plug-ins called as the host calls them, then an update from a file served on 127.0.0.1 through
 * the prompt's "update" button to the install Intent. Run: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle meta = new Bundle();
        // The same key and value pairs as PluginsTest.ALL_ON; each pair becomes one meta-data
        // string.
        String[][] values = {{"tt_appid", "620001"}, {"gdt_userActionSetId", "1100001"},
                {"gdt_appSecretKey", "gdt-secret"}, {"ks_appId", "88001"}, {"ks_appName", "demo"},
                {"ks_channel", "ks"}, {"shushu_appid", "ss-app"}, {"shushu_serverUrl", "https://ss.example"},
                {"baidu_id", "bd-1"}, {"access_token", "gravity-token"}, {"TAP_ID", "tap-1"},
                {"AD_APP_ID", "adp-1"}};
        for (String[] kv : values) {
            meta.putString(kv[0], kv[1]);
        }
        // Replacing the package's meta-data is how the plug-ins see these keys.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = meta;
        Constant.CHANNEL_ID = "demo-channel";
        Constant.OAID = "oaid-10001";
        QGManager.setUser("10001", "player", "oaid-10001");

        PluginStatus status = new PluginStatus();
        new AfterInitPlugin().callPlugin(activity, status);
        new OnRegistPlugin().callPlugin(activity, status, "10001");
        // Unlike the tests, pay gets a QGOrderInfo whose amount matches the amount string.
        QGOrderInfo order = new QGOrderInfo();
        order.setAmount("6.5");
        new OnPayPlugin().callPlugin(activity, status, order, "order-1", "6.5");

        // Port 0 lets the system choose; the bound port is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] apk = new byte[300 * 1024];
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // A zero-filled body; its content is not checked, and only the file size is
                // printed.
                out.write(apk);
            }
        });
        server.start();
        try {
            Config.gameCode = "demo";
            UpdateManager updateManager = new UpdateManager(activity);
            Bundle version = new Bundle();
            version.putString("versionCode", "2");
            version.putString("versionUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
            // Optional offer, so the prompt also has a later button.
            version.putString("isMust", "0");
            version.putString("updateTime", "2026-12-16");
            version.putString("versionName", "1.1.0");
            Message msg = updateManager.getHandler().obtainMessage(UpdateHandler.MSG_SHOW_UPDATE);
            msg.setData(version);
            msg.sendToTarget();
            // Idling runs the handler message that shows the prompt.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            System.out.println("prompt: " + shadowOf(prompt).getMessage());
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent install = null;
            // Up to 500 rounds of a 10 ms sleep and a looper idle, about 5 s, for the download to
            // finish and the installer to start.
            for (int i = 0; i < 500 && install == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull(install);
            System.out.println("install: " + install + " file size " + new java.io.File(install.getData().getPath()).length());
        } finally {
            // Stops the server even when the assertion fails.
            server.stop(0);
        }
    }
}
