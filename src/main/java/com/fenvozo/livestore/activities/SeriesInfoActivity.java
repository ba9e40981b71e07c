package com.fenvozo.livestore.activities;

import base.BaseActivity;

/** Series details screen; a plain screen that shows its label. */
public class SeriesInfoActivity extends BaseActivity {
}
