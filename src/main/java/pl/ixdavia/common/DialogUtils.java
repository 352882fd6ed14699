/*
 * Builds and shows AlertDialogs for network, server, memory, camera and scanned-code cases. The
 * post methods queue the error dialogs on a Handler. Each post method wraps its arguments in a
 * small Runnable that later calls showDialog, showIllegalResponse or showNioError. Those build
 * through createDialog or createBaseBuilder, which supply the title, alert icon and buttons. Most
 * entry points return without action when the activity is finishing, and exceptions from show() in
 * the error paths are printed rather than thrown. updateRequired is the only shared state and
 * picks between two illegal-response texts.
 */
package pl.ixdavia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pazaruvaj.R;

import java.io.IOException;

import javax.net.ssl.SSLPeerUnverifiedException;

import pl.ixdavia.common.search.SuggestionListener;

public class DialogUtils {
    private final static String TAG = DialogUtils.class.getSimpleName();
    /**
     * Read only by showIllegalResponse, where it selects the update-specific title and message
     * over the plain ones.
     */
    private static boolean updateRequired;

    /**
     * The finishing check here covers the moment of posting. ServerUnavailableRunnable checks
     * again when the Handler runs it, because the activity may start finishing in between.
     */
    public static void postServerUnavailable(Activity activity, Handler handler, boolean finishOnClose, Runnable retry) {
        if (!activity.isFinishing()) {
            handler.post(new ServerUnavailableRunnable(activity, finishOnClose, retry));
        }
    }

    /**
     * Unlike the other post methods, this one also accepts a null activity and simply returns.
     */
    public static void postIllegalResponse(final Activity activity, Handler handler, final boolean finishOnClose, final Runnable retry) {
        if (activity == null || activity.isFinishing())
            return;
        handler.post(new IllegalResponseRunnable(activity, finishOnClose, retry));
    }

    public static void showIllegalResponse(final Activity activity, final boolean finishOnClose, final Runnable retry) {
        if (activity.isFinishing() || activity.isFinishing())
            return;
        // Both branches share showDialog, so finishOnClose and retry behave the same; only the two
        // text resources differ.
        if (updateRequired) {
            showDialog(activity, R.string.serverIllegalResponseUpdateTitle, R.string.serverIllegalResponseUpdate, finishOnClose, retry);
        } else {
            showDialog(activity, R.string.serverIllegalResponseTitle, R.string.serverIllegalResponse, finishOnClose, retry);
        }
    }

    public static void postIllegalUrl(final Activity activity, Handler handler, final Runnable retry) {
        if (!activity.isFinishing()) {
            handler.post(new IllegalUrlRunnable(activity, retry));
        }
    }

