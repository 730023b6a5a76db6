/*
 * Search screen with three states. With empty input it shows a history list headed by hot words,
 * while typing it shows tag suggestions, and after a search it shows paged article results.
 * onCreate sets the layout, loadIntentData parses the hot words and loads history, and setupViews
 * wires every view and listener. Typing fires a suggestion request per change. search() saves the
 * keyword and hands it to searchArticles, whose adapter puts header rows on the first page.
 * keyword, searching and historyList are shared across the listeners and updateHistoryHeaders.
 */
package com.braretix.headline;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.adapter.ArticleListAdapter;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.data.ChannelInfoData;
import com.braretix.headline.data.IndexHotWordData;
import com.braretix.headline.data.SearchData;
import com.braretix.headline.data.SearchResultData;
import com.braretix.headline.data.TaTaHaoInfo;
import com.braretix.headline.data.TagInfoData;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.view.search.adapter.HistoryAdapter;
import com.braretix.headline.view.search.adapter.SearchAdapter;
import com.braretix.headline.view.search.db.SearchHistoryDao;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.headline.widget.HotSearchLayout;
import com.braretix.headline.widget.SearchResultHeaderChannelLayout;
import com.braretix.headline.widget.SearchResultHeaderTagLayout;
import com.braretix.headline.widget.SearchResultHeaderTatahaoLayout;
import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 获取输入框内容
 * 1.发起请求获取数据
 * 2.得到一个Adapter
 * 3.放到ListView当中
 * 4.EditText添加监听器
 */
public class SearchActivity extends BaseActivity {
	private TextView exitButton;
	private EditText searchInput;
	private TextView blankView;
	private ListView autoListView;
	private ListView historyListView;
	private HistoryAdapter historyAdapter;
	private DataListLayoutExt dataListLayout;
	private ArticleListAdapter articleAdapter;
	private String searchUrl;
	private Map<String, String> searchParams;
	/**
	 * True while the trimmed input is non-empty; the exit button then searches keyword instead of
	 * closing the screen.
	 */
	private boolean searching = false;
	private ArrayList<IndexHotWordData> hotWords;
	private ArrayList<String> historyList;
	private HotSearchLayout hotSearchLayout;
	private View  historyHeader;
	private View  hotTitleHeader;
	/**
	 * Last trimmed non-empty input, set on each text change; the exit button searches it and
	 * result header rows are bound with it.
	 */
	private  String keyword = "";
	private ImageView clearButton;
	private SearchHistoryDao historyStore;
	private SearchAdapter autoAdapter;
	private ArrayList<SearchResultData.TagBean> searchResults = new ArrayList<>();
	/**
	 * Needs the "hot" extra that start supplies; without extras getExtras() returns null and this
	 * throws. updateHistoryHeaders reads hotWords, so this must run before setupViews.
	 */
	private void loadIntentData() {
		String  string = getIntent().getExtras().getString("hot");
		hotWords = JsonUtil.parseList(string, IndexHotWordData.class);
		historyStore = new SearchHistoryDao(this);
		historyList = historyStore.loadHistory();
	}
	/**
	 * The keyboard is hidden first and finish is posted 200 ms later on the input's handler, so
	 * dismissal happens before the activity closes.
	 */
	private void  closeSearch(){
		KeyboardUtils.hideKeyboard(this);
		searchInput.postDelayed(new Runnable() {

			@Override
			public void run() {
				 finish();
			}
		}, 200);
	}

	public void initToolbar() {
		// Reloads history and refreshes list/blank visibility without adding hot headers;
		// historyListView and hotWords must already be set by setupViews.
		historyList = historyStore.loadHistory();
		updateHistoryHeaders(false);
	}

