/*
 * Keeps a history of search words in the private preferences file spName and shows it. saveHistory
 * stores the words as a JSON array inside a JSON object, both keyed by numName. loadHistory reads
 * them back newest first, capped at 20, after any words stored under numName plus an index. attach
 * and createAdapter turn the loaded list into views, and a tapped word goes to the listener.
 */
package app.history;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistory {
	public static SearchHistory instance = null;
	public final Context context;
	public static SharedPreferences prefs;

	/**
	 * The instance keeps the first context it was built with, but prefs is rebound to each
	 * caller's context on every call. A getInstance call must therefore come before any method
	 * that uses prefs.
	 */
	public static SearchHistory getInstance(Context context) {
		if (instance == null) {
			instance = new SearchHistory(context);
		}
		prefs = context.getSharedPreferences("spName",Context.MODE_PRIVATE);
		return instance;
	}

	public SearchHistory(Context context) {
		this.context = context;
	}

	/** Service-search history: the words are kept under these names in the same store. */
	public static final String SEARCH_NAME = "service_search_history";
	public static final String SEARCH_COUNT = "service_search_count";

	public interface Listener {
		void onSelected(String text);
	}

	public Listener listener;

	/** The instance on the application's context. */
	public static SearchHistory getInstance() {
		return getInstance(IpApplication.getInstance());
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** Adds a searched word (blank words are not kept). */
	public void save(String word) {
		if (word == null || word.trim().equals("")) {
			return;
		}
		saveHistory(SEARCH_NAME, SEARCH_COUNT, word);
	}

	public void clear() {
		// This removes the JSON history and the count key, while entries stored under the name
		// plus an index stay.
		prefs.edit().remove(SEARCH_NAME).remove(SEARCH_COUNT).commit();
	}

	/**
	 * Shows the history, newest first, in the search home layout (its layout_history_list); a tap
	 * on a word hands it to the listener. The history block is hidden while there is none.
	 */
	public void attach(Activity activity, View homeLayout) {
		if (homeLayout == null) {
			return;
		}
		ViewGroup list = (ViewGroup) homeLayout.findViewById(R.id.layout_history_list);
		View block = homeLayout.findViewById(R.id.layout_history);
		List<String> words = loadHistory(SEARCH_NAME, SEARCH_COUNT);
		if (block != null) {
			// Visibility is set before the list check, so the block follows the history even when
			// the list view is absent.
			block.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
		}
		if (list == null) {
			return;
		}
		list.removeAllViews();
		for (final String word : words) {
			TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.sub_engine_item, list, false);
			item.setText(word);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onSelected(word);
					}
				}
			});
			list.addView(item);
		}
	}
	public ArrayAdapter<String> createAdapter(String numName,String jsName){
		// The arguments keep loadHistory's order: numName is the JSON key and jsName the count
		// key.
		List<String> history = loadHistory(numName,jsName);
		String[] autoText = new String[history.size()];
		if (history.size() != 0) {
			for (int i = 0; i < history.size(); i++)
				autoText[i] = history.get(i);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.sub_engine_item, autoText);
		return adapter;
	}
	public void saveHistory(String numName,String jsName,String word) {
		SharedPreferences.Editor editor = prefs.edit();
		// numName is both the preference key and the key of the array inside the stored object.
		String jsHitstory = prefs.getString(numName, "");
		JSONObject hisObject;
		JSONArray hisArray=new JSONArray();
		try {
			if ("".equals(jsHitstory)) {
				hisObject = new JSONObject();
				hisArray = new JSONArray();
			} else {
				hisObject = new JSONObject(jsHitstory);				
				JSONArray oldArray = hisObject.optJSONArray(numName);
				for (int i = 0; i < oldArray.length(); i++) {
					// Removing equal entries and then appending moves a repeated word to the end:
					// saving b into [a, b, c] stores [a, c, b]. The stored array itself has no
					// size limit.
					if (!oldArray.get(i).equals(word) ) {
						hisArray.put(oldArray.get(i));
					}
				}
			}
			hisArray.put(word);
			hisObject.put(numName, hisArray);

			editor.putString(numName, hisObject.toString());
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<String> loadHistory(String numName,String jsName) {
		int historyLen = prefs.getInt(jsName, 0);
		List<String> oldHistory = new ArrayList<String>();
		for (int i = 0; i < historyLen; i++) {
			oldHistory.add(prefs.getString(numName + i, ""));
		}
		JSONArray oldHisArray = null;
		// An empty string makes the JSONObject constructor throw, and the catch then returns only
		// the indexed entries.
		String jsonOld = prefs.getString(numName, "");
		try {
			 JSONObject oldObject = new JSONObject(jsonOld);
			 oldHisArray = oldObject.optJSONArray(numName);
			 int len=oldHisArray.length();
			 if(len>20){
				 len=20;
			 }
			 for (int i = 0; i < len; i++) {	
				 // Reading from the end loads [a, b, c] as c, b, a; with 25 entries only the
				 // newest 20 are added.
				 oldHistory.add(oldHisArray.optString(oldHisArray.length()-i-1));
			 }	 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return oldHistory;
	}

}
