package com.free.appcontactsearch.settings;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.free.appcontactsearch.MainActivity;
import com.free.appcontactsearch.R;

/**
 * Tutorial pager of NUM_PAGES steps, with action bar items to jump first, previous, next and last.
 */
public class ScreenSlideActivity extends FragmentActivity {
	/**
	 * The number of pages (wizard steps) to show in this tutorial.
	 */
	private static final int NUM_PAGES = 10;

	/**
	 * The pager widget, which handles animation and allows swiping horizontally
	 * to access previous and next wizard steps.
	 */
	private ViewPager mPager;

	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	private PagerAdapter mPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme index comes from the caller. If the extra is missing it falls back to 3, which
		// is Holo.
		int theme = getIntent().getIntExtra("Theme",Integer.parseInt(MainActivity.DEFAULT_THEME));

		// The theme has to be set before super.onCreate and setContentView so the layout is
		// inflated with it.
		setApplicationTheme(theme);
		

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_screen_slide);

		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayOptions(
					ActionBar.DISPLAY_HOME_AS_UP
							| ActionBar.DISPLAY_SHOW_HOME
							| ActionBar.DISPLAY_SHOW_TITLE
					);
		}

		// Instantiate a ViewPager and a PagerAdapter.
		mPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		// Menu item states depend on the current page, so every page change rebuilds the options
		// menu.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// When the page changes, eg as the result of a swipe, refresh
				// the options menu

				invalidateOptionsMenu();

			}
		});

	}
	/**
	 * 0 and 2 map to Holo Light, 1 and 3 to Holo, and 4 or any other value to SettingsTransparent.
	 */
	private void setApplicationTheme(int theme) {
		switch (theme){
		case MainActivity.THEME_LIGHT:
			setTheme(android.R.style.Theme_Holo_Light);
			break;
		case MainActivity.THEME_DARK:
			setTheme(android.R.style.Theme_Holo);
			break;
		case MainActivity.THEME_LIGHT_CYAN:
			setTheme(android.R.style.Theme_Holo_Light);
			break;
		case MainActivity.THEME_DARK_PINK:
			setTheme(android.R.style.Theme_Holo);
			break;
		case MainActivity.THEME_DEFAULT:
			setTheme(R.style.SettingsTransparent);
			break;
		default :
			setTheme(R.style.SettingsTransparent);
			break;
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater menuInflater = new MenuInflater(getApplication());

		// Inflate the menu; this adds items to the action bar if it is present.
		menuInflater.inflate(R.menu.activity_screen_slide, menu);

		MenuItem prev = menu.findItem(R.id.action_previous);
		prev.setEnabled(mPager.getCurrentItem() > 0);

		MenuItem first = menu.findItem(R.id.action_first);
		first.setEnabled(mPager.getCurrentItem() > 0); 

		MenuItem current = menu.findItem(R.id.action_current);
		// The page is shown one-based: index 0 reads as page 1 of 10.
		current.setTitle(getResources().getString(R.string.current_title,
				mPager.getCurrentItem() + 1, NUM_PAGES));

		MenuItem next = menu.findItem(R.id.action_next);
		// On the last index (9 of 10) this item is retitled finish. onOptionsItemSelected compares
		// against that title to decide whether to close.
		next.setTitle(mPager.getCurrentItem() == mPagerAdapter.getCount() - 1 ? R.string.action_finish
				: R.string.action_next);

		MenuItem last = menu.findItem(R.id.action_last);
		last.setEnabled(mPager.getCurrentItem() != mPagerAdapter.getCount()-1);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemClicked = item.getItemId();

		boolean taskCompleted = false;
		switch (itemClicked) {
		case android.R.id.home:

			// Up goes back to SettingsActivity. CLEAR_TOP reuses an instance already in the task
			// and removes the activities above it.
			Intent intent = new Intent(this,SettingsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			taskCompleted = true;
			break;
		case R.id.action_first:
			mPager.setCurrentItem(0);
			taskCompleted = true;
			break;
		case R.id.action_previous:
			// This item is only enabled above index 0, so the target never goes below the first
			// page.
			mPager.setCurrentItem(mPager.getCurrentItem() - 1);
			taskCompleted = true;
			break;
		case R.id.action_next:
			// On the last page the next button reads "finish" and closes the tutorial
			if (getResources().getString(R.string.action_finish).equals(item.getTitle())) {
				finish();
				taskCompleted = true;
			} else {
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				taskCompleted = true;
			}
			break;
		case R.id.action_last:
			// Must stay equal to the adapter's last index, getCount() - 1.
			mPager.setCurrentItem(NUM_PAGES-1);
			taskCompleted = true;
			break;
		case R.id.action_finish:
			finish();
			taskCompleted = true;
			break;

		default:
			taskCompleted = super.onOptionsItemSelected(item);
		}
		return taskCompleted;
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();

	}

	/**
	 * A simple pager adapter that represents NUM_PAGES ScreenSlidePageFragment
	 * objects, in sequence.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentStatePagerAdapter may destroy off-screen pages and rebuild them through here, so
		 * a page must depend only on its position.
		 */
		@Override
		public Fragment getItem(int position) {
			return ScreenSlidePageFragment.create(position);

		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}

}
