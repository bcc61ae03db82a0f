/*
 * Gives every subclass the same preference-driven window behaviour: the status bar colour, the
 * secure flag for private mode, a dimmed window alpha for theme "1", and the transition animation
 * on finish. One static SharedPreferences is created by the first onCreate or
 * applyActivityAnimation call and then reused by all instances. onPause sets returningFromPause
 * and restores full alpha, and onResume puts the dim back only after such a pause. finish() can
 * first launch nextActivity, then clears both fields.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.renlario.adblocker.web.browser.pro.R;

import java.util.Objects;

import app.download.ui.StatusBarUtils;

public class BaseThemedActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Null until the first onCreate or applyActivityAnimation call, so onResume, onPause and
     * applyPrivateMode depend on onCreate having run.
     */
    public static SharedPreferences preferences;
    public Class<?> nextActivity;

    /**
     * True once the activity has been paused; finish() launches nextActivity only in that case.
     */
    public boolean returningFromPause = false;

    @Override
    public void finish() {
        if (nextActivity == null) {
            super.finish();
            applyActivityAnimation(this);
            return;
        }
        if (returningFromPause) {
            Intent newActivity = new Intent(this, nextActivity);
            newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newActivity.setAction("Go");
            startActivity(newActivity);
            // Called right after startActivity, so the configured transition applies to that
            // launch.
            applyActivityAnimation(this);
            super.finish();
        } else {
            super.finish();
            applyActivityAnimation(this);
        }
        nextActivity = null;
        returningFromPause = false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
        applyPrivateMode();
        // Theme "1" (default "2") dims the window with the stored "dim" alpha, whose default is
        // 0.5.
        if (preferences.getString("app_theme", "2").equals("1")) {
            Window window = getWindow();
            Objects.requireNonNull(window);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = preferences.getFloat("dim", 0.5f);
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onResume() {
        // onPause reset the alpha to 1.0, so the dim is applied again on return.
        if (returningFromPause) {
            if (preferences.getString("app_theme", "2").equals("1")) {
                Window window = getWindow();
                Objects.requireNonNull(window);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = preferences.getFloat("dim", 0.5f);
                getWindow().setAttributes(lp);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        returningFromPause = true;
        super.onPause();
        if (preferences.getString("app_theme", "2").equals("1")) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1.0f;
            getWindow().setAttributes(lp);
        }
    }

    public void applyPrivateMode() {
        // FLAG_SECURE keeps the window out of screenshots; the else branch removes it so that
        // turning private mode off takes effect.
        if (preferences.getBoolean("Private_br", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static void applyActivityAnimation(Activity activity) {
        // Can run before any onCreate, so it creates the shared preferences itself.
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        }
        String animation = preferences.getString("anim", "2");
        // "0" uses the custom show/hide animations, "2" (the default) turns animation off, and any
        // other value keeps the system transition.
        if (animation.equals("0")) {
            activity.overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
        } else if (animation.equals("2")) {
            activity.overridePendingTransition(0, 0);
        }
    }
}
