/*
 * Robolectric tests of the whole update flow. A local JDK HttpServer serves a 200 KB patterned
 * APK, a MSG_SHOW_UPDATE message carrying a Bundle brings up UpdateManager's prompt, and button
 * clicks start real downloads that finish asynchronously. The download's results arrive through
 * the main looper, so the tests idle it and sleep in turns until a condition holds. The cases
 * cover the prompt for optional and mandatory offers, a full download ending in the install
 * Intent, a cancel partway through, and a refused connection followed by a retry that works.
 */
package com.quicksdk.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.quicksdk.config.Config;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * 200 KB, more than the 64 KB first part the server writes, so a download can be held partway
     * through.
     */
    private final byte[] apk = new byte[200 * 1024];
    /**
     * Counted down by the cancel test or by tearDown, so a held server exchange never waits
     * forever.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private boolean holdAfterFirstPart = false;
    private HttpServer server;
    private Activity activity;
    private UpdateManager updateManager;
    private File downloadDir;

    @Before
    public void setUp() {
        for (int i = 0; i < apk.length; i++) {
            // Byte i becomes i mod 256 after the cast, so a truncated or shifted file fails
            // assertArrayEquals.
            apk[i] = (byte) i;
        }
        Config.gameCode = "test";
        // Mounted storage, so that the external files folder the download uses is available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        updateManager = new UpdateManager(activity);
        // A throwaway downloader with no handler, used only to learn the download folder.
        downloadDir = new File(new ApkDownloader(activity, null).getDownloadDir());
    }

    @After
    public void tearDown() {
        release.countDown();
        if (server != null) {
            server.stop(0);
        }
    }

    private int serve(int port) throws Exception {
        // Port 0 lets the system pick a free port; the port actually bound is returned.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/game.apk", exchange -> {
            // The header declares the full 200 KB even when the body is held after the first part.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk, 0, 64 * 1024);
                out.flush();
                // When holding, the body stops after 64 KB until release fires, which leaves a
                // partial file for the cancel test.
                if (holdAfterFirstPart) {
                    release.await();
                }
                out.write(apk, 64 * 1024, apk.length - 64 * 1024);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared.
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Sends the offer as strings, with isMust "1" or "0". Idling the main looper runs the handler,
     * and the newest dialog is then the prompt.
     */
    private AlertDialog showUpdate(String isMust, int port) {
        Bundle data = new Bundle();
        data.putString("versionCode", "2");
        data.putString("versionUrl", "http://127.0.0.1:" + port + "/game.apk");
        data.putString("isMust", isMust);
        data.putString("updateTime", "2026-12-16");
        data.putString("versionName", "1.1.0");
        Message msg = updateManager.getHandler().obtainMessage(UpdateHandler.MSG_SHOW_UPDATE);
        msg.setData(data);
        msg.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep, about 10 s, idling the main looper each round so
        // that posted download events run.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private static boolean promptShowing(Dialog previous) {
        Dialog latest = ShadowDialog.getLatestDialog();
        // A new dialog that is visible and not the progress dialog means the prompt came back.
        return latest != previous && !(latest instanceof ProgressDialog) && latest.isShowing();
    }

    @Test
    public void promptShowsVersionAndLaterOnlyWhenNotMust() {
        // Port 1 is never contacted, because no button is clicked.
        AlertDialog must = showUpdate("1", 1);
        assertTrue(shadowOf(must).getMessage().toString().contains("1.1.0"));
        // No negative button is set for a mandatory offer, so the button is GONE.
        assertEquals(View.GONE, must.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(must).isCancelable());

        AlertDialog optional = showUpdate("0", 1);
        assertEquals(View.VISIBLE, optional.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void updateDownloadsAndStartsTheInstaller() throws Exception {
        showUpdate("0", serve(0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda hand back the started Intent.
        idleUntil(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);

        // versionCode 2 gives update_2.apk.
        File apkFile = new File(downloadDir, "update_2.apk");
        // kept in the app's own folder, which other apps cannot write
        assertTrue(apkFile.getPath().startsWith(activity.getExternalFilesDir(null).getPath()));
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        // The progress dialog must be dismissed by the time the installer starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(apkFile.getPath(), install[0].getData().getPath());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void cancelDeletesThePartialFileAndPromptsAgain() throws Exception {
        // Holds the server after 64 KB so the cancel lands partway through the download.
        holdAfterFirstPart = true;
        AlertDialog prompt = showUpdate("0", serve(0));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Waits for the partial file to exist, so the cancel has a real file to remove.
        idleUntil(() -> downloadDir.listFiles().length == 1);

        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        progress.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
        // the click reaches its listener through the main looper; only then may the rest arrive
        shadowOf(Looper.getMainLooper()).idle();
        // Letting the server finish means the downloader meets the cancel while data is still
        // arriving.
        release.countDown();
        idleUntil(() -> promptShowing(progress));
        assertFalse(progress.isShowing());
        // The partial file has been deleted.
        assertEquals(0, downloadDir.listFiles().length);
    }

    @Test
    public void failedDownloadPromptsAgainAndARetryWorks() throws Exception {
        int port;
        // Takes a free port and closes it again, so the first download's connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Mandatory offer: the prompt shown after the error must be a new dialog, not the old one
        // still showing.
        AlertDialog prompt = showUpdate("1", port);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> promptShowing(prompt));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(prompt, again);

        // Serves on the same port, so the retried URL now works.
        serve(port);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
    }
}
