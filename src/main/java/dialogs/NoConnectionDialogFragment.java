/*
 * Shows a one-button alert titled with the app name and carrying the caller's message, both kept
 * in the arguments. The OK press goes to the DialogCallback field, which the caller sets after
 * newInstance. A restored fragment has no such callback, so onCreate closes it.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import callbacks.DialogCallback;

/** Says the portal could not be reached; OK goes to the listener. */
public class NoConnectionDialogFragment extends DialogFragment {
    public DialogCallback listener;

    public static NoConnectionDialogFragment newInstance(Context context, String message) {
        NoConnectionDialogFragment fragment = new NoConnectionDialogFragment();
        Bundle args = new Bundle();
        // The title is read from app_name once, here, so the arguments hold plain text.
        args.putString("title", context.getString(com.ue7tte.ibob41836c7.R.string.app_name));
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored with a recreated activity, the dialog has lost its listener: close it.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton("OK", (dialog, which) -> listener.onClick())
                .create();
    }
}
