/*
 * Hosts the web content inside an activity group: it copies its own intent extras, such as the
 * section name, into an intent for PhoneGapActivity, starts it through the local activity manager
 * and shows that activity's decor view as its own content.
 */
package com.cyvotia.app184957.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup {
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        Intent intent = new Intent(PhoneGapActivityGroup.this, PhoneGapActivity.class);
	        intent.putExtras(getIntent().getExtras());
	        View view = getLocalActivityManager().startActivity(
	        		"PhoneGapActivity",
	                intent
	                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
	        ).getDecorView();

	        // Replace the view
	        setContentView(view);
	 }
}
