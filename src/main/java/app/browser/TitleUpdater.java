package app.browser;

import com.renlario.fast.web.browser.SettingsB;

public final class TitleUpdater implements androidx.fragment.app.FragmentManager.OnBackStackChangedListener
{
  public final SettingsB settings;
  public final String title;

  public TitleUpdater(SettingsB paramSettingsB, String paramString)
  {
    this.settings = paramSettingsB;
    this.title = paramString;
  }

  /**
   * At back stack depth 0 the given title is shown; otherwise titles entry depth - 1 is used,
   * e.g. depth 3 reads key 2, which must be present.
   */
  public final void onBackStackChanged()
  {
    SettingsB settings = this.settings;
    String title = this.title;
    if (settings.getSupportFragmentManager().getBackStackEntryCount() == 0)
    {
      settings.setTitle(title);
      return;
    }
    settings.setTitle(settings.titles.get(Integer.valueOf(settings.getSupportFragmentManager().getBackStackEntryCount() - 1)).toString());
  }
}
