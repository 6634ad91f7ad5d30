package app.web

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

class UpdateClickListener(val fragment: WebViewFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val context = fragment.requireContext()
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
    }
}
