package app.browser;

import com.renlario.fast.web.browser.SettingsB;

public final class TitleUpdater implements androidx.fragment.app.FragmentManager.OnBackStackChangedListener
{
  public final SettingsB settings;
  public final String title;

  public TitleUpdater(SettingsB settings, String title)
  {
    this.settings = settings;
    this.title = title;
  }

  /**
   * At back stack depth 0 the given title is shown; otherwise titles entry depth - 1 is used,
   * e.g. depth 3 reads key 2, which must be present.
   */
  public final void onBackStackChanged()
  {
    if (settings.getSupportFragmentManager().getBackStackEntryCount() == 0)
    {
      settings.setTitle(title);
      return;
    }
    settings.setTitle(settings.titles.get(settings.getSupportFragmentManager().getBackStackEntryCount() - 1).toString());
  }
}
