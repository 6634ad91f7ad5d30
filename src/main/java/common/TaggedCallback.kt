/*
 * Compares the server's version string with the installed versionName and, on any difference, not
 * only a newer one, posts WebViewFragment's update dialog to the UI thread. A detached fragment, a
 * missing body or version, or a failed call does nothing.
 */
package common

import app.web.WebViewFragment
import model.Version
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TaggedCallback(val tag: Int, val target: WebViewFragment) : Callback<Version> {
    override fun onResponse(call: Call<Version>, response: Response<Version>) {
        val activity = target.activity ?: return
        val latest = response.body()?.version ?: return
        if (latest != activity.packageManager.getPackageInfo(activity.packageName, 0).versionName) {
            activity.runOnUiThread { WebViewFragment.showUpdateDialog(target) }
        }
    }

    override fun onFailure(call: Call<Version>, t: Throwable) {}
}
