package com.ibopro.retro;

import base.BaseActivity;

/** Retro games screen; a plain screen that shows its label. */
public class RetroGamesActivity extends BaseActivity {
}
