/*
 * Shows the picture comment screen from its layout and closes it when the title bar's back icon is
 * tapped.
 */
package com.dorroro.xyx.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dorroro.xyx.R;

public class ResourceLibraryPictureCommentActivity extends FragmentActivity{
	private Context ct;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_library_picture_comment_activity);
		ct = this;
		
		findViewById(R.id.iv_title_star_map_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
