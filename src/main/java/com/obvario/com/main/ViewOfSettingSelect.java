/*
 * Builds a single-choice list in code, with no layout file, from the extras the caller passes: the
 * entries, the current value to check, and which setting is being picked. A tap sends the position
 * back through setResult and closes the screen at once.
 */
package com.obvario.com.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvario.com.main.base.BaseAppSettingActivity;

import java.util.Arrays;

/**
 * Picks one of the "info" entries, with the current "name" marked. A tap returns its index as
 * "result" under RESOLURION_CODE or FPS_CODE, as "function" says; back returns nothing.
 */
public class ViewOfSettingSelect extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle b = getIntent().getExtras();
        String[] info = b.getStringArray("info");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, info));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The current value is found by exact text match against the entries; when it matches
        // none, indexOf gives -1.
        list.setItemChecked(Arrays.asList(info).indexOf(b.getString("name")), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("result", position);
                // The result code itself tells the caller which setting changed, in place of
                // RESULT_OK; any "function" other than "fps", or none at all, counts as
                // resolution.
                setResult("fps".equals(b.getString("function")) ? BaseAppSettingActivity.FPS_CODE
                        : BaseAppSettingActivity.RESOLURION_CODE, intent);
                finish();
            }
        });
        setContentView(list);
    }
}
