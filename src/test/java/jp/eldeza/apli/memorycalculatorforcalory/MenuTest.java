/*
 * Checks the options menu on the calculator and list screens and the web pages it opens. menu
 * rebuilds the menu so its items match the screen shown now. select clicks the item with the given
 * title and then returns whatever WebView the activity holds, which is null when no page was
 * opened.
 */
package jp.eldeza.apli.memorycalculatorforcalory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.webkit.WebView;

import org.junit.Test;

/** オプションメニュー: 戻る、プライバシーポリシー、ExampleDev Home Page */
public class MenuTest extends AppTest {

	Menu menu() {
		// Invalidating and idling makes the activity recreate the menu, because its items differ
		// between the calculator and the list.
		activity.invalidateOptionsMenu();
		idle();
		return shadowOf(activity).getOptionsMenu();
	}

	WebView select(String title) {
		Menu menu = menu();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId());
			}
		}
		return (WebView) activity.findViewById(R.id.webview);
	}

	@Test
	public void menuReturnsAndOpensPages() {
		assertEquals(2, menu().size());
		assertNull(select("戻る"));

		click("式・値一覧");
		assertEquals("戻る", menu().getItem(0).getTitle().toString());
		select("戻る");
		assertNull(list());
		assertNotNull(text("　計　算　"));
		assertEquals(2, menu().size());

		WebView page = select("プライバシーポリシー");
		assertEquals("https://apps.exampledev.example/android_appli/ex/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
		// The privacy policy page loads with JavaScript off and the home page loads with it on.
		assertFalse(page.getSettings().getJavaScriptEnabled());

		page = select("ExampleDev Home Page");
		assertEquals("https://apps.exampledev.example/home/", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
	}
}
