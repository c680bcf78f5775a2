/*
 * Checks the info screen's web view and options menu: the screen opens on a fixed store search
 * page, the back and forward items show only when the web view's history allows each move, and the
 * open item hands the current page to another app with ACTION_VIEW. History entries are pushed
 * through the web view shadow to stand for pages the device would load.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.TestDevice;
import jp.co.mitenex.voicesupplement.common.Preference;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
	private static final String SEARCH = "https://play.google.com/store/search?q=%E6%B7%BB%E3%81%84%E5%AF%9D%E3%82%AB%E3%83%AC%E3%82%B7&c=apps";

	@Before
	public void setUp() throws Exception {
		TestDevice.setUp();
		new Preference(RuntimeEnvironment.getApplication()).setPackageId(12);
	}

	/** The options menu as the window builds it before showing. */
	private static Menu menu(InfoActivity info) {
		// Visibility of the items is set in onPrepareOptionsMenu from the web view's history, so
		// the menu is rebuilt after each navigation to read the current state.
		Menu menu = new RoboMenu(info);
		info.onCreateOptionsMenu(menu);
		info.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void menuGoesBackForwardAndOpensPage() {
		// the intent BaseActivity.infoScene starts
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)).setup().get();
		WebView web = (WebView) info.findViewById(R.id.webView);
		assertEquals(SEARCH, web.getUrl());
		// With an empty history neither back nor forward is offered.
		Menu menu = menu(info);
		assertFalse(menu.findItem(R.id.goback).isVisible());
		assertFalse(menu.findItem(R.id.goforward).isVisible());

		// the device's part: the search page loads and a link on it is followed
		shadowOf(web).pushEntryToHistory(SEARCH);
		shadowOf(web).pushEntryToHistory("https://example.invalid/app");
		menu = menu(info);
		assertTrue(menu.findItem(R.id.goback).isVisible());
		// goback returns true as handled and moves the web view one entry back, to the search
		// page.
		assertTrue(info.onOptionsItemSelected(menu.findItem(R.id.goback)));
		assertEquals(SEARCH, web.getUrl());

		menu = menu(info);
		// On the first entry back is hidden and forward is shown, since the followed link is still
		// ahead.
		assertFalse(menu.findItem(R.id.goback).isVisible());
		assertTrue(menu.findItem(R.id.goforward).isVisible());
		info.onOptionsItemSelected(menu.findItem(R.id.goforward));
		assertEquals("https://example.invalid/app", web.getUrl());

		// The open item sends the page currently shown, not the start page.
		info.onOptionsItemSelected(menu(info).findItem(R.id.openurl));
		Intent open = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://example.invalid/app", open.getDataString());
	}
}
