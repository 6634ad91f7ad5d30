/*
 * Hosts one WebViewFragment filling the content view; the fragment is added only on a fresh start,
 * because after recreation the fragment manager restores it.
 */
package base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.web.WebViewFragment

class BaseActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, WebViewFragment()).commit()
        }
    }
}
