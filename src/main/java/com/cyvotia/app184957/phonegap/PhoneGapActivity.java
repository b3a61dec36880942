package com.cyvotia.app184957.phonegap;

import android.os.Bundle;

import com.cyvotia.app184957.util.HashUtils;
import com.phonegap.DroidGap;

public class PhoneGapActivity extends DroidGap {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launching intent must carry extras holding a "section" string, because the page path
		// is derived from it.
		String section = getIntent().getExtras().getString("section");
		// Section content lives in a folder named after the MD5 hash of the section name
		section = HashUtils.getMd5Hash(section);
		String path = "file:///android_asset/www/"+section+"/index.html";
		    super.loadUrl(path);
	}
}
