/*
 * Shows and edits the converter's two stored choices, format and bitrate, under the same
 * SharedPreferences keys that the conversion screen reads, so a change made on either screen shows
 * on the other. onCreate first loads each stored value into its widget and only then attaches the
 * listener that writes every later change straight back.
 */
package com.live.video2mp3.convertor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.live.video2mp3.convertor.R;
import com.live.video2mp3.convertor.utils.AppUtils;
import com.live.video2mp3.convertor.utils.StoragePaths;

// The two settings that the converter stores: the output format and the bitrate.
public class SettingsActivity extends AppCompatActivity {

    RadioGroup formatGroup;
    Spinner bitrateSpinner;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Settings");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        formatGroup = findViewById(R.id.rg_format);
        // A stored 0 checks MP3 and any other value checks WAV. With nothing stored, getOption
        // yields 0, so MP3 is the default. Checking before the listener is attached keeps this
        // load from writing the value back.
        formatGroup.check(AppUtils.getOption(this, StoragePaths.KEY_FORMAT) == 0 ? R.id.rb_mp3 : R.id.rb_wav);
        formatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppUtils.setOption(getApplicationContext(), StoragePaths.KEY_FORMAT, checkedId == R.id.rb_mp3 ? 0 : 1);
            }
        });

        bitrateSpinner = findViewById(R.id.sp_bitrate);
        // The spinner position is itself the stored bitrate index, default 2, so the spinner's
        // entries have to follow the order of the converter's seven rates.
        bitrateSpinner.setSelection(AppUtils.getPreference(this, StoragePaths.KEY_BITRATE));
        bitrateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.setPreference(getApplicationContext(), StoragePaths.KEY_BITRATE, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return true;
        }
        onBackPressed();
        return true;
    }
}
