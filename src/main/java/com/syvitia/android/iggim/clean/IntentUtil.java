/*
 * Starts the trash-clean list, animation and result screens, putting the origin (extra_from), the
 * cleaned size and the first high-risk-scan flag into each Intent. startTrashListWithFlags also
 * owns the stored key_boolean_is_first_risk_scaning flag, turning it off after its first use.
 */
package com.syvitia.android.iggim.clean;

import android.content.Context;
import android.content.Intent;

import com.syvitia.common.MLog;
import com.syvitia.im.core.module.system.KeyValMng;

import java.util.ArrayList;

public class IntentUtil {

    /**
     * 跳转到垃圾清理结果界面
     *
     * @param context
     * @param fromWhere 哪个界面跳转过来的
     * @param size
     */
    public static void startTrashResult(Context context,
                                        int fromWhere,
                                        long size) {
        // No FLAG_ACTIVITY_NEW_TASK is added here, unlike startTrashAnimation, so the result
        // screen opens in the caller's task.
        Intent resultIntent = new Intent(context, TrashCleanResultActivity.class);
        resultIntent.putExtra("extra_from", fromWhere);
        resultIntent.putExtra("intent_trash_result_size", size);

        context.startActivity(resultIntent);
    }

    /**
     * 跳转到垃圾清理动画界面
     *
     * @param context
     * @param trashList
     * @param totalCleanSize
     * @param toBigfiles
     * @param extra_from      哪个界面跳转过来的
     * @param isFirstRiskScaning
     */
    public static void startTrashAnimation(Context context,
                                           ArrayList<String> trashList,
                                           long totalCleanSize,
                                           boolean toBigfiles,
                                           int extra_from,
                                           boolean isFirstRiskScaning //高危扫描
    ) {
        // The trash list goes through a static field instead of the Intent and is set before
        // startActivity so the animation screen can read it when it starts.
        TrashCleanAnimationActivity.pendingTrashList = trashList;
        Intent resultIntent = new Intent(context, TrashCleanAnimationActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra("intent_trash_result_size", totalCleanSize);
        // The toBigfiles value travels under the is_clean_ram key, which is the key the receiving
        // screen has to read.
        resultIntent.putExtra("is_clean_ram", toBigfiles);
        resultIntent.putExtra("extra_from", extra_from);
        resultIntent.putExtra("is_first_risk_scaning", isFirstRiskScaning);


        context.startActivity(resultIntent);
    }


    /**
     * 跳转到垃圾清理结果界面(高危扫描)
     *
     * @param context
     * @param fromWhere       哪个界面跳转过来的
     * @param size
     * @param isFirstRiskScaning 是否首次高危扫描
     */
    public static void startTrashResultWithRiskScan(Context context,
                                                    int fromWhere,
                                                    long size,
                                                    boolean isFirstRiskScaning) {
        Intent resultIntent = new Intent(context, TrashCleanResultActivity.class);
        resultIntent.putExtra("extra_from", fromWhere);
        resultIntent.putExtra("intent_trash_result_size", size);
        resultIntent.putExtra("is_first_risk_scaning", isFirstRiskScaning);


        context.startActivity(resultIntent);
    }

    /**
     * 从哪个界面跳转到垃圾列表界面
     *
     * @param from
     */
    public static void startTrashList(Context context, int from) {
        // -1 means no extra flags are added.
        startTrashListWithFlags(context, from, -1);
    }

    public static void startTrashListWithFlags(Context context, int from, int flags) {

        MLog.logDebug("send body: toTrashListActivity from =>> " + from);
        boolean isFirstRiskScaning = false;
        // Only FROM_TYPE_6 reads the stored flag, which defaults to true when never set; every
        // other origin sends false.
        if (from == TrashListActivity.FROM_TYPE_6) {
            isFirstRiskScaning = KeyValMng.Companion.getBoolean("key_boolean_is_first_risk_scaning", true);
        }
        Intent trashScanIntent = new Intent(context, TrashListActivity.class);
        trashScanIntent.putExtra(TrashListActivity.EXTRA_FROM, from);
        if (flags != -1) {
            trashScanIntent.addFlags(flags);
        }
        trashScanIntent.putExtra("key_boolean_is_first_risk_scaning", isFirstRiskScaning);

        // A failed start is only printed, and the flag below is still cleared.
        try {
            context.startActivity(trashScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared after every call whatever the origin, so the first FROM_TYPE_6 visit sends true
        // and later ones send false; a call from another origin made first also uses it up.
        KeyValMng.Companion.putBoolean("key_boolean_is_first_risk_scaning", false);
    }
}
