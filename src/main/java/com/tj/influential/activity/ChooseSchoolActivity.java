/*
 * Lets the user type part of a school name, lists matching names from the application-wide school
 * map, and hands the chosen name back to the caller. Each edit runs afterTextChanged. That clears
 * isSelect unless the text still equals the tapped row, then rebuilds the list through
 * selectSchool and setAdapter. Tapping a row sets isSelect and curPosition before writing the name
 * into the field. The back key and back button both call back(), which returns "schoolName" with
 * RESULT_OK only after a row was tapped.
 */
package com.tj.influential.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.tj.influential.R;
import com.tj.influential.adapter.ChooseSchoolAdapter;
import com.tj.influential.base.BaseApplication;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseSchoolActivity extends BaseLoadActivity {

	private EditText etSchool;
	private ListView listView;
	private Map<String, String> schoolMap = new HashMap<String, String>();
	private List<String> stringList = new ArrayList<String>();
	/**
	 * Rebuilt on every search, so curPosition indexes whichever array the latest search produced.
	 */
	private String[] strings;
	private boolean isSelect = false;			//是否是选择了学校
	/**
	 * -1 means no row has been tapped; otherwise it is an index into strings.
	 */
	private int curPosition = -1;
	private ChooseSchoolAdapter adapter;

	@Override
	protected boolean needHttp() {
		return false;
	}

	@Override
	protected View initCusView() {
		
		addTitleBar("选择学校", null, null);
		View view = View.inflate(ChooseSchoolActivity.this, R.layout.view_choose_school, null);
		etSchool = (EditText) UIUtils.findViewById(view, R.id.et_choose_school);
		listView = (ListView) UIUtils.findViewById(view, R.id.lv_choose_school);
		
		etSchool.addTextChangedListener(new TextWatcher() {
			
			private String startString = "";
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				startString = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if(curPosition == -1){
					isSelect = false;
					
				}else{
					// A later search may shrink strings below curPosition, so an out-of-range
					// index counts as no selection.
					if(curPosition >= strings.length){
						isSelect = false;
					}else if(strings.length > curPosition){
						// Example: tapping "A" at row 2 writes "A", this watcher sees strings[2]
						// equal to the text and keeps isSelect true; typing one more letter makes
						// them differ and clears it.
						if(!s.toString().equals(strings[curPosition])){
							isSelect = false;
						}
					}
				}
				
				// Empty text skips the search, so the list keeps its last results.
				if(s.length() > 0 && !isSelect){
					selectSchool(s.toString());
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if(adapter != null){
					// Must be set before setText, because setText runs afterTextChanged at once
					// and would otherwise start a new search.
					isSelect = true;
					curPosition = position;
					etSchool.setText(strings[position]);
					adapter.setCur_pos(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
		return view;
	}
	
	@Override
	protected void initData() {
		
		BaseApplication baseApplication = (BaseApplication) getApplicationContext();
		schoolMap = baseApplication.getSchoolMap();
	}
	
	private void selectSchool(String school){
		
		stringList.clear();
		
		// With an empty map nothing is rebuilt, so strings and the adapter keep their old
		// contents.
		if(schoolMap.size() > 0){
			
			for(String key : schoolMap.keySet()){
				
				// The exact query "北京" lists every key instead of filtering; any other query keeps
				// keys that contain it as a substring, in the map's iteration order.
				if("北京".equals(school)){
					
					stringList.add(key);
				}else{
					
					if(key.contains(school)){
						
						stringList.add(key);
					}
				}
			}
			strings = new String[stringList.size()];
			
			for(int i=0; i<stringList.size(); i++){
				
				strings[i] = stringList.get(i);
			}
			// A fresh adapter replaces the old one on each search.
			setAdapter();
		}
	}
	
	private void setAdapter(){
		
		adapter = new ChooseSchoolAdapter(ChooseSchoolActivity.this, strings);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			back();
			// back() already finishes the activity, so super is skipped to keep the default back
			// handling from running.
			return false;
		}else{
			
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onBackBtnClick() {
		
		back();
	}
	
	private void back(){
		
		String schoolName = etSchool.getText().toString().trim();
		if(!TextUtils.isEmpty(schoolName) && isSelect){
			
			Intent i = new Intent();
			i.putExtra("schoolName", schoolName);
			setResult(RESULT_OK, i);
		}
		// Always closes; when no result was set the caller receives RESULT_CANCELED.
		finish();
	}
}
