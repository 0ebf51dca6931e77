/*
 * An activity that shows or hides a menu panel each time a button is pressed, sliding it in from
 * above and back out over half a second. The menuShowed flag holds the current state. Each click
 * flips the flag, starts the matching animation and sets the panel's visibility to match.
 */
package com.jaldara.gamehelper.animation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaldara.gamehelper.R;

public class TranslateAnimationMenu extends Activity{
	
	LinearLayout menu;
	Button button;
	
	Animation showAction;
	Animation hideAction;
	
	boolean menuShowed;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mzw_main_hide_layout);
		
		menu = (LinearLayout)findViewById(R.id.menu);
		button = (Button)findViewById(R.id.button);
		
		// Y runs from -1 to 0 of the menu's own height, so a 200px-tall menu starts 200px above
		// its place and slides down onto it.
		showAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		showAction.setDuration(500);
		
		// This is the reverse of showAction: Y runs from 0 to -1 of the menu's height, so the
		// panel slides up by its full height.
		hideAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1);
		hideAction.setDuration(500);

		
		// The menu starts hidden and the flag starts false, so the first click takes the show
		// branch.
		menuShowed = false;
		menu.setVisibility(View.GONE);
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (menuShowed) {
					menuShowed = false;
					menu.startAnimation(hideAction);
					menu.setVisibility(View.GONE);
				} else {
					menuShowed = true;
					menu.startAnimation(showAction);
					menu.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
	}
	
}
