/*
 * Holds one shared java.util.Timer for each auto-refreshing area of the interface: dashboard side
 * bar, tags and alerts, instance view, list, side bar and tags, databases by activity and by size,
 * alerts, and explorer. Each getter creates its timer on the first call and returns that same
 * object until cancelTimers runs. The fields are static, so every caller in the JVM shares the
 * same timers. cancelTimers stops all eleven and sets them back to null, so the next getter call
 * builds a fresh Timer rather than handing out a cancelled one.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import java.util.Timer;

public class AutoRefreshAction {
    /**
     * Each field stays null until its getter first runs and becomes null again after cancelTimers.
     */
    private static Timer DashboardSideTimer;
    private static Timer DashboardSideTagsTimer;
    private static Timer DashboardAlertsTimer;
    private static Timer InstanceViewTimer;
    private static Timer InstanceListTimer;
    private static Timer InstanceSideBarTimer;
    private static Timer InstanceSideBarTagsTimer;
    private static Timer DBByAtivityTimer;
    private static Timer DBBySizeTimer;
    private static Timer AlertTimer;
    private static Timer ExplorerTimer;

    /**
     * Returns the timer held in DashboardSideTimer, even though the getter name says SideBar.
     */
    public static Timer getDashboardSideBarTimer() {
        if (DashboardSideTimer == null) {
            DashboardSideTimer = new Timer();
        }
        return DashboardSideTimer;
    }

    public static Timer getDashboardSideTagsTimer() {
        if (DashboardSideTagsTimer == null) {
            DashboardSideTagsTimer = new Timer();
        }
        return DashboardSideTagsTimer;
    }

    public static Timer getDashboardAlertsTimer() {
        if (DashboardAlertsTimer == null) {
            DashboardAlertsTimer = new Timer();
        }
        return DashboardAlertsTimer;
    }

    public static Timer getInstanceViewTimer() {
        if (InstanceViewTimer == null) {
            InstanceViewTimer = new Timer();
        }
        return InstanceViewTimer;
    }

    public static Timer getInstanceListTimer() {
        if (InstanceListTimer == null) {
            InstanceListTimer = new Timer();
        }
        return InstanceListTimer;
    }

    public static Timer getInstanceSideBarTimer() {
        if (InstanceSideBarTimer == null) {
            InstanceSideBarTimer = new Timer();
        }
        return InstanceSideBarTimer;
    }

    public static Timer getInstanceSideBarTagsTimer() {
        if (InstanceSideBarTagsTimer == null) {
            InstanceSideBarTagsTimer = new Timer();
        }
        return InstanceSideBarTagsTimer;
    }

    /**
     * The name DBByAtivity is used as it stands in both the field and the getter.
     */
    public static Timer getDBByAtivityTimer() {
        if (DBByAtivityTimer == null) {
            DBByAtivityTimer = new Timer();
        }
        return DBByAtivityTimer;
    }

    public static Timer getDBBySizeTimer() {
        if (DBBySizeTimer == null) {
            DBBySizeTimer = new Timer();
        }
        return DBBySizeTimer;
    }

    public static Timer getAlertTimer() {
        if (AlertTimer == null) {
            AlertTimer = new Timer();
        }
        return AlertTimer;
    }

    public static Timer getExplorerTimer() {
        if (ExplorerTimer == null) {
            ExplorerTimer = new Timer();
        }
        return ExplorerTimer;
    }

    /**
     * A cancelled java.util.Timer throws IllegalStateException if asked to schedule again. Each
     * field is therefore set to null after cancel, so getters recreate it. Fields that are already
     * null are skipped, which makes repeated calls harmless.
     */
    public static void cancelTimers() {
        if (DashboardSideTimer != null) {
            DashboardSideTimer.cancel();
            DashboardSideTimer = null;
        }
        if (DashboardSideTagsTimer != null) {
            DashboardSideTagsTimer.cancel();
            DashboardSideTagsTimer = null;
        }
        if (InstanceViewTimer != null) {
            InstanceViewTimer.cancel();
            InstanceViewTimer = null;
        }
        if (InstanceListTimer != null) {
            InstanceListTimer.cancel();
            InstanceListTimer = null;
        }
        if (InstanceSideBarTimer != null) {
            InstanceSideBarTimer.cancel();
            InstanceSideBarTimer = null;
        }
        if (InstanceSideBarTagsTimer != null) {
            InstanceSideBarTagsTimer.cancel();
            InstanceSideBarTagsTimer = null;
        }
        if (DBByAtivityTimer != null) {
            DBByAtivityTimer.cancel();
            DBByAtivityTimer = null;
        }
        if (DBBySizeTimer != null) {
            DBBySizeTimer.cancel();
            DBBySizeTimer = null;
        }
        if (AlertTimer != null) {
            AlertTimer.cancel();
            AlertTimer = null;
        }
        if (DashboardAlertsTimer != null) {
            DashboardAlertsTimer.cancel();
            DashboardAlertsTimer = null;
        }
        if (ExplorerTimer != null) {
            ExplorerTimer.cancel();
            ExplorerTimer = null;
        }
    }
}
