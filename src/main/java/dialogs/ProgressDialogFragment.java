package dialogs;

import androidx.fragment.app.m_2;

public class ProgressDialogFragment extends m_2 {
}
