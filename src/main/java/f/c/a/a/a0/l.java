/*
 * Provides static no-op bodies for each DownloadManager.Listener callback. Each one takes the
 * listener as an explicit first parameter, followed by that callback's own arguments. Every method
 * ignores all of its arguments and returns at once, so a listener that sends a callback here gets
 * do-nothing behavior for it.
 */
package f.c.a.a.a0;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.Requirements;

/**
 * Final and made only of static members, so it is never instantiated.
 */
public final class l {
    public static void $default$onInitialized(DownloadManager.Listener _this, DownloadManager downloadManager) {

    }
    public static void $default$onDownloadChanged(DownloadManager.Listener _this, DownloadManager downloadManager, Download download) {

    }

    public static void $default$onDownloadRemoved(DownloadManager.Listener _this, DownloadManager downloadManager, Download download) {

    }

    public static void $default$onDownloadsPausedChanged(DownloadManager.Listener _this, DownloadManager downloadManager, boolean downloadsPaused) {

    }

    public static void $default$onIdle(DownloadManager.Listener _this, DownloadManager downloadManager) {

    }

    public static void $default$onWaitingForRequirementsChanged(DownloadManager.Listener _this,
                                                                DownloadManager downloadManager,
                                                                boolean waitingForRequirements) {

    }

    /**
     * notMetRequirements is accepted but unused, like every other argument.
     */
    public static void $default$onRequirementsStateChanged(
            DownloadManager.Listener _this,
            DownloadManager downloadManager,
            Requirements requirements,
            int notMetRequirements) {

    }
}
