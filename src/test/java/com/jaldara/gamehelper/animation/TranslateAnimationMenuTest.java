/*
 * Checks that the menu button toggles the menu. The menu starts hidden, the first click shows it
 * with the show animation, and the second click hides it with the hide animation.
 */
package com.jaldara.gamehelper.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jaldara.gamehelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslateAnimationMenuTest {

	@Test
	public void theButtonSlidesTheMenuInAndOut() {
		TranslateAnimationMenu activity = Robolectric.buildActivity(TranslateAnimationMenu.class).setup().get();
		View menu = activity.findViewById(R.id.menu);
		View button = activity.findViewById(R.id.button);
		assertEquals(View.GONE, menu.getVisibility());
		assertTrue(button.isShown());
		button.performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Comparing the animation objects shows which of the activity's two animations was
		// started, not just that one ran.
		assertEquals(activity.showAction, menu.getAnimation());
		button.performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(activity.hideAction, menu.getAnimation());
	}
}
