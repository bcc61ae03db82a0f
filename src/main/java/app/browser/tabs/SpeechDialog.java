/*
 * Shows a dialog for voice input and turns the spoken text into a page load in the given web view.
 * showSpeechDialog builds and shows the dialog, then creates a SpeechRecognizer, fills
 * recognizerIntent and starts listening at once. The recognition listener drives the dialog:
 * volume updates pad the frame and set listening, errors show a message and the retry button, and
 * the first result goes through SearchUrlBuilder and is loaded before the dialog closes. The click
 * handlers and the dismiss listener read the shared fields when they run, so they see the
 * recognizer and flag as those callbacks left them.
 */
package app.browser.tabs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import app.browser.download.SearchUrlBuilder;
import app.browser.support.BrowserUtils;
import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.CustomView.CustomWebView;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Locale;

public class SpeechDialog {
    /**
     * Kept so that a tap after an error can restart recognition with the same settings.
     */
    public Intent recognizerIntent;
    public SpeechRecognizer speechRecognizer;
    /**
     * Set by every volume update and cleared by onError. It decides whether a tap closes the
     * dialog or starts listening again.
     */
    public boolean listening = false;

    public void showSpeechDialog(final Activity activity, final CustomWebView customWebView) {
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(activity).create();
        View dialogView = View.inflate(activity, R.layout.speech_to_text_dialog, null);
        final ImageView imageView = dialogView.findViewById(R.id.speech_image);
        final FrameLayout frameLayout = dialogView.findViewById(R.id.speech_frame);
        final TextView statusText = dialogView.findViewById(R.id.speech_tracker);
        final TextView retryButton = dialogView.findViewById(R.id.speech_button);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Closes when listening, or when the recognizer was released after results. Before
                // the first volume update listening is still false, so a tap at that point calls
                // startListening again rather than closing.
                if (listening || speechRecognizer == null) {
                    if (speechRecognizer != null) {
                        speechRecognizer.stopListening();
                        speechRecognizer.cancel();
                        speechRecognizer.destroy();
                    }
                    dialog.dismiss();
                    return;
                }
                // Restarting undoes the error look from onError: the normal borders return and the
                // colour filter is cleared.
                speechRecognizer.startListening(recognizerIntent);
                retryButton.setVisibility(View.GONE);
                frameLayout.setBackgroundResource(R.drawable.frame_border);
                imageView.setBackgroundResource(R.drawable.speech_icon_border);
                imageView.clearColorFilter();
            }
        });
        // Uses the same logic as the image tap.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (listening || speechRecognizer == null) {
                    if (speechRecognizer != null) {
                        speechRecognizer.stopListening();
                        speechRecognizer.cancel();
                        speechRecognizer.destroy();
                    }
                    dialog.dismiss();
                    return;
                }
                speechRecognizer.startListening(recognizerIntent);
                retryButton.setVisibility(View.GONE);
                frameLayout.setBackgroundResource(R.drawable.frame_border);
                imageView.setBackgroundResource(R.drawable.speech_icon_border);
                imageView.clearColorFilter();
            }
        });
        // The tap handlers destroy the recognizer before dismissing and do not clear the field, so
        // destroy can run here a second time on the same object. Any exception from it is only
        // logged.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override // android.content.DialogInterface.OnDismissListener
            public void onDismiss(DialogInterface dialogInterface) {
                if (speechRecognizer != null) {
                    speechRecognizer.stopListening();
                    speechRecognizer.cancel();
                    try {
                        speechRecognizer.destroy();
                    } catch (Exception unused) {
                        Timber.d("Problem destroying speech service");
                    }
                }
            }
        });
        dialog.setView(dialogView);
        dialog.show();
        this.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        // Asks for a free-form language model in the default locale, with the app's package name
        // as the caller.
        this.recognizerIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        this.recognizerIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        this.recognizerIntent.putExtra("android.speech.extra.LANGUAGE", Locale.getDefault());
        this.recognizerIntent.putExtra("calling_package", activity.getPackageName());
        this.speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override // android.speech.RecognitionListener
            public void onBeginningOfSpeech() {
                statusText.setText(activity.getString(R.string.listening));
            }

            @Override // android.speech.RecognitionListener
            public void onBufferReceived(byte[] buffer) {
            }

            @Override // android.speech.RecognitionListener
            public void onEndOfSpeech() {
            }

            // Shows a message for the listed error codes and leaves the text unchanged for others.
            // It then stops and cancels without destroying, so the same recognizer can restart
            // from a tap. The image is tinted and the frame gets a fixed 10 dp padding.
            @Override // android.speech.RecognitionListener
            public void onError(int error) {
                // Other codes leave the message unchanged.
                switch (error) {
                    case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                        statusText.setText(activity.getString(R.string.network_time_out));
                        break;
                    case SpeechRecognizer.ERROR_NETWORK:
                        statusText.setText(activity.getString(R.string.network_not_connected));
                        break;
                    case SpeechRecognizer.ERROR_AUDIO:
                        statusText.setText(activity.getString(R.string.recording_error));
                        break;
                    case SpeechRecognizer.ERROR_SERVER:
                        statusText.setText(activity.getString(R.string.server_error));
                        break;
                    case SpeechRecognizer.ERROR_CLIENT:
                        statusText.setText(activity.getString(R.string.other_client_error));
                        break;
                    case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                        statusText.setText(activity.getString(R.string.no_speech_input));
                        break;
                    case SpeechRecognizer.ERROR_NO_MATCH:
                        statusText.setText(activity.getString(R.string.no_recognition_result_matched));
                        break;
                    case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                        statusText.setText(activity.getString(R.string.recognition_service_is_busy));
                        break;
                    default:
                        break;
                }
                retryButton.setVisibility(View.VISIBLE);
                SpeechDialog.this.listening = false;
                SpeechDialog.this.speechRecognizer.stopListening();
                SpeechDialog.this.speechRecognizer.cancel();
                int padding = (int) BrowserUtils.dpToPx(activity, 10.0f);
                imageView.setColorFilter(activity.getResources().getColor(R.color.new_accent_color2));
                imageView.setBackgroundResource(R.drawable.speech_error_image);
                frameLayout.setBackgroundResource(R.drawable.speech_error_frame);
                frameLayout.setPadding(padding, padding, padding, padding);
            }

            @Override // android.speech.RecognitionListener
            public void onEvent(int eventType, Bundle params) {
            }

            @Override // android.speech.RecognitionListener
            public void onPartialResults(Bundle bundle) {
            }

            @Override // android.speech.RecognitionListener
            public void onReadyForSpeech(Bundle bundle) {
            }

            // Only the first entry of the result list is used. The field is set to null after
            // destroy, so any later tap takes the closing path.
            @Override // android.speech.RecognitionListener
            public void onResults(Bundle bundle) {
                ArrayList<String> results = bundle.getStringArrayList("results_recognition");
                // The recognized text is turned into a URL by SearchUrlBuilder.build with the
                // activity. The dialog is dismissed, and only after that is the recognizer
                // released.
                customWebView.loadUrl(SearchUrlBuilder.build(activity, results.get(0)));
                dialog.dismiss();
                if (speechRecognizer != null) {
                    speechRecognizer.stopListening();
                    speechRecognizer.cancel();
                    speechRecognizer.destroy();
                    speechRecognizer = null;
                }
            }

            @Override // android.speech.RecognitionListener
            public void onRmsChanged(float rmsdB) {
                // Any volume update marks the session as listening, and rmsdB is used directly as
                // a dp value: 6.0 pads the frame by 6 dp on every side.
                SpeechDialog.this.listening = true;
                // Grow the frame with the input volume
                int padding = (int) BrowserUtils.dpToPx(activity, rmsdB);
                frameLayout.setPadding(padding, padding, padding, padding);
            }
        });
        // Listening starts as soon as the dialog opens, without a tap.
        this.speechRecognizer.startListening(this.recognizerIntent);
    }
}
