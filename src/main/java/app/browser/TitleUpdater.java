package app.browser;

import com.renlario.fast.web.browser.SettingsB;

public final class TitleUpdater implements l.p.b.a0.l_2
{
  public final SettingsB settings;
  public final String title;

  public TitleUpdater(SettingsB paramSettingsB, String paramString)
  {
    this.settings = paramSettingsB;
    this.title = paramString;
  }

  /**
   * When J() is 0 the given title is shown; otherwise titles entry J() - 1 is used, e.g. J() 3
   * reads key 2, which must be present.
   */
  public final void a()
  {
    SettingsB settings = this.settings;
    String title = this.title;
    if (settings.q().J() == 0)
    {
      settings.setTitle(title);
      return;
    }
    settings.setTitle(settings.titles.get(Integer.valueOf(settings.q().J() - 1)).toString());
  }
}
