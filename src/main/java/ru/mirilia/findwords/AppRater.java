/*
 * Counts app launches in the default shared preferences and, past a threshold, asks the user to
 * rate the app in the store. check is the entry point: it either raises the counter through
 * incExecs or, when online, opens showRateDialog, whose buttons write a negative value to the same
 * key to end further prompts. A static flag limits the work to one check per process.
 */
package ru.mirilia.findwords;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import ru.mirilia.findwords.tools.Helper;

public class AppRater {
    /**
     * Number of counted launches before the dialog may appear; the counter stops rising once it
     * reaches this value.
     */
    private static final int FREE_EXECS = 7;
    @SuppressWarnings("FieldCanBeLocal")
    private static String packageName;
    private static String PR_KEY = "appRater";

    /**
     * Static, so it holds across new AppRater instances and resets only when the process restarts.
     */
    private static boolean checked = false;

    @SuppressWarnings("unused")
    private String TAG = this.getClass().getName();


    public void check(Context context) {
        if (checked) {
            return;
        }
        checked = true;

        packageName = context.getApplicationInfo().packageName;

        SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(context);

        // Negative values come only from the dialog buttons: -1 after choosing to rate, -2 after
        // declining; either ends both counting and prompting for good.
        if (pr.getInt(PR_KEY, 0) < 0) {
            return; //  disable counter
        }

        // The counter starts at 0 when the key is absent; with FREE_EXECS at 7, checks reading 0
        // to 6 raise it, and every check reading 7 offers the dialog while online.
        if (pr.getInt(PR_KEY, 0) < FREE_EXECS) {
            AppRater.incExecs(pr);

        } else {

            if (Helper.isOnline()) {
                AppRater.showRateDialog(context, pr.edit());
            }
        }

    }

    /**
     * Show dialog if GooglePlay services installed
     */
    private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {

        // Without Google Play services nothing is shown and the counter stays at its threshold, so
        // the prompt is tried again on the next check.
        if (!Helper.isGPServicesInstalled()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getString(R.string.rateUs))
                .setTitle(mContext.getString(R.string.rateApp))
                .setIcon(mContext.getApplicationInfo().icon)
                .setCancelable(false)
                .setNegativeButton(mContext.getString(R.string.Rate),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Stored before launching the store, so a failed launch still
                                // disables future prompts.
                                editor.putInt(PR_KEY, -1);
                                editor.apply();

                                try {
                                    // packageName was set in check, which must run first; a market
                                    // URI with no handling app throws, and the catch shows a toast
                                    // instead.
                                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("market://details?id=" + packageName)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mContext, mContext.getText(R.string.GPnotAvailable), Toast.LENGTH_LONG).show();
                                }

                                dialog.dismiss();
                            }
                        }).setNeutralButton(mContext.getString(R.string.Later),
                new DialogInterface.OnClickListener() {
                    // Later writes nothing, so the dialog comes back on the next process start.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(mContext.getString(R.string.noThanks),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (editor != null) {
                            editor.putInt(PR_KEY, -2);
                            editor.apply();
                        }

                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    private static void incExecs(SharedPreferences pr) {
        SharedPreferences.Editor editor = pr.edit();
        // apply writes in the background, but reads from the same preferences in this process
        // already see the new count.
        int execs = pr.getInt(PR_KEY, 0);
        editor.putInt(PR_KEY, (execs + 1));
        editor.apply();
    }

}
