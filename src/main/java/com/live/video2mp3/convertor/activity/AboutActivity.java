/*
 * Shows an about screen. onCreate inflates the layout, initViews makes the toolbar the action bar
 * with an up arrow and looks up the version views, and showVersion writes a fixed version string
 * into one of them; the up arrow is handled in onOptionsItemSelected by going back.
 */
package com.live.video2mp3.convertor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.live.video2mp3.convertor.R;

public class AboutActivity extends AppCompatActivity {

	private static final String TAG = AboutActivity.class.getSimpleName();
	private Context context = this;
	private TextView versionCodeLabel, versionCode;
	private ImageView backgroundImage;

	/**
	 * The toolbar is set as the support action bar before the getSupportActionBar() calls below.
	 */
	private void initViews() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("About Us");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		versionCodeLabel = findViewById(R.id.tvVersionCodeLabel);
		versionCode = findViewById(R.id.tvVersionCode);
		backgroundImage = findViewById(R.id.ivAlbumSkinChooseBG);
	}

	private void showVersion() {
		// The shown version is a literal, not read from the installed package, so it has to be
		// edited here for each release.
		String versionNo = "4.0";
		versionCode.setText(versionNo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
		showVersion();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow arrives as android.R.id.home once setDisplayHomeAsUpEnabled(true) has run
		// in initViews, and it goes back like the system back button.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		// Every other item is also reported as handled, so no item falls through to the
		// superclass.
		return true;
	}

}
