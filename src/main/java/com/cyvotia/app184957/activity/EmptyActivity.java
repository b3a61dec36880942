/*
 * Shows the fortestsonly layout and otherwise inherits all of BaseActivity's behaviour.
 */
package com.cyvotia.app184957.activity;

import android.os.Bundle;

import com.cyvotia.app184957.R;

public class EmptyActivity extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortestsonly);
	}

}
