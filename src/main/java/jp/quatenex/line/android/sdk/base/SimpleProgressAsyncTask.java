/*
 * Base AsyncTask that shows a modal progress dialog before background work and dismisses it
 * afterwards, but only when the SDK config enables progress. The work itself comes from subclasses
 * overriding doInBackground; the context and message must be set before execute, since
 * onPreExecute reads them.
 */
package jp.quatenex.line.android.sdk.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.line.android.sdk.LineSdkConfig;
import jp.quatenex.line.android.sdk.LineSdkConst;
import jp.quatenex.line.android.sdk.util.ResourceLanguage;

public class SimpleProgressAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private static final LogObject LOG = LineSdkConst.LOG;

    protected Context context;

    ProgressDialog pd = null;

    /**
     * The constructor replaces this with the localized loading string, so a custom message needs
     * setProgressMessage before execute.
     */
    String progressMessage = "";

    public SimpleProgressAsyncTask(Context context) {
        this.context = context;

        this.progressMessage = ResourceLanguage.getString("linesdk_loading");
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setProgressMessage(String progressMessage) {
        this.progressMessage = progressMessage;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Default result is null, which onPostExecute passes through unused.
        return null;
    }

    @Override
    protected void onPreExecute() {
        if (LineSdkConfig.isProgressEnabled()) {
            // pd stays null when progress is disabled, which the null check on dismiss relies on.
            pd = ProgressDialog.show(this.context, null, this.progressMessage);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (LineSdkConfig.isProgressEnabled() && pd != null) {
            try {
                // Any exception from dismiss is logged and swallowed, so post-execute handling
                // never throws from here.
                pd.dismiss();
            } catch (Exception e) {
                LOG.error("SimpleProgressAsyncTask progress dismiss", e);
            }
        }
    }
}
