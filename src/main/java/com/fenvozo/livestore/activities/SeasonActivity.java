package com.fenvozo.livestore.activities;

import base.BaseActivity;

/** Seasons of a series screen; a plain screen that shows its label. */
public class SeasonActivity extends BaseActivity {
}