    /**
     * The dialog is built even for a finishing activity, and only show() is skipped. Any exception
     * thrown by show() is printed and swallowed, so callers never see a failed display.
     */
    public static void showDialog(Activity activity, int titleId, int messageId, boolean finishOnClose, Runnable retry) {
        Dialog dialog = createDialog(activity, titleId, messageId, finishOnClose, retry);
        if (!activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * createBaseBuilder starts with a neutral OK that only closes the dialog. finishOnClose
     * replaces it with Close, and a non-null cancel replaces it again with Cancel, because the
     * builder keeps one neutral button and the last setter wins. For example, with finishOnClose
     * true and cancel set, the neutral button is Cancel, yet the cancel listener from the
     * finishOnClose branch still applies.
     */
    public static void showNioError(Activity activity, boolean finishOnClose, Runnable retry, Runnable cancel) {
        AlertDialog.Builder builder = createBaseBuilder(activity, R.string.NIOExcTitle);
        builder.setMessage(R.string.NIOExc);
        if (finishOnClose) {
            builder.setNeutralButton(R.string.close, new NioErrorCloseListener(activity));
            builder.setOnCancelListener(new NioErrorCancelListener(activity));
        }
        if (retry != null) {
            builder.setPositiveButton(R.string.try_again, new NioErrorRetryListener(retry));
        }
        if (cancel != null) {
            builder.setNeutralButton(R.string.cancel, new CancelRunOnClickListener(cancel));
        }
        Dialog dialog = builder.create();
        if (!activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the dialog without showing it. The positive button starts as OK, which dismisses,
     * and a non-null retry turns it into Try again, which runs retry.
     */
    public static Dialog createDialog(Activity activity, int titleId, int messageId, boolean finishOnClose, Runnable retry) {
        AlertDialog.Builder builder = createBaseBuilder(activity, titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.ok, new DismissOnClickListener());
        // Clears the neutral OK added by createBaseBuilder. With finishOnClose false, the positive
        // button is then the only button.
        builder.setNeutralButton(null, null);
        if (finishOnClose) {
            builder.setNeutralButton(R.string.close, new FinishOnDialogClickListener(activity));
            builder.setOnCancelListener(new FinishOnCancelListener(activity));
        }
        if (retry != null) {
            builder.setPositiveButton(R.string.try_again, new RunOnClickListener(retry));
        }
        return builder.create();
    }

    public static void postNioError(final Activity activity, Handler handler, final Runnable retry) {
        if (!activity.isFinishing()) {
            handler.post(new NioErrorRunnable(activity, retry));
        }
    }

    public static void postNioErrorWithRetry(final Activity activity, final Handler handler, final Runnable retry, final Runnable cancel) {
        if (!activity.isFinishing()) {
            handler.post(new NioErrorWithRetryRunnable(activity, retry, cancel));
        }
    }

    /**
     * SSLPeerUnverifiedException gets its own SSL message, and every other IOException gets the
     * generic network message. Both keep finishOnClose and retry.
     */
    public static void postIoError(Handler handler, Activity activity, boolean finishOnClose, IOException exception, Runnable retry) {
        if (activity.isFinishing())
            return;
        Runnable action;
        if (exception instanceof SSLPeerUnverifiedException) {
            action = new SslErrorRunnable(activity, finishOnClose, retry);
        } else {
            action = new IoErrorRunnable(activity, finishOnClose, retry);
        }
        // With a null handler, the chosen Runnable is built but never posted, so nothing is shown.
        if (handler != null) {
            handler.post(action);
        }
    }

    /**
     * Has no finishing check and no try/catch, unlike showDialog, so the context must still be
     * able to show a window.
     */
    public static void showMessage(Context context, int titleId, int messageId) {
        AlertDialog.Builder builder = createBaseBuilder(context, titleId);
        builder.setMessage(messageId);
        builder.create().show();
    }

    public static void showOutOfMemory(Context context) {
        AlertDialog.Builder builder = createBaseBuilder(context, R.string.noMemoryTitle);
        builder.setMessage(R.string.notEnoughMemory);
        builder.create().show();
    }

    /**
     * onClose runs both when OK is pressed and when the dialog is cancelled, for example by back,
     * so it must be non-null. The dialog is returned unshown.
     */
    public static AlertDialog createOutOfMemoryDialog(Context context, final Runnable onClose) {
        AlertDialog.Builder builder = createBaseBuilder(context, R.string.noMemoryTitle);
        builder.setMessage(R.string.noMemoryInClipboard);
        builder.setNeutralButton(android.R.string.ok, new RunAndDismissListener(onClose));
        builder.setOnCancelListener(new RunOnCancelListener(onClose));
        return builder.create();
    }

    /**
     * Shared starting point: a title, the platform alert icon, and a neutral OK whose null
     * listener only closes the dialog. Callers may replace the neutral button.
     */
    private static AlertDialog.Builder createBaseBuilder(Context context, int titleId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleId);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setNeutralButton(android.R.string.ok, null);
        return builder;
    }

    /**
     * Shows the scanned code in an editable field, so the user can correct it before searching.
     * The search-in-app button appears only with a callback, while web search is always offered.
     */
    public static void showUnknownCodeDialog(final Activity activity, final SuggestionListener callback, String code) {
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(R.string.unknownCodeTypeTitle);
            LayoutInflater inflater =
                    (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.unknown_code, null);
            EditText qrValue = (EditText) view.findViewById(R.id.qrCodeContent);
            qrValue.setText(code);
            Button searchButton = (Button) view.findViewById(R.id.searchUsingThisApp);
            if (callback != null) {
                StringBuilder label = new StringBuilder();
                // The label reads as the searchUsingThisApp text, a space, then the app name.
                label.append(activity.getString(R.string.searchUsingThisApp)).append(" ").append(activity.getString(R.string.app_name));
                searchButton.setText(label.toString());
                searchButton.setOnClickListener(new SearchSubmitListener(callback, qrValue));
            } else {
                searchButton.setVisibility(View.GONE);
            }
            Button searchPlatformButton = (Button) view.findViewById(R.id.searchUsingPlatform);
            searchPlatformButton.setOnClickListener(new WebSearchClickListener(qrValue, activity));
            builder.setView(view);
            builder.setNeutralButton(R.string.ok, new DismissFinishListener(activity));
            // The key listener consumes back, so this dialog is never cancelled by that key.
            builder.setOnKeyListener(new UnknownCodeBackKeyListener(activity));
            builder.create().show();
        }
    }

    /**
     * The message line is added only for a non-null, non-empty errorMessage. OK exists only when a
     * callback is given, and Cancel and back are handled by their listeners.
     */
    public static void showManualSearchDialog(Activity context, SuggestionListener callback, String previousSearch, String errorMessage) {
        if (!context.isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setIcon(android.R.drawable.ic_dialog_info);
            alert.setTitle(R.string.manualSearchCodeTitle);
            if (errorMessage != null && !errorMessage.equals("")) {
                alert.setMessage(errorMessage);
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promtView = inflater.inflate(R.layout.manual_code_search, null);
            EditText hintView = (EditText) promtView.findViewById(R.id.qrCodeContent);
            hintView.setHint(context.getString(R.string.manualSearchCodeTitle));
            hintView.setSelection(hintView.getText().length(), hintView.getText().length());
            EditText promptView = (EditText) promtView.findViewById(R.id.qrCodeContent);
            promptView.setText(previousSearch);
            if (callback != null) {
                alert.setPositiveButton(R.string.ok, new TextInputClickListener(callback, promptView));
            }
            alert.setView(promtView);
            alert.setNegativeButton(R.string.cancel, new CancelFinishListener(context));
            alert.setOnKeyListener(new BackKeyListener(context));
            AlertDialog dialog = alert.create();
            // getButton returns the dialog's buttons only after show(). The watcher is attached
            // first, and the initial disabled state is applied after show.
            hintView.addTextChangedListener(new ButtonEnableWatcher(dialog));
            dialog.show();
            // The length is read after previousSearch was set, so an empty previous search starts
            // with OK disabled until text is typed.
            if (hintView.length() == 0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        }
    }

    /**
     * Shown directly through builder.show(), without the try/catch that showDialog and
     * showNioError use.
     */
    public static void showCameraBugDialog(Activity context) {
        if (!context.isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle(context.getString(R.string.gac_msg_camera_framework_bug_title));
            alert.setMessage(context.getString(R.string.gac_msg_camera_framework_bug));
            alert.setPositiveButton(R.string.gac_button_ok, new FinishOnClickListener(context));
            alert.show();
        }
    }
}
