/*
 * Lets the user type a search phrase, fetches a JSON list of image results over the network, shows
 * them in a grid and hands the tapped image's URL back to the calling activity. Pressing Enter in
 * the text field calls btnSearchClick, which URL-encodes the text into strSearch and starts a new
 * GetImagesTask. The task shows a progress dialog and downloads the response in the background
 * into its json field. On the UI thread it then pulls responseData.results, turns it into URL
 * strings with getImageList and gives them to a fresh GridViewImageAdapter. A tap on a grid cell
 * ends the activity with a result.
 */
package com.mg.verbalizer.adfree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mg.verbalizer.adfree.helpers.GridViewImageAdapter;
import com.mg.verbalizer.adfree.utils.AppPreferences;
import com.mg.verbalizer.adfree.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	/**
	 * Intent Requests
	 * */
	public static final String INTENT_EXTRA_IMAGE_PATH = "COM.MG.VERBALIZER.ADFREE.SearchActivity.IMAGE_PATH";
	
	/**
	 * Field read from each result object to get its image URL.
	 */
	private static String JSON_TAG_IMAGEURL = "url";
	private GridViewImageAdapter adapter;
	MainApplication mApp;
	GridView viewImages;
	EditText txtSearchText;
	private RelativeLayout layoutBack;
	
	/**
	 * Last parsed URL list; it is null after a parse error, which the adapter shows as an empty
	 * grid.
	 */
	private ArrayList<Object> listImages;
	
	/**
	 * URL-encoded search text, written by btnSearchClick on the UI thread before the task starts
	 * and read later in doInBackground.
	 */
	String strSearch = null;
		
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.image_search);
       
       viewImages = (GridView)findViewById(R.id.viewImages);
       txtSearchText = (EditText)findViewById(R.id.txtViewSearch);
       layoutBack = (RelativeLayout)findViewById(R.id.layutBack);
       
       layoutBack.setOnClickListener(this);
       txtSearchText.setOnKeyListener(new View.OnKeyListener() {
    	    @Override
    	    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	    	
    	        // Acts only on the key-down half of Enter, so one press starts one search;
    	        // returning true consumes the key, and every other key goes on to the field.
    	        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
    	        	
    	        	//search
    	        	btnSearchClick();
    	        	
    	            return true;
    	        }
    	        return false;
    	    }
    	});
       
       viewImages.setOnItemClickListener(this);
       mApp = (MainApplication)getApplication();
    }
   
   /**
    * parse JSON 
    * @param resultArray
    * @return list of image URLs, or null on a parse error
    */
   public ArrayList<Object> getImageList(JSONArray resultArray){
   		// Every entry must be an object with a url string. One bad entry makes the whole result
   		// null rather than partial, so three good entries followed by one without url give null.
   		ArrayList<Object> listImages = new ArrayList<Object>();
   		try {
	   		for(int i=0;i<resultArray.length();i++){
	   			String imageURL = resultArray.getJSONObject(i).getString(JSON_TAG_IMAGEURL);
	   			listImages.add(imageURL);
	   		}
   		} catch (JSONException e) {
			LogUtils.e("getImageList", e);
			listImages = null;
		}
   		return listImages;
   }
   
   /**
    * @param listImages (ImageList/null)
    */
   public void setGridViewAdapter(ArrayList<Object> listImages){
	   // A new adapter is built for each search, so the grid replaces earlier results instead of
	   // appending to them.
	   adapter = new GridViewImageAdapter(SearchActivity.this, listImages);
	   viewImages.setAdapter(adapter);
   }
   
   /**
    * Its fields are used in order: the dialog is opened in onPreExecute, json is filled in
    * doInBackground, and both are read in onPostExecute. json stays null if any step of the
    * download or parse throws.
    */
   public class GetImagesTask extends AsyncTask<Void, Void, Void> {
    	
	   ProgressDialog dialog;
	   JSONObject json;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(SearchActivity.this, "", "Please wait...");
		 }
		 
		@Override
		protected Void doInBackground(Void... params) {
			try {
				StringBuilder builder = new StringBuilder();
				// Base URL comes from shared preferences or the default; the query adds the
				// already-encoded strSearch and the fixed parameters rsz=8 and imgsz=large.
				URL url = new URL(getSharedPreferences(AppPreferences.GENERAL_PREFERENCES_NAME, MODE_PRIVATE)
						.getString(AppPreferences.KEY_SEARCH_URL, AppPreferences.SEARCH_URL_DEFAULT) + "?v=1.0&q="
			            + strSearch + "&rsz=8&imgsz=large");
			    URLConnection connection = url.openConnection();
			    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			    String line;
			    // Lines are joined without separators, which the JSON parser does not need.
			    while ((line = reader.readLine()) != null) {
			    	            builder.append(line);
			    }
			    reader.close();
			    
		         json = new JSONObject(builder.toString());
			}  catch (MalformedURLException e) {
				LogUtils.e("MalformedURLException", e);
			}
			catch (IOException e) {
				LogUtils.e("IOException", e);
			} catch (JSONException e) {
				LogUtils.e("JSONException", e);
			}
			return null;
		}
		 
		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			try{
				// The dialog is dismissed first, and any exception from that is swallowed so the
				// results are still handled.
				if ((dialog != null) && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}catch (Exception e) {}
			
			try {
				// A null json means the fetch or parse failed and the user gets a toast. A
				// response without responseData or results only logs a JSONException and leaves
				// the grid as it was.
				if(json != null){
		         JSONArray resultArray = json.getJSONObject("responseData").getJSONArray("results");
		         
		         listImages = getImageList(resultArray);
		         setGridViewAdapter(listImages);
		         
		         }else{
		        	 Toast.makeText(SearchActivity.this, 
		        			 "No images found, please check your network connection or try another search criteria!", Toast.LENGTH_LONG).show();
		         }
			} catch (JSONException e) {
				LogUtils.e("JSONException", e);
			}
		}
   }
   
	public void btnSearchClick(){
		// Uri.encode turns spaces and symbols into percent escapes for the query string, so "red
		// car" becomes red%20car. A new task is created for each search.
		strSearch = txtSearchText.getText().toString();
		strSearch = Uri.encode(strSearch);
		new GetImagesTask().execute();
	}


	/**
	 *  grid view click listener
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent resultIntent = new Intent();
		// RESULT_OK is returned only when the tapped cell carries a URL tag, and the URL goes
		// under INTENT_EXTRA_IMAGE_PATH. Otherwise the result code is RESULT_FAILED with no extra.
		int intResultCode = MainActivity.RESULT_FAILED;
		if(view.getTag()!=null){
			// The tag is the URL string that GridViewImageAdapter.getView stored on the cell.
			resultIntent.putExtra(INTENT_EXTRA_IMAGE_PATH,(String)view.getTag());
			intResultCode = Activity.RESULT_OK;
		}
		setResult(intResultCode,resultIntent);
		finish();
	}


	@Override
	public void onClick(View view) {
		// Only the back layout is handled, and it behaves like the system back key.
		switch (view.getId()) {
		case R.id.layutBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
