package com.fenvozo.livestore.activities;

import base.BaseActivity;

/** Movie player screen; a plain screen that shows its label. */
public class MoviePlayerActivity extends BaseActivity {
}
