/*
 * Drives the browser UI from WebView callbacks. Page progress updates the toolbar, the progress
 * bar and the tab title on the host MainBrowser. Geolocation and media permission requests are
 * answered from per-origin flags in SharedPreferences, or by a ConfirmDialog whose ChoiceCallback
 * records the answer. Fullscreen video is placed in a container on the window's decor view, and
 * file chooser requests start a system chooser activity. The new-window, permission, progress,
 * fullscreen and file-chooser handlers cast host to MainBrowser, so host must be one. activePrompt
 * holds the latest location dialog so that the location prompt callbacks can read its remember
 * checkbox.
 */
package app.browser.web;

import app.browser.AudioPromptFallback;
import app.browser.AudioPromptHandler;
import app.browser.AudioVideoDenyHandler;
import app.browser.AudioVideoPromptHandler;
import app.browser.MidiPermissionListener;
import app.browser.MediaPermissionListener;
import app.browser.PermissionGrantListener;
import app.browser.SitePermissionListener;
import app.browser.VideoGrantHandler;
import app.browser.VideoPromptFallback;
import app.browser.VideoPromptHandler;
import app.browser.download.ConfirmDialog;
import app.browser.tabs.BrowserSessionFragment;
import app.browser.tabs.UrlHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.CustomView.AnimatingProgressBar;
import com.renlario.fast.web.browser.CustomView.CustomWebView;
import com.renlario.fast.web.browser.MainBrowser;

import app.log.AppLog;
import app.util.PrefsHelper;

/**
 * Chrome client that tracks page progress, handles geolocation and web permission requests,
 * fullscreen custom views and the file chooser.
 */
public class BrowserChromeClient extends WebChromeClient {
	/**
	 * The handlers that cast this field need it to be a MainBrowser. Only onProgressChanged checks
	 * it for null.
	 */
	public BrowserSessionFragment.SessionListener host;
	/**
	 * Its context is cast to Activity for location prompts, so the view must be hosted by an
	 * Activity.
	 */
	public final CustomWebView webView;

	/**
	 * The latest location dialog. The location prompt callbacks read rememberChoice from whatever
	 * dialog this field holds when the user answers, so a newer prompt replaces the one they read.
	 */
	public ConfirmDialog activePrompt = null;

	/**
	 * The context argument is not kept. Only host and webView are stored.
	 */
	public BrowserChromeClient(final Context context, BrowserSessionFragment.SessionListener host,
                               final CustomWebView webView) {
		this.host = host;
		this.webView = webView;
	}

	@Override
	public void getVisitedHistory(ValueCallback<String[]> callback) {
		super.getVisitedHistory(callback);
	}

	/**
	 * The URL comes from the hit test of the last touched element, not from resultMsg. It is
	 * opened as a new tab and the tab list is shown. Returning false tells WebView that no new
	 * window is supplied.
	 */
	@Override
	public boolean onCreateWindow(final WebView view, final boolean dialog,
                                  final boolean userGesture, final Message resultMsg) {
		final WebView.HitTestResult result = view.getHitTestResult();
		final String data = result.getExtra();
		((MainBrowser) host).openNewTab(data);
		((MainBrowser) host).openTabs();
		return false;
	}


	@Override
	public void onGeolocationPermissionsHidePrompt() {
		super.onGeolocationPermissionsHidePrompt();
	}

