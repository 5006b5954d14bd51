/*
 * Shows the song table as a paged, filterable list with a favorites toggle. The first load runs on
 * a background task that copies the activity's filter state, queries one page and hands the count
 * and list back through markAsDone, which installs the adapter. Until then lstSongs is null and
 * the search and paging methods return early. Later searches and page moves run on the UI thread
 * through UpdateCount, UpdateList and UpdateScreen, in that order. Across a rotation the filters
 * and page travel in the saved Bundle, while the list and any unfinished task travel in the
 * non-configuration object.
 */
package com.prirolor.VideokeSB;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;
import java.util.Locale;

public class Main extends Activity {
	/**
	 * Rows per page. The page count is the ceiling of the match count over this value, e.g. 60
	 * matches give (60 + 24) / 25 = 3 pages, and 0 matches give 0.
	 */
	int PageSize = 25;

	ListView lvSongs;
	TextView tvCount;
	TextView tvCurPage;
	EditText etSearch;
	Spinner spSelect;
	RelativeLayout rlPager;
	List<Song> lstSongs;
	SongsDataSource dataSource;
	SongsAdapter adapter;
	ProgressDialog pd;
	
	int PageCount; 		// total number of pages
	int CurrPage; 	    // current page we are viewing
	
	String FilterText;   // search text
	String VolumeFilter;  // volume filter
	
	boolean IsFav = false; // flag to filter favorites only
	
	LoadDatabaseTask task = null;
	NonConfigurationObject myConfig;
	/**
	 * Set when the activity is rebuilt from saved state, so the spinner's first selection callback
	 * restores the filter without a fresh search that would reset the page to 1.
	 */
	boolean FromConfigChange = false;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		lvSongs = (ListView) findViewById(R.id.lvSongs);
		tvCount = (TextView) findViewById(R.id.tvCount);
		tvCurPage = (TextView) findViewById(R.id.tvCurPage);
		etSearch = (EditText) findViewById(R.id.etSearch);
		spSelect = (Spinner) findViewById(R.id.spSelect);
		rlPager = (RelativeLayout) findViewById(R.id.rlPager);

		dataSource = new SongsDataSource(this);
		
		if (savedInstanceState != null) {
			// We are creating the Activity again
			FilterText = savedInstanceState.getString("FilterText");
			VolumeFilter = savedInstanceState.getString("VolumeFilter");
			CurrPage = savedInstanceState.getInt("CurrPage");
			IsFav = savedInstanceState.getBoolean("IsFav");
			PageCount = savedInstanceState.getInt("PageCount");
			FromConfigChange = true;
		}
		else {
			FilterText = "";
			VolumeFilter = "";
			CurrPage = 1;
			PageCount = 1;
			IsFav = false;
		}
		
		// Holds the list and, if the load had not finished, the detached task from the previous
		// instance.
		myConfig = (NonConfigurationObject) getLastNonConfigurationInstance();
		 
