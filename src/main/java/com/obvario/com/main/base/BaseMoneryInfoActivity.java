package com.obvario.com.main.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cam.ac.com.R;

/**
 * Base storage screen. It binds the camera's and the phone's free and total texts that
 * subclasses fill.
 */
public class BaseMoneryInfoActivity extends Activity {
    public TextView moneryFreeText, moneryTotalText, phoneFreeText, phoneTotalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text fields stay null until this runs, so subclasses call super.onCreate before
        // filling them.
        setContentView(R.layout.activity_monery_info);
        moneryFreeText = (TextView) findViewById(R.id.monery_free_text);
        moneryTotalText = (TextView) findViewById(R.id.monery_total_text);
        phoneFreeText = (TextView) findViewById(R.id.phone_free_text);
        phoneTotalText = (TextView) findViewById(R.id.phone_total_text);
    }
}
