/*
 * Holds the directory server's endpoint addresses, one shared progress dialog for loads, and a
 * connectivity check. showProgress and hideProgress share the one static dialog field, so a second
 * showProgress before hideProgress replaces the reference, and only the latest dialog can then be
 * dismissed.
 */
package app.groupdirectory.com.groupsapp.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The directory server's addresses, the progress dialog shown while a load runs, and the network
 * check.
 */
public class AppHelper {

    /** The directory server on this machine; the stand-in in stubs/server listens here. */
    public static final String SERVER_URL = "http://localhost:8086/";

    /**
     * Each endpoint is SERVER_URL plus a path, so changing SERVER_URL moves all three; they are
     * built once, when the class loads.
     */
    public static String categoriesUrl = SERVER_URL + "categories";
    public static String allGroupsUrl = SERVER_URL + "groups";
    public static String addGroupUrl = SERVER_URL + "addgroup";

    private static ProgressDialog progressDialog;

    public static void showProgress(Context context, String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a repeated hideProgress
        // does nothing and the dialog's Context is no longer referenced.
        progressDialog = null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // Returns false both when there is no active network and when one exists but is not
        // connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
