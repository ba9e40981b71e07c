package com.fenvozo.livestore.activities;

import base.BaseActivity;

/** Series screen; a plain screen that shows its label. */
public class SeriesActivity extends BaseActivity {
}