        if (myConfig != null) {
          lstSongs = myConfig.myList;
          task = myConfig.myTask;
          // No task means the load had finished, so the retained list is shown at once with the
          // page values restored from the Bundle.
          if (task == null) {
            markAsDone(PageCount, lstSongs, CurrPage);
          }
          else {
            if (task.getStatus().equals(AsyncTask.Status.FINISHED) == false) showProgressDialog();
            // Reattaching lets onPostExecute deliver its result to this instance; the dialog is
            // shown only while the task is still running.
            task.attach(this);
          }
        }
        else {
          showProgressDialog();
          task = new LoadDatabaseTask(this);
          task.execute();
        }

		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> selAdapter = ArrayAdapter.createFromResource(this, R.array.selects, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		selAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		// Apply the adapter to the spinner
		spSelect.setAdapter(selAdapter);
		
		spSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Spinner positions: 0 shows all songs, 1 shows favorites only, 2 sets the volume
				// filter to 42, and 3 and up map to position + 47, so 3 gives 50 and 4 gives 51.
				IsFav = (position == 1)? true : false;
				if (position > 1) {
					if (position == 2) {
						VolumeFilter = "42"; 
					}
					else {
						VolumeFilter = String.format(Locale.US, "%d", position + 47); // position 3 maps to volume 50
					}
				}
				else {  // position = 0 or 1
					VolumeFilter = "";
				}
				// run the query
				if (lstSongs != null && !FromConfigChange) Search();
				FromConfigChange = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Returning false leaves the keyboard's default handling of the action in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Search();
				}
				return false;
			}});
		
		// Check and give the user a chance to review this app
		AppRater.app_launched(this);
	}
	
	  @Override
	  public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	  }
	  
	  @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	  }

	  @Override
	  protected void onSaveInstanceState(Bundle insState) {
	    super.onSaveInstanceState(insState);
	    insState.putInt("CurrPage", CurrPage);
	    insState.putString("FilterText", FilterText);
	    insState.putString("VolumeFilter", VolumeFilter);
	    insState.putBoolean("IsFav", IsFav);
	    insState.putInt("PageCount", PageCount);
	  }
	  
	  @Override
	  public Object onRetainNonConfigurationInstance() {
		NonConfigurationObject myConfig = new NonConfigurationObject();
	    myConfig.myList = lstSongs;
	    myConfig.myTask = null;
	    
	    // Only an unfinished task is handed over, detached so it does not call the old instance.
	    // Once onPostExecute has set progress to 100, the retained list already holds the result.
	    if (task != null) {
	    	// detaches the Activity from the running task and return it
	    	if (task.getProgress() < 100) {
	    	  task.detach();
	          myConfig.myTask = task;
	    	}
	    }
	      
	    return myConfig;
	  }
	    
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// click handlers for the pager and clear buttons
	public void butPrev_Click(View v) {
		MovePrev();
	}
	
	public void butNext_Click(View v) {
		MoveNext();
	}
	
	public void butClear_Click(View v) {
		etSearch.setText("");
		Search();
	}
	
	// Set favorite of the song
	public void SetFavorite(int id, int favorite) {

		// Writes the flag to the database and mirrors it in the loaded Song objects, so the
		// adapter shows the new state when rows are redrawn.
		dataSource.open();
		dataSource.updateSongFav(id, favorite);
		// update in memory
		for (Song s: lstSongs) {
			if (s.getId() == id) {
				s.setFavorite(favorite);
			}
		}		
		dataSource.close();
	}
	
	public void Search() {
		if (lstSongs == null) return; // still loading
		// A new search always starts on page 1. UpdateCount must run first because UpdateList
		// clamps the page to the fresh PageCount.
		CurrPage = 1;
		UpdateCount();
		UpdateList();
		UpdateScreen();
	}
	
	public void MovePrev() {
		if (lstSongs == null) return; // still loading
		UpdateCount();
		// Paging wraps: moving back from page 1 goes to the last page, and MoveNext goes from the
		// last page to page 1.
		if (CurrPage > 1) {
			CurrPage--;
		}
		else {
			CurrPage = PageCount;
		}
			
		UpdateList();
		UpdateScreen();
	}
	
	public void MoveNext() {
		if (lstSongs == null) return; // still loading
		UpdateCount();
		if (CurrPage < PageCount) {
			CurrPage++;
		}
		else {
			CurrPage = 1;
		}
		
		UpdateList();
		UpdateScreen();
	}
	
	public void UpdateCount() {

		dataSource.open();
		FilterText = etSearch.getText().toString();
		// Recounted before every page move, so the pager reflects the current search text and
		// filters even if they changed since the last search.
		PageCount = (dataSource.getSongCount(FilterText, IsFav, VolumeFilter) + PageSize - 1) / PageSize;			
		dataSource.close();
	}
	
	public void UpdateList() {
		dataSource.open();
		// The list is cleared and refilled in place because the adapter was built on this same
		// object; replacing it would leave the adapter showing the old rows.
		lstSongs.clear();
		if (PageCount > 0) {
			FilterText = etSearch.getText().toString();
			if (CurrPage > PageCount) CurrPage = PageCount;
			lstSongs.addAll(dataSource.getSongPages(CurrPage - 1, PageSize, FilterText, IsFav, VolumeFilter));
		}
		else {
			// With no matches the list stays empty and PageCount becomes 1, which makes
			// UpdateScreen hide the pager.
			PageCount = 1;
		}
		adapter.notifyDataSetChanged();
		lvSongs.setSelectionAfterHeaderView();
		dataSource.close();
	}
	
	public void UpdateScreen() {
		if (PageCount == 1) {
			// One or less pages, turn off the pager functionality
			rlPager.setVisibility(View.GONE);
		}
		else {
			rlPager.setVisibility(View.VISIBLE);
			tvCount.setText(String.format(" of %d", PageCount));
		}
		tvCurPage.setText(String.format("Page %d", CurrPage));
	}
	
	/**
	 * Called from onPostExecute on the UI thread, or directly with a retained list. It makes the
	 * given list the adapter's backing list, which UpdateList later mutates.
	 */
	void markAsDone(int _pagecount, List<Song> _listsongs, int _currpage) {
	    PageCount = _pagecount;
	    lstSongs = _listsongs;
	    CurrPage = _currpage;
		
		adapter = new SongsAdapter(this, R.layout.songlistitem, lstSongs);
		lvSongs.setAdapter(adapter);
		
		UpdateScreen();

	    dismissProgressDialog();   
	}
	
	public void showProgressDialog() {
	    // A new dialog is built only when none is showing, so repeated calls during one load do
	    // not stack dialogs.
	    if (pd == null || !pd.isShowing()) {
	      pd = new ProgressDialog(this);
	      pd.setIndeterminate(true);
	      pd.setMessage("Loading...");
	      pd.show();
	    }
	}
	  
	public void dismissProgressDialog() {
	    if (pd != null && pd.isShowing()) {
	      pd.dismiss();
	    }
	}
	
	/**
	 * Static so it holds no implicit reference to an activity; the activity field is swapped
	 * through attach and detach across rotations.
	 */
	static class LoadDatabaseTask extends AsyncTask<Void, Void, Void> {
		Main activity = null;
		
		int progress = 0;
		int PageCount;
		
		List<Song> lstSongs;
		SongsDataSource dataSource;
		String FilterText;
		String VolumeFilter;
		int PageSize;
		int CurrPage;
		boolean IsFav;
		
		/**
		 * Filter state is copied here so doInBackground reads only its own fields, not the
		 * activity's.
		 */
		LoadDatabaseTask(Main activity) {
			attach(activity);
			this.dataSource = activity.dataSource;
			this.FilterText = activity.FilterText;
			this.VolumeFilter = activity.VolumeFilter;
			this.PageSize = activity.PageSize;
			this.IsFav = activity.IsFav;
			this.CurrPage = activity.CurrPage;
		}
		
	    @Override
	    protected Void doInBackground(Void... unused) {
	    	dataSource.open();
			PageCount = (dataSource.getSongCount(FilterText, IsFav, VolumeFilter) + PageSize - 1) / PageSize;			
			lstSongs = dataSource.getSongPages(CurrPage - 1, PageSize, FilterText, IsFav, VolumeFilter);			
			dataSource.close();
			
			return(null);
	    }
	    
	    @Override
	    protected void onPostExecute(Void unused) {
	      // Set before the null check so onRetainNonConfigurationInstance treats the task as done
	      // even when no activity received the result.
	      progress = 100;
	      if (activity == null) {
	        Log.w("RotationAsync",
	              "onPostExecute() skipped -- no activity");
	      }
	      else {
	    	  activity.markAsDone(PageCount, lstSongs, CurrPage);
	      }
	    }

	    void detach() {
	    	activity = null;
	    }
	    
	    void attach(Main activity) {
	    	this.activity = activity;
	    }
	    
	    int getProgress() {
	    	return(progress);
	    }
	}
	
	  static class NonConfigurationObject {
		  
		List<Song> myList;
	    LoadDatabaseTask myTask;
	  }

}
