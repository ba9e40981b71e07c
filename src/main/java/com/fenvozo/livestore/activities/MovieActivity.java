package com.fenvozo.livestore.activities;

import base.BaseActivity;

/** Movies screen; a plain screen that shows its label. */
public class MovieActivity extends BaseActivity {
}
