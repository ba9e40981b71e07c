package com.fenvozo.livestore.activities;

import base.BaseActivity;

/** Settings screen; a plain screen that shows its label. */
public class SettingActivity extends BaseActivity {
}
