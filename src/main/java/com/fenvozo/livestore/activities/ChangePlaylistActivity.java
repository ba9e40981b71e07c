package com.fenvozo.livestore.activities;

import base.BaseActivity;

/** Playlist chooser screen; a plain screen that shows its label. */
public class ChangePlaylistActivity extends BaseActivity {
}
