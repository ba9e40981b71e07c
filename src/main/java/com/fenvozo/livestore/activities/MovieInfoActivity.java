package com.fenvozo.livestore.activities;

import base.BaseActivity;

/** Movie details screen; a plain screen that shows its label. */
public class MovieInfoActivity extends BaseActivity {
}
