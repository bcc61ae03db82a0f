/*
 * Click handler that inverts the checked state of the given switch, which also fires that switch's
 * own change listener if one is set.
 */
package app.browser;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.renlario.fast.web.browser.MainBrowser;

public class SwitchToggleClickListener implements View.OnClickListener
{
	public final SwitchCompat toggle;

	public SwitchToggleClickListener(MainBrowser browser, SwitchCompat toggle)
	{
		this.toggle = toggle;
	}

	@Override
	public void onClick(View view)
	{
		toggle.setChecked(!toggle.isChecked());
	}
}
