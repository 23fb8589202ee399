/*
 * Shows one category's clips as a swipeable pager, one page per filter, titled with the category
 * name from the intent. Buttons lead home and on to search. The filter list and the category id
 * and name go to AdapterHomeTopClip, which builds the pages.
 */
package garrodor.funnysports.hotsexyvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.taltavia.Adapters.AdapterHomeTopClip;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The clips of one category (extras menu_id and menu_name), one page per filter.
 */
public class ClipListActivity extends FragmentActivity {

	/** The clip service's filters, in the order of AdapterHomeTopClip's titles. */
	static final String[] FILTERS = { "new", "hot", "vote", "vip" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_clip_list);

		// A missing extra gives null, and that null is passed on unchanged to the title and the
		// adapter.
		String menuId = getIntent().getStringExtra("menu_id");
		String menuName = getIntent().getStringExtra("menu_name");
		((TextView) findViewById(R.id.txt_title)).setText(menuName);

		findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ClipListActivity.this, MTubeActivity.class);
				// With CLEAR_TOP and SINGLE_TOP, a running home screen is brought forward and
				// closes the screens above it, getting the intent in onNewIntent instead of being
				// created anew, so its onCreate does not load the menu again.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				// The back animations make going home look like going back.
				overridePendingTransition(R.anim.activity_back_slide_in,
						R.anim.activity_back_slide_out);
			}
		});

		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ClipListActivity.this, SearchActivity.class));
				overridePendingTransition(R.anim.activity_slide_in,
						R.anim.activity_slide_out);
			}
		});

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// The adapter gets its own copy of the fixed array in a list, so FILTERS itself is never
		// changed through it.
		pager.setAdapter(new AdapterHomeTopClip(getSupportFragmentManager(),
				new ArrayList<String>(Arrays.asList(FILTERS)), menuId, menuName));
	}

	@Override
	public void onBackPressed() {
		// The transition is set after super.onBackPressed, once finishing has begun, so it
		// replaces the default closing animation.
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_back_slide_in,
				R.anim.activity_back_slide_out);
	}
}
