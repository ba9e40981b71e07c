package com.fenvozo.livestore.activities;

import base.BaseActivity;

/** Category list (LTVApp.categoryType says which) screen; a plain screen that shows its label. */
public class CategoryActivity extends BaseActivity {
}
