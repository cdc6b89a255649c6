/*
 * Stand-in for the file picker library (not served here). start() asks for a file pick for
 * result from the fragment, with the request code given; the chosen files are to come back to
 * onActivityResult as the string-list extra "paths".
 */
package com.leon.lfilepickerlibrary;

import android.app.Fragment;
import android.content.Intent;

public class LFilePicker {
    private Fragment fragment;
    private int requestCode;
    private boolean multiple;
    private String title;

    public LFilePicker withFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withMutilyMode(boolean multiple) {
        this.multiple = multiple;
        return this;
    }

    public LFilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
                .putExtra(Intent.EXTRA_TITLE, title);
        fragment.startActivityForResult(intent, requestCode);
    }
}
