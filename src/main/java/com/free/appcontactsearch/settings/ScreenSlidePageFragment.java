package com.free.appcontactsearch.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.free.appcontactsearch.R;

/**
 * One tutorial page. Its text is picked from the zero-based page number stored in the fragment
 * arguments.
 */
public class ScreenSlidePageFragment extends Fragment {
	/**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "page";
	

	/**
	 * The fragment's page number, which is set to the argument value for
	 * {@link #ARG_PAGE}.
	 */
	private int mPageNumber;

	/**
	 * Factory method for this fragment class. Constructs a new fragment for the
	 * given page number.
	 */
	public static ScreenSlidePageFragment create(int pageNumber) {
		// The page number travels in the arguments, not a field, so it survives the system
		// recreating the fragment.
		ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		
		// Instances must come from create(). Without arguments there is no page number to read
		// here.
		mPageNumber = getArguments().getInt(ARG_PAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout containing a title and body text.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_screen_slide_page, container, false);
		
		String title;
		String subTitle;
		// Page numbers are zero-based and resource names one-based: page 0 shows tutorial_title_1,
		// page 9 shows tutorial_title_10.
		switch(mPageNumber+1){
		case 1: 
			title = getResources().getString(R.string.tutorial_title_1);
			subTitle = getResources().getString(R.string.tutorial_text_1);
			break;
		case 2:
			title = getResources().getString(R.string.tutorial_title_2);
			subTitle = getResources().getString(R.string.tutorial_text_2);
			break;
		case 3:
			title = getResources().getString(R.string.tutorial_title_3);
			subTitle = getResources().getString(R.string.tutorial_text_3);
			break;
		case 4:
			title = getResources().getString(R.string.tutorial_title_4);
			subTitle = getResources().getString(R.string.tutorial_text_4);
			break;
		case 5:
			title = getResources().getString(R.string.tutorial_title_5);
			subTitle = getResources().getString(R.string.tutorial_text_5);
			break;	
		case 6:
			title = getResources().getString(R.string.tutorial_title_6);
			subTitle = getResources().getString(R.string.tutorial_text_6);
			break;
		case 7:
			title = getResources().getString(R.string.tutorial_title_7);
			subTitle = getResources().getString(R.string.tutorial_text_7);
			break;
		case 8:
			title = getResources().getString(R.string.tutorial_title_8);
			subTitle = getResources().getString(R.string.tutorial_text_8);
			break;
		case 9:
			title = getResources().getString(R.string.tutorial_title_9);
			subTitle = getResources().getString(R.string.tutorial_text_9);
			break;
		case 10:
			title = getResources().getString(R.string.tutorial_title_10);
			subTitle = getResources().getString(R.string.tutorial_text_10);
			break;
			
		// Any number outside 0..9 shows the first page's text. Adding a page needs a new case here
		// as well as a larger NUM_PAGES.
		default :
			title = getResources().getString(R.string.tutorial_title_1);
			subTitle = getResources().getString(R.string.tutorial_text_1);
		}
			 
		// Set the title and body text for this page.
		((TextView) rootView.findViewById(android.R.id.text1))
				.setText(title);

		((TextView) rootView.findViewById(R.id.text_body)).setText(subTitle);
		
				

		return rootView;
	}

	/**
	 * Returns the page number represented by this fragment object.
	 */
	public int getPageNumber() {
		return mPageNumber;
	}

	
}
