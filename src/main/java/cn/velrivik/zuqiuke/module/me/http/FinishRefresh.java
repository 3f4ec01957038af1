/*
 * Ends a pull-to-refresh after a short pause: doInBackground sleeps for 200 ms off the main
 * thread, then onPostExecute calls onRefreshComplete on the view given to the constructor.
 */
package cn.velrivik.zuqiuke.module.me.http;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class FinishRefresh extends AsyncTask<Void, Void, Void> {
    private PullToRefreshBase pullToRefresh;
    public FinishRefresh(PullToRefreshBase pullToRefresh) {
        this.pullToRefresh=pullToRefresh;
    }
    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // An interrupted sleep is ignored, so the refresh still completes, only sooner.
            Thread.sleep(200);
        } catch (InterruptedException e) {

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void s) {
        pullToRefresh.onRefreshComplete();
    }
}
