/*
 * Searches images by keyword and shows the results a page at a time in a gallery. The search
 * button shows a progress dialog and starts an ImageUrl task with the entered text; onSucceed then
 * cuts the results JSON out of the response, fills imgNameList with each entry's objURL, builds a
 * StudentPage over its size and loads the current page into the adapter through getListPage. The
 * up and down buttons move that StudentPage and reload the adapter from the same list. imgList
 * holds the current page and is read by gallery selection and long-press, where a long-press can
 * save the shown image through DownImgAysn. The first non-null response also starts a background
 * task that adds an ad view at the bottom of the layout.
 */
package fennoren.sj1035550616;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mobwin.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fennoren.apdate.GalleryApdate;
import fennoren.apdate.ImgData;
import fennoren.async.DownImgAysn;
import fennoren.async.ImageUrl;
import fennoren.tasklister.DownImgLister;
import fennoren.tasklister.ImageUrlTaskLister;
import fennoren.util.FullScreen;
import fennoren.util.StudentPage;
import fennoren.util.Tool;

public class ImageActivity extends Activity implements ImageUrlTaskLister,
		OnClickListener, OnItemLongClickListener, OnItemSelectedListener {

	private Gallery gallery;
	private GalleryApdate adapter;

	private EditText editText;
	/**
	 * Image picked by the latest long-press. The save dialog's button reads this field when it is
	 * clicked, so it saves whatever was long-pressed last.
	 */
	private ImgData imgData = null;
	private String jsonString = "";
	private String objURL = "";

	private ImageButton jj_image, up_button, down_button;
	/**
	 * Null until a response yields at least one result, and getListPage returns null while it is.
	 */
	private StudentPage page = null;
	private RelativeLayout relat = null;
	private TextView pageText;
	private LinearLayout imgLayout = null;
	private LinearLayout layoutBack = null;
	private LinearLayout layoutUp = null;
	private Tool tool = null;
	private File jjFile = null;
	private ProgressDialog pDialog = null;
	/**
	 * Set by poster, so the ad task runs at most once per activity instance.
	 */
	private AsyncTask<Void, String, Object> adTask = null;

	/**
	 * Every result of the current search, in response order, as one ImgData per objURL.
	 */
	private List<ImgData> imgNameList = new ArrayList<ImgData>();
	/**
	 * getListPage clears and refills this same instance on each page change and returns it.
	 */
	private List<ImgData> imgList = new ArrayList<ImgData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FullScreen.screenFull(this);
		FullScreen.screenNoTitle(this);
		setContentView(R.layout.main);
		relat = this.findViewById(R.id.relat);
		relat.setBackgroundColor(Color.WHITE);

		editText = this.findViewById(R.id.editText1);
		editText.setHint("请输入关键字...");
		gallery = this.findViewById(R.id.gallery1);
		gallery.setOnItemLongClickListener(this);
		gallery.setOnItemSelectedListener(this);
		gallery.setSelection(1);
		gallery.setSpacing(50);
		// The adapter is attached to the gallery only once results arrive.
		adapter = new GalleryApdate(this);
		imgLayout = this.findViewById(R.id.LayoutImgd);
		layoutBack = this.findViewById(R.id.linearBake);
		layoutBack.setBackgroundResource(R.drawable.c3);
		layoutUp = this.findViewById(R.id.Layoutup);
		jj_image = this.findViewById(R.id.imgbutton_jj);
		jj_image.setOnClickListener(this);
		up_button = this.findViewById(R.id.up_button);
		up_button.setOnClickListener(this);
		down_button = this.findViewById(R.id.daow_button);
		down_button.setOnClickListener(this);
		pageText = this.findViewById(R.id.t1);
	}

	@Override
	protected void onStart() {
		// Makes sure the JJPoth directory exists, which the save dialog names as the destination.
		jjFile = new File("/mnt/sdcard/JJPoth/poth.txt");
		if (!jjFile.getParentFile().exists()) {
			jjFile.getParentFile().mkdirs();
		}

		// clear the image cache left from earlier runs
		File file = new File(ImgData.CACHE_DIR);
		if (file.exists()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}

		super.onStart();
	}

	@Override
	public void onSucceed(String str) {

		// A null response skips parsing and the ad task, but the progress dialog is still
		// dismissed below.
		if (str != null) {

			// pull the JSON block holding the search results out of the page
			Pattern p = Pattern
					.compile("\\{\"queryEnc\".+\"token\".\"[0-9]+\"\\}.\\{\\}.\\}");
			Matcher m = p.matcher(str);
			// Every match overwrites jsonString, so only the last match in the page is parsed. A
			// page without a match leaves it empty.
			jsonString = "";
			while (m.find()) {
				jsonString = m.group();
			}

			try {
				if (jsonString != "") {
					JSONObject jso = new JSONObject(jsonString);
					JSONArray jsoArray = jso.getJSONArray("data");
					// Every element needs an objURL; a missing one throws JSONException, which
					// ends the loop and keeps the entries already added.
					for (int i = 0; i < jsoArray.length(); i++) {
						objURL = jsoArray.getJSONObject(i)
								.get("objURL").toString();
						imgNameList.add(new ImgData(objURL));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// With no results the paging bar stays hidden, since the click that started this
			// search hid it.
			if (imgNameList.size() > 0) {
				page = new StudentPage(imgNameList.size());
				pageText.setText(page.getCurrentPage() + "页");
				adapter.removeList();
				adapter.addList(getListPage());
				gallery.setAdapter(adapter);
				// A new Tool replaces the previous one on each response; onClick clears the old
				// one's list before the next search.
				tool = new Tool(imgLayout, 6, this);
				tool.layoutImages();
				layoutUp.setVisibility(View.VISIBLE);
			}
			if (adTask == null) {
				poster();
			}
		}
		pDialog.dismiss();
	}

	/**
	 * Shared failure path: the progress dialog is dismissed before the alert, which has only an OK
	 * button.
	 */
	private void showFailureDialog() {
		pDialog.dismiss();
		new AlertDialog.Builder(this)
				.setTitle("提示！")
				.setMessage(
						"获取数据失败！请检查网络或清除缓存！为此給您带来的不便请谅解")
				.setIcon(R.drawable.u1).setPositiveButton("确定", null).show();
	}

	@Override
	public void onException() {
		this.showFailureDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbutton_jj:
			// The dialog is created before the task starts, so onSucceed and onException have a
			// dialog to dismiss.
			pDialog = ProgressDialog.show(ImageActivity.this, "正在连接", "正在获取数据，请稍候...");
			ImageUrl imageUrl = new ImageUrl(editText.getText().toString());
			imageUrl.setiLister(this);
			imageUrl.execute();
			// tool is null until the first search returns results.
			if (tool != null) {
				tool.removeList();
			}
			// The list is cleared when a new search starts, so the response's results are not
			// appended to the previous query's results. Its paging bar goes with it.
			imgNameList.clear();
			layoutUp.setVisibility(View.GONE);
			break;
		case R.id.up_button:
			// The paging bar is shown only while a search's results are listed, so page is set.
			page.setCurrentPage(page.getCurrentPage() - 1);
			pageText.setText(page.getCurrentPage() + "页");
			adapter.removeList();
			adapter.addList(getListPage());
			gallery.setAdapter(adapter);
			break;
		case R.id.daow_button:
			// Moves to the next page and rebuilds the gallery from that page's slice of
			// imgNameList, like the up button.
			page.setCurrentPage(page.getCurrentPage() + 1);
			pageText.setText(page.getCurrentPage() + "页");
			adapter.removeList();
			adapter.addList(getListPage());
			gallery.setAdapter(adapter);
			break;

		}
	}

	private List<ImgData> getListPage() {
		if (page != null) {
			Integer startNum = page.getStartItem();
			Integer endNum = page.getEndItem();
			imgList.clear();
			// The page bounds are 1-based and inclusive: a start of 7 and an end of 12 copies
			// imgNameList indexes 6 through 11. The last page stops at the end of imgNameList.
			for (int i = startNum - 1; i < endNum && i < imgNameList.size(); i++) {
				imgList.add(imgNameList.get(i));
			}
			return imgList;
		}
		// Only reached before any search has returned results.
		return null;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Gallery positions wrap by the page's size as in the adapter, so position 8 of a full
		// page selects slot 2.
		tool.setImages(position % imgList.size());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// This reads imgList, the list built for the current page, at the slot the gallery shows
		// for that position.
		imgData = imgList.get(position % imgList.size());
		// The save prompt appears only once the image's bitmap has loaded.
		if (imgData != null && imgData.bitmap != null) {
			new AlertDialog.Builder(this)
					.setTitle("提示！")
					.setMessage("保存高清原图到本机'JJPoth/'目录下？")
					.setIcon(R.drawable.u1)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The file name is the current time in milliseconds plus
									// ".jpg", so saves made in different milliseconds get
									// different names.
									DownImgAysn dImgAysn = new DownImgAysn(
											imgData, new Date().getTime() + ".jpg");
									dImgAysn.loadImgOnce(downImgLister);
								}
							}).setNeutralButton("取消", null).show();
		}

		// Returning true marks the long press as handled.
		return true;
	}

	/**
	 * Both callbacks are empty, so a save's outcome is not shown to the user.
	 */
	private DownImgLister downImgLister = new DownImgLister() {

		@Override
		public void onSiBai() {

		}

		@Override
		public void onSuccess() {

		}
	};
	
	private void poster() {
		adTask = new AsyncTask<Void, String, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				// Any exception while creating the ad view leaves av null, and onPostExecute then
				// adds nothing.
				AdView av = null;
				try {
					av = new AdView(ImageActivity.this);
				} catch (Exception e) {

				}
				return av;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Runs on the UI thread, where the view is added centered along the bottom edge of
				// relat.
				AdView adView = (AdView) result;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				if (adView != null) {
					relat.addView(adView, params);
				}
			}
		};
		adTask.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 match the cases in onOptionsItemSelected, which handles only id 1;
		// choosing 2 just returns true.
		menu.add(0, 1, 0, "帮助");
		menu.add(0, 2, 1, "取消");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			new AlertDialog.Builder(this)
					.setTitle("帮助！")
					.setMessage("欢迎使用JJ在线图库\n在这里你可以浏览到高清美图,这里的图片用分页显示的,给您省去没有浏览到图片的流量,使用该软件有一些小方法:\n1.输入关键字时加上'小图片'.'手机'等,如'手机美女''手机壁纸',如果直接输入壁纸那将会是超大图片\n2.输入关键字如果输入汉字没有理想的图片,可以尝试出入拼音或英文\n3.输入后会加载显示在页面过的图片,你可以滑动图片同时加载后面的图片\n4.下载图片也很简单,长按图片直接下载。\nJJ图库是我写的第一个小程序,如果给您带来不便请谅解,如果您有什么好的建议和意见请联系我QQ:12345678")
					.setIcon(R.drawable.bang_zu)
					.setPositiveButton("确定", null).show();
			break;
		}
		return true;
	}
}
