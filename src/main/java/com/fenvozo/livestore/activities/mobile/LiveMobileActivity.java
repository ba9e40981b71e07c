package com.fenvozo.livestore.activities.mobile;

import base.BaseActivity;

/** Live TV screen for phones; a plain screen that shows its label. */
public class LiveMobileActivity extends BaseActivity {
}
