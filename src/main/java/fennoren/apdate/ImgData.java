/*
 * Holds one image taken from a text snippet: the constructor keeps a URL found in it, and
 * loadImgOnce downloads that URL on an AsyncTask. The task writes the bytes to a cache file named
 * after the URL-encoded address and decodes them into bitmap. Results come back on the UI thread,
 * where onPostExecute stores the bitmap and calls the listener, and a download failure reported as
 * progress clears isLoadOk. The loaded flag stops repeat downloads until cancelImgLoad resets it.
 */
package fennoren.apdate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import fennoren.tasklister.ImgTaskLister;
import fennoren.util.Zn_Pingyin;

public class ImgData  {

	private String imageUrl = "";
	private String fileName ="";
	private String filePath ="";
	public  Bitmap bitmap = null;
	private AsyncTask<Void, Integer, Bitmap> task = null;
	/**
	 * Starts true so an item not yet tried counts as loadable; it is only cleared on the UI
	 * thread.
	 */
	public  boolean isLoadOk = true ;
	private boolean loaded = false ;

	public final static String CACHE_DIR ="/mnt/sdcard/.bupt3g/cache/";

	public ImgData(String snippet) {
		super();
			Pattern p = Pattern.compile("http://.+\\.jpg");
			for (Matcher m = p.matcher(snippet);m.find();){this.imageUrl=m.group();}
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getFilePath() {
		return filePath;
	}
	public String getFileName() {
		return fileName;
	}
	
	/**
	 * Starts at most one download per instance. Later calls do nothing, even after a failure, unless
	 * cancelImgLoad cancelled it.
	 */
	public void loadImgOnce(final ImgTaskLister callback){
		if(!loaded){
			loaded = true;
		 task = new AsyncTask<Void, Integer, Bitmap>() {
				@Override
					protected Bitmap doInBackground(Void... arg0) {
							try { fileName =	URLEncoder.encode(imageUrl,"utf-8");}
							catch (UnsupportedEncodingException e) {fileName =Zn_Pingyin.getPinYin("imageUrl");	}
					       filePath =CACHE_DIR+fileName ;
						File file = new File(filePath) ;
						 byte[] imgCopy = null;
					  // Any download error is reported as progress 1, which clears isLoadOk on
					  // the UI thread.
					  try {
							if(!file.getParentFile().exists()){file.getParentFile().mkdirs();}
								HttpClient hClient = new DefaultHttpClient();
								HttpGet hGet = new HttpGet(imageUrl);
								HttpResponse hResponse = hClient.execute(hGet);
								InputStream inputStream = hResponse.getEntity().getContent();
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								for( int b=inputStream.read();b>-1;b=inputStream.read()){bos.write(b);  }
								imgCopy = bos.toByteArray();
									bos.close();
									inputStream.close();
								} catch (Exception e) {publishProgress(1);	}
						if(imgCopy!=null){
							try {
									OutputStream  outputStream = new FileOutputStream(file);
									outputStream.write(imgCopy);
									outputStream.close();
							} catch (Exception e) {e.printStackTrace();	}
						}
						// BitmapFactory yields null for bytes it cannot decode, so an undecodable
						// body gives a null bitmap without clearing isLoadOk.
						return (imgCopy!=null&&imgCopy.length>0)?BitmapFactory.decodeByteArray(imgCopy, 0, imgCopy.length) :null;
			}

				@Override
				protected void onPostExecute(Bitmap result) {
					// Without a callback the result is dropped and the item is marked failed.
					if(callback!=null){
						bitmap = result ;
						callback.onImgTaskDone(result);	
					}else{isLoadOk= false ;}
					super.onPostExecute(result);
				}
				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
					switch (values[0]) {
					case 1:
						isLoadOk= false ;
						break;
					default:
						break;
					}
				}
		 };task.execute();
		}
		loaded = true ;
	}

	/**
	 * Interrupts a running download. loaded is cleared, so it starts again when shown again.
	 */
	public void cancelImgLoad(){
		if(task!=null){
			task.cancel(true);
		}
		loaded = false ;
	}

}
