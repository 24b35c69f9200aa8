// Stand-in for the Android support library's AppCompatActivity (appcompat-v7, not served here):
// an Activity whose layout's Toolbar serves as its action bar and shows its title.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

public class AppCompatActivity extends Activity {
    /** A toolbar that has no title of its own takes the activity's title. */
    public void setSupportActionBar(Toolbar toolbar) {
        if (TextUtils.isEmpty(toolbar.getTitle())) {
            toolbar.setTitle(getTitle());
        }
    }
}