	/**
	 * Picks grant, deny or prompt. On M and later with ACCESS_FINE_LOCATION held, a stored grant
	 * is answered at once, a remembered denial is denied, and anything else gets a dialog. Without
	 * the OS permission, a stored grant is not used and the dialog's listener also asks for the
	 * permission. Before M the first table applies with a legacy listener. For example, on M with
	 * the permission held and both flags false, a LocationPromptPermitted dialog is shown.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {
		final Activity activity = (Activity) webView.getContext();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// All location flags are stored per origin key, with the suffix "location" for a grant and
		// "locationr" for a remembered denial.
		final String key = UrlHelper.getOrigin(origin);

		// Both flags default to false, so an origin never seen before takes the prompt path.
		final boolean remember = PrefsHelper.readFlag(key, "locationr", prefs, false);
		final boolean retrieve = PrefsHelper.readFlag(key, "location", prefs, false);
		AppLog.log(key);

		// checkSelfPermission exists only on M and later, hence the split by API level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				if (retrieve) {
					// retain is false, so WebView asks again on the next request and the stored
					// flag answers it.
					callback.invoke(origin, true, false);
				} else if (!remember) {
					final ConfirmDialog.ChoiceCallback listener = new LocationPromptPermitted(this, callback, origin, prefs, key);
					this.activePrompt = new ConfirmDialog(activity, listener);
					final String location = PrefsHelper.concat(key, " wants to know your location.");
					this.activePrompt.titleView.setText("Location prompt");
					this.activePrompt.messageView.setText(location);
					this.activePrompt.positiveButton.setText("Allow");
					this.activePrompt.negativeButton.setText("Deny");
					this.activePrompt.rememberView.setVisibility(View.VISIBLE);
					this.activePrompt.dialog.show();
				} else {
					callback.invoke(origin, false, false);
				}
			} else { // If not permitted, ask for it first
				// A stored grant is not consulted in this branch. The user is prompted unless a
				// denial was remembered.
				if (!remember) {
					final ConfirmDialog.ChoiceCallback listener = new LocationPromptRequestingPermission(this, activity, callback, origin, prefs, key);
					this.activePrompt = new ConfirmDialog(activity, listener);
					final String location = PrefsHelper.concat(key, " wants to know your location.");
					this.activePrompt.titleView.setText("Location prompt");
					this.activePrompt.messageView.setText(location);
					this.activePrompt.positiveButton.setText("Allow");
					this.activePrompt.negativeButton.setText("Deny");
					this.activePrompt.rememberView.setVisibility(View.VISIBLE);
					this.activePrompt.dialog.show();
				} else {
					callback.invoke(origin, false, false);
				}
			}
		} else { // Legacy OS Geolocation
			if (retrieve) {
				callback.invoke(origin, true, false);

			} else if (!remember) {
				final ConfirmDialog.ChoiceCallback listener = new LocationPromptLegacy(this, callback, origin, prefs, key);
				this.activePrompt = new ConfirmDialog(activity, listener);
				final String location = PrefsHelper.concat(key, " wants to know your location.");
				this.activePrompt.titleView.setText("Location prompt");
				this.activePrompt.messageView.setText(location);
				this.activePrompt.positiveButton.setText("Allow");
				this.activePrompt.negativeButton.setText("Deny");
				this.activePrompt.rememberView.setVisibility(View.VISIBLE);
				this.activePrompt.dialog.show();

			} else {
				callback.invoke(origin, false, false);
			}

			// Logged and passed to super only on the legacy path, after the callback has already
			// been invoked above.
			AppLog.log(PrefsHelper.concat(origin, " grand"));
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}


	/**
	 * Leaving fullscreen is handed to MainBrowser before the default handling runs.
	 */
	@Override
	public void onHideCustomView() {
		((MainBrowser) host).exitFullscreenVideo();
		super.onHideCustomView();
	}


