/*
 * Loads a tab's saved state from the app file "tab<id>" into the web view's pendingState, then
 * posts a TabRestoreCallback to the handler to apply it. The file is read into memory, checked for
 * a leading marker and unpacked as key and value object pairs into a Bundle. The callback is
 * posted whether or not the file exists or parses.
 */
package app.browser.download;

import android.os.Bundle;
import android.os.Handler;

import app.log.AppLog;

import com.renlario.fast.web.browser.CustomView.CustomWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class TabStateLoader
  implements Runnable
{
  public final CustomWebView webView;
  public final int tabId;
  public final Handler handler;

  public TabStateLoader(CustomWebView webView, int paramInt, Handler paramHandler)
  {
    this.webView = webView;
    this.tabId = paramInt;
    this.handler = paramHandler;
  }

  public final void run()
  {
    CustomWebView webView = this.webView;
    int tabId = this.tabId;
    Handler handler = this.handler;

    AppLog.log("Executing started");
    // For example, tabId 3 reads the file "tab3" in the app's private files directory.
    File stateFile = webView.getContext().getFileStreamPath("tab" + tabId);

    if (stateFile.exists())
    {
      AppLog.log("exists");
      byte[] buffer = new byte[1024];
      FileInputStream input = null;
      ByteArrayOutputStream output = null;
      try
      {
        input = new FileInputStream(stateFile);
        output = new ByteArrayOutputStream();
        // Copies the file 1024 bytes at a time until read returns -1.
        for (;;)
        {
          int read = input.read(buffer);
          if (read == -1) {
            break;
          }
          output.write(buffer, 0, read);
        }
        input.close();
        output.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        try
        {
          if (input != null) {
            input.close();
          }
          if (output != null) {
            output.close();
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }

      // If opening the file fails, output stays null and pendingState is left untouched. If a read
      // fails later, the bytes gathered so far are still parsed.
      byte[] bytes = output != null ? output.toByteArray() : null;
      if (bytes != null)
      {
        // pendingState is set before parsing, so any pairs read before a failure still reach
        // TabRestoreCallback.
        Bundle bundle = webView.pendingState = new Bundle();
        InputStream bytesInput = new ByteArrayInputStream(bytes);
        // The saved state starts with the marker 123456789, followed by key/value pairs.
        try (ObjectInputStream objectInput = new ObjectInputStream(bytesInput))
        {
          Object marker = objectInput.readObject();
          if (!Integer.valueOf(123456789).equals(marker))
          {
            AppLog.log("wrong format...");
          }
          else
          {
            // Pairs are read until the underlying byte stream reports no bytes left.
            while (bytesInput.available() > 0)
            {
              String key = (String) objectInput.readObject();
              Object value = objectInput.readObject();
              // A pair is dropped if its key is null, its value is not Serializable, or its value
              // is the Integer 0.
              if (key != null && value instanceof Serializable && !Integer.valueOf(0).equals(value)) {
                bundle.putSerializable(key, (Serializable) value);
              }
            }
          }
        }
        catch (Exception e)
        {
          // An unreadable saved state is skipped.
        }
      }
    }
    handler.post(new TabRestoreCallback(webView));
  }
}
