/*
 * Shows a plain tap-to-pick list built from a string-array resource and turns the tap into the
 * caller's chosen value. The back text only finishes, and setResult is never called on that path,
 * so the caller then gets Android's default canceled result instead of 1000.
 */
package com.example.sortlistview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylara.cn.R;
import com.calnodor.Config;

/**
 * 城市选择。Lists the cities of R.array.date; a tap stores the city in Config (every list query
 * sends it), hands it back with result 1000 and "result", and closes. HomepageFragment opens it with
 * "ta" "2", InstitutionFragment with "ta" "1"; both read the result the same way.
 */
public class City_nameActivity extends Activity {
	private TextView city_back;
	private ListView sortListView;
	private String[] citys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_main);
		city_back = (TextView) findViewById(R.id.city_back);
		city_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				City_nameActivity.this.finish();
			}
		});
		// The adapter below is built on this same array with no header rows, so a list position
		// indexes it directly.
		citys = getResources().getStringArray(R.array.date);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setAdapter(new ArrayAdapter<String>(this, R.layout.city_item, citys));
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String city = citys[position];
				// Cached before finishing, so later requests that read the city from Config use it
				// even if the caller ignores the returned extra.
				Config.cacheCITY(getApplicationContext(), city);
				Intent intent = new Intent();
				intent.putExtra("result", city);
				setResult(1000, intent);
				finish();
			}
		});
	}
}
