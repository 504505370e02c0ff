/*
 * Shows a swipeable intro of the images in ids inside a ViewFlow with a circle indicator, and
 * reveals the go button only on the last page. Tapping the button stores a flag saying this app
 * version's intro has been read. It then opens MainActivity if autoLogin was saved as true in the
 * userLogin preferences, otherwise LoginActivity, and closes itself. The inner adapter and the
 * switch listener both size themselves from ids, so adding an image adds a page and moves the
 * button to the new last page.
 */
package org.bratano.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.bratano.util.Constants;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class WelcomeActivity extends Activity {
	
	/**
	 * Page order follows this array; its length sets both the page count and which page counts as
	 * last.
	 */
	private final int[] ids = {R.mipmap.nav_1, R.mipmap.nav_2, R.mipmap.nav_3};
	
	private ViewFlow viewflow;
	
	private LinearLayout viewBtnGo;
	
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_welcome);
		// This preferences file holds one read flag per app version, keyed by "isread" plus the
		// version code.
		preferences = this.getSharedPreferences(Constants.isfirstread, MODE_PRIVATE);
		editor = preferences.edit();
		
		viewflow = (ViewFlow) this.findViewById(R.id.viewflow);
		viewflow.setAdapter(new WelcomeImageAdapter(this), 0);
		
		CircleFlowIndicator indic = (CircleFlowIndicator) this.findViewById(R.id.welviewflowindic);
		
		viewflow.setFlowIndicator(indic);
		
		viewBtnGo = (LinearLayout) this.findViewById(R.id.btnGo);
		viewBtnGo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The key carries the version code, e.g. versionCode 12 gives "isread12", so a new
				// version finds its own flag unset. If the package lookup throws, the exception is
				// swallowed and the key is written without a version part.
				String verCode = "";
				try {
					PackageManager pm = WelcomeActivity.this.getPackageManager();
					PackageInfo pi = pm.getPackageInfo(WelcomeActivity.this.getPackageName(), 0);
					verCode = String.valueOf(pi.versionCode);
				} catch (Exception e) {

				}

				editor.putString("isread" + verCode, "true");
				// commit writes synchronously, so the flag is stored before the next screen is
				// started.
				editor.commit();

				Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
				SharedPreferences sharedPreferences = getSharedPreferences("userLogin", WelcomeActivity.this.MODE_PRIVATE);
				boolean choseAutoLogin= sharedPreferences.getBoolean("autoLogin", false);
				if (choseAutoLogin){
					intent = new Intent(WelcomeActivity.this, MainActivity.class);
				}
				WelcomeActivity.this.startActivity(intent);
				WelcomeActivity.this.finish();
			}
		});
		
		viewflow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

			@Override
			public void onSwitched(View view, int position) {
				// With three images, position 2 shows the button and positions 0 and 1 hide it;
				// INVISIBLE keeps the button's layout space so the pages do not shift.
				if (position == ids.length - 1){
					viewBtnGo.setVisibility(View.VISIBLE);
				}else{
					viewBtnGo.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	
	@Override
	public void onConfigurationChanged(
			Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes the change on to the ViewFlow so it can lay out its pages for the new
		// configuration.
		viewflow.onConfigurationChanged(newConfig);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	/**
	 * Serves one inflated image page per entry in ids; getItem and getItemId just return the
	 * position.
	 */
	public class WelcomeImageAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		
		public WelcomeImageAdapter(Context context) {
            mInflater = (LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

		@Override
		public int getCount() {
			return ids.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled page view is reused and only its image is swapped; a new one is inflated
			// without a parent.
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.layout_welcome_item, null);
			}
			
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imgView);
			imageView.setImageResource(ids[position]);
			return convertView;
		}
	}
	
}
