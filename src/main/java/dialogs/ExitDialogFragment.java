/*
 * A two-button confirm dialog. Its texts travel in the fragment arguments and outlive recreation,
 * while the listener is a plain field the caller sets before showing it. onCreate closes a dialog
 * that was recreated without its listener, and onCreateDialog builds an AlertDialog whose yes and
 * no buttons call onConfirm and onCancel.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** Asks whether to leave the app; the two buttons go to the listener. */
public class ExitDialogFragment extends DialogFragment {
    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Not kept in the fragment's saved state, so it is null after a restore; onCreate handles that
     * case.
     */
    public DialogListener listener;

    public static ExitDialogFragment newInstance(String title, String message, String yes, String no) {
        ExitDialogFragment fragment = new ExitDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("yes", yes);
        args.putString("no", no);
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
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("yes"), (dialog, which) -> listener.onConfirm())
                .setNegativeButton(args.getString("no"), (dialog, which) -> listener.onCancel())
                .create();
    }
}
