package com.fenvozo.livestore.activities;

import base.BaseActivity;

/** Live TV screen; a plain screen that shows its label. */
public class LiveActivity extends BaseActivity {
}