	// WebRTC Permissions Integration
	@Override
    public void onPermissionRequest(final PermissionRequest request) {
		// The pending request and its origin are stored on MainBrowser before any answer is given.
		final MainBrowser browser = ((MainBrowser) host);
		browser.pendingPermissionRequest = request;
		final String notSupported = browser.getString(R.string.not_supported_by_device);
		final String mediaCapture = browser.getString(R.string.media_capture);
		final String webPermission = browser.getString(R.string.web_permission_request);
		final String allow = browser.getString(R.string.allow);
		final String deny = browser.getString(R.string.deny);
		// Each recognised resource type is noted in its own string below, and unknown types are
		// skipped.
		final String resources[] = request.getResources();

		// getOrigin() returns a Uri, and its origin is the key for every per-site flag below.
		final String requestingOrigin = UrlHelper.getOrigin(request.getOrigin().toString());
		final String authorise = browser.getString(R.string.authorise) + " " + requestingOrigin;

		Log.d("MainBrowser", "Requesting permissions from web begins the origin requesting the permission is " + requestingOrigin);

		browser.permissionOrigin = requestingOrigin;

		// Each string stays empty unless the request lists that resource, so the equals() tests
		// below check whether the resource is present.
		String midiResource = "";
		String videoResource = "";
		String audioResource = "";
		String mediaResource = "";
		// pos counts the resources seen, so the decision runs once, on the last iteration, after
		// all types are known. With an empty array the loop body never runs and the request gets
		// no answer here.
		int pos = 0;

		for (final String s : resources) {
			pos++;
			switch (s) {
				case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
					videoResource = PermissionRequest.RESOURCE_VIDEO_CAPTURE;
					break;

				case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
					audioResource = PermissionRequest.RESOURCE_AUDIO_CAPTURE;
					break;
				case PermissionRequest.RESOURCE_MIDI_SYSEX:
					midiResource = PermissionRequest.RESOURCE_MIDI_SYSEX;
					break;
				case PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID:
					mediaResource = PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID;
					break;
			}

			// Only one branch handles the request, in this order: camera with mic, mic, camera,
			// MIDI sysex, protected media ID. For example, resources [AUDIO_CAPTURE, MIDI_SYSEX]
			// take the mic branch, and MIDI is not granted.
			if (pos >= resources.length) {
				final String text;
				final boolean videoDeny;
				final boolean videoGrant;
				final boolean audioDeny;
				final boolean audioGrant;

				// The combined case uses its own flags, "audio camera" for a grant and "audio
				// camerar" for a remembered denial, keyed by origin like the single-resource
				// flags. Only this branch sets avPromptShown.
				if (videoResource.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE) && audioResource.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
					text = PrefsHelper.startBuilder(authorise, " ").append(browser.getString(R.string.to_access_came_and_mic)).toString();
					videoDeny = PrefsHelper.readFlag(requestingOrigin, "audio camerar", browser.prefs, false);
					videoGrant = PrefsHelper.readFlag(requestingOrigin, "audio camera", browser.prefs, false);
					browser.avPromptShown = true;
					// A stored grant is applied without a dialog only when the app already holds
					// both OS permissions. Otherwise a dialog is shown whose listener type depends
					// on whether those permissions are held. A remembered denial shows nothing.
					if (videoGrant) {
						if (browser.hasMicPermission() && browser.hasCameraPermission()) {
							request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE}); // Save time if permission is already given
						} else {
							final ConfirmDialog.ChoiceCallback listener = new AudioVideoDenyHandler(browser, request, requestingOrigin);
							browser.permissionDialog = new ConfirmDialog(browser, listener);
							browser.permissionDialog.titleView.setText(mediaCapture);
							browser.permissionDialog.messageView.setText(text);
							browser.permissionDialog.positiveButton.setText(allow);
							browser.permissionDialog.negativeButton.setText(deny);
							browser.permissionDialog.rememberView.setVisibility(View.VISIBLE);
							browser.permissionDialog.dialog.show();
						}
					} else if (!videoDeny) {
						if (browser.hasMicPermission() && browser.hasCameraPermission()) {
							final ConfirmDialog.ChoiceCallback listener = new PermissionGrantListener(browser, request, requestingOrigin);
							browser.permissionDialog = new ConfirmDialog(browser, listener);
							browser.permissionDialog.titleView.setText(mediaCapture);
							browser.permissionDialog.messageView.setText(text);
							browser.permissionDialog.positiveButton.setText(allow);
							browser.permissionDialog.negativeButton.setText(deny);
							browser.permissionDialog.rememberView.setVisibility(View.VISIBLE);
							browser.permissionDialog.dialog.show();
						} else {
							final ConfirmDialog.ChoiceCallback listener = new AudioVideoPromptHandler(browser, request, requestingOrigin);
							browser.permissionDialog = new ConfirmDialog(browser, listener);
							browser.permissionDialog.titleView.setText(mediaCapture);
							browser.permissionDialog.messageView.setText(text);
							browser.permissionDialog.positiveButton.setText(allow);
							browser.permissionDialog.negativeButton.setText(deny);
							browser.permissionDialog.rememberView.setVisibility(View.VISIBLE);
							browser.permissionDialog.dialog.show();
						}
					}
				} else if (audioResource.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
					// Mic-only requests use the "audio" and "audior" flags and follow the same
					// grant, prompt or silent pattern with the mic permission alone.
					text = PrefsHelper.startBuilder(authorise, " ").append(browser.getString(R.string.to_access_mic)).toString();
					audioDeny = PrefsHelper.readFlag(requestingOrigin, "audior", browser.prefs, false);
					audioGrant = PrefsHelper.readFlag(requestingOrigin, "audio", browser.prefs, false);

					if (audioGrant) {
						if (browser.hasMicPermission()) {
							request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
						} else {
							final ConfirmDialog.ChoiceCallback listener = new AudioPromptHandler(browser, request, requestingOrigin);
							browser.permissionDialog = new ConfirmDialog(browser, listener);
							browser.permissionDialog.titleView.setText(mediaCapture);
							browser.permissionDialog.messageView.setText(text);
							browser.permissionDialog.positiveButton.setText(allow);
							browser.permissionDialog.negativeButton.setText(deny);
							browser.permissionDialog.rememberView.setVisibility(View.VISIBLE);
							browser.permissionDialog.dialog.show();
						}
					} else if (!audioDeny) {
						if (browser.hasMicPermission()) {
							final ConfirmDialog.ChoiceCallback listener = new SitePermissionListener(browser, request, requestingOrigin);
							browser.permissionDialog = new ConfirmDialog(browser, listener);
							browser.permissionDialog.titleView.setText(mediaCapture);
							browser.permissionDialog.messageView.setText(text);
							browser.permissionDialog.positiveButton.setText(allow);
							browser.permissionDialog.negativeButton.setText(deny);
							browser.permissionDialog.rememberView.setVisibility(View.VISIBLE);
							browser.permissionDialog.dialog.show();
						} else {
							final ConfirmDialog.ChoiceCallback listener = new AudioPromptFallback(browser, request, requestingOrigin);
							browser.permissionDialog = new ConfirmDialog(browser, listener);
							browser.permissionDialog.titleView.setText(mediaCapture);
							browser.permissionDialog.messageView.setText(text);
							browser.permissionDialog.positiveButton.setText(allow);
							browser.permissionDialog.negativeButton.setText(deny);
							browser.permissionDialog.rememberView.setVisibility(View.VISIBLE);
							browser.permissionDialog.dialog.show();
						}
					}
				} else if (videoResource.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
					// Camera-only requests use the "video" and "videor" flags, checked against the
					// camera permission alone.
					videoDeny = PrefsHelper.readFlag(requestingOrigin, "videor", browser.prefs, false);
					videoGrant = PrefsHelper.readFlag(requestingOrigin, "video", browser.prefs, false);
					text = PrefsHelper.startBuilder(authorise, " ").append(browser.getString(R.string.to_access_camera)).toString();

					if (videoGrant) {
						if (browser.hasCameraPermission()) {
							request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
						} else {
							final ConfirmDialog.ChoiceCallback listener = new VideoGrantHandler(browser, request, requestingOrigin);
							browser.permissionDialog = new ConfirmDialog(browser, listener);
							browser.permissionDialog.titleView.setText(mediaCapture);
							browser.permissionDialog.messageView.setText(text);
							browser.permissionDialog.positiveButton.setText(allow);
							browser.permissionDialog.negativeButton.setText(deny);
							browser.permissionDialog.rememberView.setVisibility(View.VISIBLE);
							browser.permissionDialog.dialog.show();
						}
					} else if (!videoDeny) {
						if (browser.hasCameraPermission()) {
							final ConfirmDialog.ChoiceCallback listener = new VideoPromptHandler(browser, request, requestingOrigin);
							browser.permissionDialog = new ConfirmDialog(browser, listener);
							browser.permissionDialog.titleView.setText(mediaCapture);
							browser.permissionDialog.messageView.setText(text);
							browser.permissionDialog.positiveButton.setText(allow);
							browser.permissionDialog.negativeButton.setText(deny);
							browser.permissionDialog.rememberView.setVisibility(View.VISIBLE);
							browser.permissionDialog.dialog.show();
						} else {
							final ConfirmDialog.ChoiceCallback listener = new VideoPromptFallback(browser, request, requestingOrigin);
							browser.permissionDialog = new ConfirmDialog(browser, listener);
							browser.permissionDialog.titleView.setText(mediaCapture);
							browser.permissionDialog.messageView.setText(text);
							browser.permissionDialog.positiveButton.setText(allow);
							browser.permissionDialog.negativeButton.setText(deny);
							browser.permissionDialog.rememberView.setVisibility(View.VISIBLE);
							browser.permissionDialog.dialog.show();
						}
					}
				} else if (midiResource.equals(PermissionRequest.RESOURCE_MIDI_SYSEX)) {
					// MIDI does not check OS permissions. A stored grant is applied on M and
					// later, a toast is shown before M, and permissionGranted is set in both
					// cases. A remembered denial shows nothing.
					final boolean midiDeny = PrefsHelper.readFlag(requestingOrigin, "midir", browser.prefs, false);
					final boolean midiGrant = PrefsHelper.readFlag(requestingOrigin, "midi", browser.prefs, false);
					if (midiGrant) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
							Toast.makeText(browser, notSupported, Toast.LENGTH_SHORT).show();
						} else {
							request.grant(new String[]{PermissionRequest.RESOURCE_MIDI_SYSEX});
						}
						browser.permissionGranted = true;
					} else if (!midiDeny) {
						final ConfirmDialog.ChoiceCallback listener = new MidiPermissionListener(browser, request, requestingOrigin, notSupported);
						browser.permissionDialog = new ConfirmDialog(browser, listener);
						// These prompts use fixed English labels, unlike the media prompts above,
						// which use string resources.
						final String midiSysex = PrefsHelper.concat("Allow ", requestingOrigin, " to use MIDI SYSEX?");
						browser.permissionDialog.titleView.setText(webPermission);
						browser.permissionDialog.messageView.setText(midiSysex);
						browser.permissionDialog.positiveButton.setText("Allow");
						browser.permissionDialog.negativeButton.setText("Deny");
						browser.permissionDialog.rememberView.setVisibility(View.VISIBLE);
						browser.permissionDialog.dialog.show();
					}
				} else if (mediaResource.equals(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)) {
					// Protected media ID uses the "content" and "contentr" flags and otherwise
					// mirrors the MIDI branch.
					final boolean mediaDeny = PrefsHelper.readFlag(requestingOrigin, "contentr", browser.prefs, false);
					final boolean mediaGrant = PrefsHelper.readFlag(requestingOrigin, "content", browser.prefs, false);
					if (mediaGrant) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							request.grant(new String[]{PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
						} else {
							Toast.makeText(browser, notSupported, Toast.LENGTH_SHORT).show();
						}
						browser.permissionGranted = true;
					} else if (!mediaDeny) {
						final ConfirmDialog.ChoiceCallback listener = new MediaPermissionListener(browser, request, requestingOrigin, notSupported);
						browser.permissionDialog = new ConfirmDialog(browser, listener);
						final String protectedId = PrefsHelper.concat("Allow ", requestingOrigin, " to use PROTECTED MEDIA ID?");
						browser.permissionDialog.titleView.setText(webPermission);
						browser.permissionDialog.messageView.setText(protectedId);
						browser.permissionDialog.positiveButton.setText("Allow");
						browser.permissionDialog.negativeButton.setText("Deny");
						browser.permissionDialog.rememberView.setVisibility(View.VISIBLE);
						browser.permissionDialog.dialog.show();
					}
				}
			}
		}
	}

	@Override
	public void onPermissionRequestCanceled(PermissionRequest request) {
		super.onPermissionRequestCanceled(request);
	}


	// Progress bar and UI layout synchronizations
	@Override
	public void onProgressChanged(final WebView view, final int progress) {
		// With no host the method returns before anything runs, including the super call.
		if (host == null)
            return;

		final MainBrowser browser = ((MainBrowser) host);
		final AnimatingProgressBar progressBar = browser.progressBar;
		// With no progress bar only the super call runs.
		if (progressBar != null) {
			progressBar.setProgress(progress);

			// Two states depend on the tab WebView's isLoaded(). While loading, the web view is
			// shown, the bookmark list and its buttons are swapped out, the app bar is expanded,
			// and refresh becomes a stop icon. Once loaded, the refresh icon returns, the title
			// and URL are set, and the progress bar is hidden.
			if (!browser.currentTab.webView.isLoaded()) {
				if (!browser.currentTab.isLoaded()) {
					browser.currentTab.showWebView();
				}

				if (browser.bookmarkList.getVisibility() == View.VISIBLE) {
					browser.qrButton.setVisibility(View.GONE);
					browser.menuButton.setVisibility(View.GONE);
					browser.securityIndicator.setVisibility(View.VISIBLE);
					browser.swipeLayout.setVisibility(View.VISIBLE);
					browser.bookmarkList.setVisibility(View.GONE);
					browser.showNewWindowBar();
					browser.spacer.setVisibility(View.GONE);
					browser.searchText.setVisibility(View.VISIBLE);
				}

				// The app bar is expanded only when it is not pinned and hides on scroll, so the
				// toolbar is visible while a page loads.
				if (!browser.appBarPinned && browser.hideAppBarOnScroll) {
					browser.appBar.setExpanded(true, true);
				}

				// This runs after the block above may have hidden the bookmark list, so a load
				// that leaves the bookmark list also shows the progress bar and stop icon.
				if (browser.bookmarkList.getVisibility() == View.GONE || browser.bookmarkList.getVisibility() == View.INVISIBLE) {
					browser.progressBar.setVisibility(View.VISIBLE);
					browser.refreshButton.setImageResource(R.drawable.ic_clear_white_24dp);
					browser.refreshButton.setVisibility(View.VISIBLE);
				}

				// The URL is mirrored only when the tab itself reports loaded, using the view's
				// URL at this progress step.
				if (browser.currentTab.isLoaded()) {
					MainBrowser.currentUrl = browser.currentTab.webView.getUrl();
					browser.setHtmlUrl(browser.searchText, browser.currentTab.webView.getUrl());
				}
			} else if (browser.currentTab.webView.isLoaded()) {
				final String url = browser.currentTab.webView.getUrl();
				final String title = browser.currentTab.webView.getTitle();
				browser.refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);

				if (browser.currentTab.isLoaded()) {
					// The title falls back to the URL when the page has none. For example, an
					// untitled page shows its URL in the tab and in the search box.
					if (title != null) {
						browser.currentTab.setTitle(title);
						browser.searchText.setText(title);
					} else {
						browser.currentTab.setTitle(url);
						browser.searchText.setText(url);
					}
					browser.setHtmlUrl(browser.searchText, url);
					MainBrowser.currentUrl = url;
				}

				// INVISIBLE rather than GONE keeps the bar's layout space for the next load.
				browser.progressBar.resetProgress();
				browser.progressBar.setVisibility(View.INVISIBLE);
				browser.updateNavButtons();
			}
		}

		super.onProgressChanged(view, progress);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Only one custom view is shown at a time. If one is already showing and a callback
		// exists, the new view is refused at once through onCustomViewHidden. Otherwise the view
		// fills a new FrameLayout added to the decor view, the page WebView is hidden, and
		// fullscreen is turned on.
		final MainBrowser browser = ((MainBrowser) host);

		if (view != null) {
			if (browser.customView != null && callback != null) {
				// Already showing a custom view → hide immediately
				callback.onCustomViewHidden();
			} else {
				// Store the new custom view
				browser.customView = view;

				// Create fullscreen container
				browser.fullscreenContainer = new FrameLayout(browser.context);
				// The decor view is cast to FrameLayout to host the container above all other
				// content.
				browser.fullscreenContainer.addView(browser.customView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));

				// Add container to window decor view
				((FrameLayout) browser.getWindow().getDecorView()).addView(
						browser.fullscreenContainer,
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT));

				// Keep screen on while video plays
				browser.customView.setKeepScreenOn(true);

				// Hide the WebView
				browser.currentTab.webView.setVisibility(View.GONE);

				// Enter fullscreen mode
				browser.setFullscreen(true);

				// Get the VideoView from the FrameLayout
				if (view instanceof FrameLayout) {
					// When the view's focused child is a VideoView, it is kept and given error and
					// completion listeners, which are two separate VideoStateListener instances.
					FrameLayout frameLayout = (FrameLayout) view;
					View focusedChild = frameLayout.getFocusedChild();
					if (focusedChild instanceof VideoView) {
						browser.fullscreenVideo = (VideoView) focusedChild;
						browser.fullscreenVideo.setOnErrorListener(browser.new VideoStateListener());
						browser.fullscreenVideo.setOnCompletionListener(browser.new VideoStateListener());
					}
				}
			}
		}

		// super runs in every case, including a null or refused view.
		super.onShowCustomView(view, callback);
	}


	@Override
	public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     final FileChooserParams fileChooserParams) {
		// Only one chooser callback is kept. A pending one is answered with null, which cancels
		// that earlier request, before the new callback replaces it.
		final MainBrowser browser = ((MainBrowser) host);
		if (browser.fileChooserCallback != null) {
			browser.fileChooserCallback.onReceiveValue(null);
		}

		browser.fileChooserCallback = filePathCallback;
		// Any openable content of any MIME type is offered; fileChooserParams are not used.
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		final Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INTENT, intent);
		// The request code marks this chooser's result in the activity's onActivityResult.
		browser.startActivityForResult(chooser, MainBrowser.REQUEST_FILE);
		// Returning true tells WebView that the app takes charge of calling filePathCallback.
		return true;
	}
}