	private void setupViews() {
		dataListLayout = (DataListLayoutExt) findViewById(R.id.data_list_layout_ext);
		searchInput = (EditText) findViewById(R.id.input_edit);
		searchInput.setHintTextColor(getResources().getColor(R.color.hint));
		blankView = (TextView) findViewById(R.id.tv_blank);
		autoListView = (ListView) findViewById(R.id.auto_list);
		historyListView = (ListView) findViewById(R.id.lv_history);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Header views for the history list, inflated with no parent; updateHistoryHeaders adds
		// and removes them.
		hotTitleHeader  =  inflater.inflate(R.layout.layout_search_hot_title, null);
		historyHeader  =  inflater.inflate(R.layout.layout_search_history_title, null);
		TextView clearHistoryTv = (TextView)historyHeader.findViewById(R.id.tv_clear_history);
		clearHistoryTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After clearing, updateHistoryHeaders(false) takes the no-history branch when hot
				// words exist, which leaves the clear-history header off the list.
				historyStore.clearTable("searchHistory");
				historyList = historyStore.loadHistory();
				historyAdapter.setItems(historyList);
				updateHistoryHeaders(false);
				reopenInput();				
			}
		});
		// Uses historyListView only for layout params (attach is false); it becomes a list header
		// later.
		hotSearchLayout  =  (HotSearchLayout)inflater.inflate(R.layout.layout_hot_search, historyListView, false);
		hotSearchLayout.setData(hotWords);
		hotSearchLayout.setOnItemClickListener(new HotSearchLayout.ItemClickListener() {
			
			@Override
			public void onItemClick(int position, String tag) {
				autoListView.setVisibility(View.GONE);
				historyListView.setVisibility(View.GONE);
				blankView.setVisibility(View.GONE);
				// Setting the text fires the watcher, which starts a suggestion request and shows
				// the suggestion list; search then hides that list again.
				searchInput.setText(hotWords.get(position).getWord());
				searchInput.setSelection(hotWords.get(position).getWord().trim().length());
				search(hotWords.get(position).getWord());
				
			}
		});
		// The only call with true, which adds the hot-word headers; calling it with true again
		// would add them a second time.
		updateHistoryHeaders(true);
		exitButton = (TextView) findViewById(R.id.tv_exit);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(searching){
					search(keyword);
				}else{
					closeSearch();
					
				}
			}
		});

		clearButton = (ImageView) findViewById(R.id.iv_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchInput.setText("");
				updateHistoryHeaders(false);
			}
		});
		autoAdapter  =  new SearchAdapter(this, searchResults);
		autoListView.setAdapter(autoAdapter);
		autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchResultData.TagBean  search = autoAdapter.getSearch(position) ;
				autoListView.setVisibility(View.GONE);
				historyListView.setVisibility(View.GONE);
				blankView.setVisibility(View.GONE);
				searchInput.setText(search.getTagName());
				searchInput.setSelection(search.getTagName().trim().length());
				search(search.getTagName());
			}
		});
		historyAdapter = new HistoryAdapter(this, historyList);
		historyListView.setAdapter(historyAdapter);
		// Any scroll-state change on either list hides the soft keyboard.
		historyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		autoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A fresh list is used on every change, and the adapter is emptied before the new
				// request, so stale suggestions vanish at once.
				searchResults = new ArrayList<SearchResultData.TagBean>();
				if(!TextUtils.isEmpty(searchInput.getText().toString().trim())){
					autoAdapter.updateResults(searchResults,"");
					searching = true;
					exitButton.setText("搜索");
					HashMap<String,String>  getBaseParams =  HeadLineApp.getInstance().getBaseParams("get", "Common/Tags/searchTag");
					 keyword  = searchInput.getText().toString().trim();
					getBaseParams.put("str", keyword);
					String  url  = HeadLineApp.getInstance().getUrl(getBaseParams);
					buildRequestTask(url, getBaseParams, new ResultCallback() {
						
						@Override
						public void onSuccess(JSONObject response, int taskNum) {
							SearchData  base = JsonUtil.fromJson(response.toString(), SearchData.class);
							Logger.info("hhh---,search..."+ response.toString());
							ArrayList<SearchResultData.TagBean> list = base.getList();
							searchResults = list;
							// A null list leaves the adapter showing the empty list set above.
							if (searchResults != null) {
								autoAdapter.updateResults(searchResults,searchInput.getText().toString().trim());
							}
						}
						
						@Override
						public void onFailure(JSONObject errorResponse, int taskNum) {

						}
					});
					//搜索
					clearButton.setVisibility(View.VISIBLE);
				}else{
					searching = false;
					exitButton.setText("取消");
				}
				// This checks the untrimmed text, so "   " (three spaces) sets searching false and
				// shows "取消", yet still shows the suggestion list empty.
				if (s.toString().length() != 0) {
					autoListView.setVisibility(View.VISIBLE);
					historyListView.setVisibility(View.GONE);
					blankView.setVisibility(View.GONE);
				} else {
					// Empty input goes back to the history view: history is reloaded, and the
					// clear button and both result views are hidden.
					historyList = historyStore.loadHistory();
					historyAdapter.setItems(historyList);
					clearButton.setVisibility(View.GONE);
					updateHistoryHeaders(false);
					autoListView.setVisibility(View.GONE);
					dataListLayout.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND ||
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Only key-up starts a search. Key-down of the same Enter press falls through
					// but is still reported handled. Text starting with a space is rejected, so "
					// abc" gets the toast while "abc " is searched.
					switch (event.getAction()) {
					case KeyEvent.ACTION_UP:
						if (!TextUtils.isEmpty(searchInput.getText().toString())
								&& !searchInput.getText().toString().startsWith(" ")) {
							String str = searchInput.getText().toString();
							search(str);

						} else {
							ToastUtil.showToast("搜索内容不合规定");
						}
						break;
					}
					handled = true;
				}
				return handled;
			}
		});
		UiUtils.showSoftKeyboard(this, searchInput);
	}

	/**延迟后重新拉起键盘，并把光标移到末尾*/
	private void reopenInput() {
		// Sleeps 200 ms off the UI thread before asking for the keyboard. The text is then set
		// twice on the UI thread, e.g. "abc" to "abc " to "abc", which fires the text watcher each
		// time. The cursor ends at 3.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(200);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						searchInput.setText(searchInput.getText().toString().trim() + " ");
						searchInput.setText(searchInput.getText().toString().trim());
						searchInput.setSelection(searchInput.getText().toString().trim().length());
					}
				});
			}
		}).start();
	}

	public static void start(Context context,ArrayList<IndexHotWordData>  hotList) {
		// Logs the click event, then passes the hot words as a JSON string under "hot", which
		// loadIntentData parses back.
		com.analytics.agent.CrashReporter.reportEvent(context, "index_click_search");
		Bundle  bundle = new Bundle();
		bundle.putString("hot",JsonUtil.toJson(hotList, IndexHotWordData.class));
		ActivityUtil.startActivity(context, SearchActivity.class, false,bundle);
	}
	private void searchArticles(String str) {
		autoListView.setVisibility(View.GONE);
		historyListView.setVisibility(View.GONE);
		dataListLayout.setVisibility(View.VISIBLE);
		// A new adapter is built per search, loading 10 items per page; the request URL is read
		// from the "url" entry of the base params.
		searchParams = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/searchArticleIndex");
		searchParams.put("str", str);
		searchUrl = searchParams.get("url");
		articleAdapter = new SearchArticleAdapter(searchUrl, searchParams, 10, str);
		dataListLayout.setAdapter(articleAdapter);
		articleAdapter.setDislikeEnabled(false);
		// Sets the image and text shown when nothing loads, then shows the loading state and asks
		// the layout to load the first page.
		dataListLayout.showFailView(R.mipmap.nodata_6, R.string.empty1);
		dataListLayout.showLoading();
		dataListLayout.loadIfEmpty();
	}

	public void initViews() {
		historyList = historyStore.loadHistory();
	}
	private void updateHistoryHeaders(boolean hot){
		// Three cases. With no history and no hot words, the blank view shows. With no history but
		// hot words, the list shows hot headers (only when hot is true), and the history header is
		// added then removed so it is not shown. With history, the history header is removed and
		// re-added so it stays last. Example: 2 history entries, 5 hot words, hot true gives hot
		// title, hot layout, history title.
		if(historyList.size() == 0 && hotWords.size() == 0){
			historyListView.setVisibility(View.GONE);
			blankView.setVisibility(View.VISIBLE);
		}
		else if(historyList.size() == 0 && hotWords.size() != 0){//热词
			historyListView.setVisibility(View.VISIBLE);
			blankView.setVisibility(View.GONE);
			if(hot){
				historyListView.addHeaderView(hotTitleHeader, null, false);
				historyListView.addHeaderView(hotSearchLayout, null, false);
			}
			historyListView.addHeaderView(historyHeader, null, false);
			historyListView.removeHeaderView(historyHeader);
		}
		else{
			historyListView.removeHeaderView(historyHeader);
			historyListView.setVisibility(View.VISIBLE);
			blankView.setVisibility(View.GONE);
			if(hot&&hotWords.size() != 0){
				historyListView.addHeaderView(hotTitleHeader, null, false);
				historyListView.addHeaderView(hotSearchLayout, null, false);
			}
			historyListView.addHeaderView(historyHeader, null, false);
		}
	}

	/**
	 * Empty content only shows a toast. Apostrophes become spaces ("it's" becomes "it s") before
	 * the keyword is saved to history. Setting the text fires the watcher and shows suggestions,
	 * so the suggestion list is hidden afterwards.
	 */
	public void search(String content) {
		if (!TextUtils.isEmpty(content)) {
			KeyboardUtils.hideKeyboard(this);
			content = content.replaceAll("'", " ");
			historyStore.saveKeyword(content);
			searchInput.setText(content);
			searchInput.setSelection(content.trim().length());
			autoListView.setVisibility(View.GONE);
			searchArticles(content);

		} else {
			ToastUtil.showToast("搜索内容不合规定");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before setupViews calls findViewById, and loadIntentData must
		// fill hotWords and historyStore before setupViews uses them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		loadIntentData();
		setupViews();
		hideActionBar();
	}

	/**
	 * Result adapter that maps cover types 1000–1003 to the channel, tag, TaTaHao and title header
	 * layouts.
	 */
	private class SearchArticleAdapter extends ArticleListAdapter {
		String keyword;

		public SearchArticleAdapter(String listUrl, Map<String, String> params, int loadItemsCountEveryTime, String keyword) {
			super(listUrl, params, loadItemsCountEveryTime, keyword);
			setLayoutId(1000, R.layout.item_search_header_channel);
			setLayoutId(1001, R.layout.item_search_header_tag);
			setLayoutId(1002, R.layout.item_search_header_tatahao);
			setLayoutId(1003, R.layout.item_search_header_title);
			this.keyword = keyword;
		}

		@Override
		protected Collection<ArticleItemData> parseItemsPage(JSONObject json, boolean isFirstPage) {
			ArrayList<ArticleItemData> dataList = (ArrayList<ArticleItemData>) super.parseItemsPage(json, isFirstPage);
			// Headers are added only on the first page, and only when "List" has items. Each is
			// inserted at index 0, so the final order is channel, TaTaHao, tag, title, then
			// articles. A tag or TaTaHao row is added whenever its array parses, even if empty. A
			// channel row needs at least one entry.
			if (isFirstPage) {// 第一页添加频道,tag,tatahao
				Logger.info("hhh---,json = " + json.toString());
				JSONArray listArray = json.optJSONArray("List");
				JSONArray channelArray = json.optJSONArray("Channel");
				JSONArray TagArray = json.optJSONArray("Tag");
				JSONArray TatahaoArray = json.optJSONArray("TaTaHao");
				if(listArray!=null&&listArray.length()>0){
					ArticleItemData item = new ArticleItemData();
					item.setCoverType(1003);
					dataList.add(0, item);
					if (TagArray != null) {
						ArticleItemData item0 = new ArticleItemData();
						item0.setCoverType(1001);
						ArrayList<TagInfoData> tagList = JsonUtil.parseList(TagArray.toString(), TagInfoData.class);
						if (tagList != null) {
							item0.setSearchResultTagList(tagList);
							dataList.add(0, item0);
						}
					}
					if (TatahaoArray != null) {
						ArticleItemData item1 = new ArticleItemData();
						item1.setCoverType(1002);
						 ArrayList<TaTaHaoInfo> taTaHaoList = JsonUtil.parseList(TatahaoArray.toString(),TaTaHaoInfo.class);
						if (taTaHaoList != null)  {
							item1.setSearchResultTatahaoList(taTaHaoList);
							dataList.add(0, item1);
						}
					}
					if (channelArray != null) {
						ArticleItemData item2 = new ArticleItemData();
						item2.setCoverType(1000);
						 ArrayList<ChannelInfoData> channelList = JsonUtil.parseList(channelArray.toString(),ChannelInfoData.class);
						if (channelList != null && channelList.size()>0) {
							item2.setSearchResultChannelList(channelList);
							dataList.add(0, item2);
						}
					}
				}
			}
			return dataList;
		}

		@Override
		protected void convertItem(BaseViewHolder holder, ArticleItemData item) {
			// Type 1003 has no case here and is bound only by super.convertItem. Channel and TaTaHao
			// rows get the activity's keyword, the text last typed, not this adapter's keyword
			// field.
			switch (item.getCoverType()) {
				case 1000:
					SearchResultHeaderChannelLayout channelLayout = (SearchResultHeaderChannelLayout)holder.itemView;
					channelLayout.bindChannels(item, SearchActivity.this.keyword);
					break;
				case 1001:
					SearchResultHeaderTagLayout tagLayout = (SearchResultHeaderTagLayout)holder.itemView;
					tagLayout.setData(item);
					break;
				case 1002:
					SearchResultHeaderTatahaoLayout taTaHaoLayout = (SearchResultHeaderTatahaoLayout)holder.itemView;
					taTaHaoLayout.bindTatahao(item, SearchActivity.this.keyword);
					break;
				}
			// Runs for every type, after any header-specific binding above.
			super.convertItem(holder, item);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the history rows on return to the screen; list/blank visibility and headers
		// are left as they were.
		historyList = historyStore.loadHistory();
		historyAdapter.setItems(historyList);
	}

	@Override
	public void onBackPressed() {
		// The first back press only hides a visible suggestion list; the next one goes to the
		// default handling.
		if (autoListView.isShown())
			autoListView.setVisibility(View.GONE);
		else
			super.onBackPressed();
	}
}
