/*
 * A DialogFragment with no behaviour beyond its base class.
 */
package dialogs;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
}
