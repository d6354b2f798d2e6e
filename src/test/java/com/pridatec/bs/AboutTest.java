/*
 * Drives the About screen through its update check, the download and the install offer, and
 * through its Help and State pages. Tapping the version number opens a dialog, and choosing
 * download enqueues a DownloadManager request whose id the screen keeps in mDownloadId. The test
 * sets that request's status through the Robolectric shadow, and the screen's progress polling
 * (the runnable posted on handler1) turns the status into text, toasts and the install intent. The
 * second test checks that a failed download, and leaving the screen mid-download, leave no polling
 * callback behind. The third test checks that Help and State load bundled HTML and return result
 * codes 20 and 21.
 */
package com.pridatec.bs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

public class AboutTest extends AppTestCase {

    @Test
    public void aboutFindsNewVersionDownloadsItAndOffersInstall() throws Exception {
        KqFowMainActivity main = loginAs("1001");
        click(main, R.id.kqfowmain_tab_settings);
        click(main, R.id.about);
        About about = startedFrom(main, About.class);
        // Waits until the logo has a drawable, so that the version tap only happens after the
        // screen has set its logo.
        waitFor(() -> ((ImageView) about.findViewById(R.id.imglogin)).getDrawable() != null);
        click(about, R.id.aboutvernumber);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.description)).startsWith("新版本：2.1.0\n"));
        pick("立即下载");

        // The request is looked up by the id the screen stored, so the test inspects exactly the
        // download the screen enqueued; its URI must be the screen's FileUrl.
        DownloadManager.Request request = shadowOf((DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(about.mDownloadId);
        ShadowDownloadManager.ShadowRequest download = shadowOf(request);
        assertEquals(about.FileUrl, download.getUri().toString());
        // A running request that reports no bytes yet must show as 0% with the progress bar
        // visible.
        download.setStatus(DownloadManager.STATUS_RUNNING);
        waitFor(() -> text(about, R.id.result).equals("0%"));
        assertEquals(View.VISIBLE, about.findViewById(R.id.downloadbar).getVisibility());

        // Points the finished download at an existing empty file in the cache directory, so the
        // success path has a local file to hand to the installer.
        File apk = new File(about.getCacheDir(), "E7HR.apk");
        apk.createNewFile();
        request.setDestinationUri(Uri.fromFile(apk));
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        PackageManager pm = about.getPackageManager();
        // The installed package and the downloaded archive get the same package name and the same
        // one-entry signature array, so the archive counts as matching when the install is
        // confirmed.
        Signature[] signatures = { new Signature("0102") };
        shadowOf(pm).getInternalMutablePackageInfo(about.getPackageName()).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = about.getPackageName();
        archive.signatures = signatures;
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // Confirming must start an intent with the APK MIME type whose data is the downloaded
        // file's URI.
        pick("确定");
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
    }

    @Test
    public void failedDownloadEndsPollingAndLeavingDuringDownloadStopsIt() {
        KqFowMainActivity main = loginAs("1001");
        click(main, R.id.kqfowmain_tab_settings);
        click(main, R.id.about);
        // Built through a controller instead of startedFrom so the test can later pause, stop and
        // destroy the screen itself.
        ActivityController<About> screen = Robolectric.buildActivity(About.class, shadowOf(main).getNextStartedActivity()).setup();
        About about = screen.get();
        waitFor(() -> ((ImageView) about.findViewById(R.id.imglogin)).getDrawable() != null);
        click(about, R.id.aboutvernumber);
        pick("立即下载");
        DownloadManager dm = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
        // A failed status must produce the failure toast and take the polling runnable off
        // handler1.
        shadowOf(shadowOf(dm).getRequest(about.mDownloadId)).setStatus(DownloadManager.STATUS_FAILED);
        waitToast("下载失败");
        assertFalse(about.handler1.hasCallbacks(about.runnable));

        // A second download from the same screen must post the polling runnable again.
        click(about, R.id.aboutvernumber);
        pick("立即下载");
        assertTrue(about.handler1.hasCallbacks(about.runnable));
        // The back press asks for confirmation, and ok() accepts it. After the lifecycle ends, no
        // polling callback may remain.
        click(about, R.id.RelativeLayoutabout_back_btn);
        ok();
        screen.pause().stop().destroy();
        assertFalse(about.handler1.hasCallbacks(about.runnable));
    }

    @Test
    public void helpAndStateShowTheirPagesAndReturnTheirCodes() throws Exception {
        // Built on its own without logging in, since these pages only show local assets.
        About about = Robolectric.buildActivity(About.class).setup().get();
        click(about, R.id.help);
        Help help = startedFrom(about, Help.class);
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.help_view)).getLastLoadedUrl());
        click(help, R.id.RelativeLayouthelp_back_btn);
        // The back button of Help sets result code 20, and the back button of State sets 21.
        assertEquals(20, shadowOf(help).getResultCode());
        click(about, R.id.state);
        State state = startedFrom(about, State.class);
        assertEquals("file:///android_asset/state.html", shadowOf((WebView) state.findViewById(R.id.state_view)).getLastLoadedUrl());
        click(state, R.id.RelativeLayoutstate_back_btn);
        assertEquals(21, shadowOf(state).getResultCode());
        // Both bundled pages must exist and be non-empty, so the loaded URLs point at real
        // content.
        assertTrue(about.getAssets().open("help.html").available() > 0 && about.getAssets().open("state.html").available() > 0);
    }
}
