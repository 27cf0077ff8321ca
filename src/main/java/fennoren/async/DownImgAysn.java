/*
 * Copies an ImgData image to a file named by jjName in a fixed directory on external storage. On a
 * background AsyncTask, loadImgOnce reads the ImgData's cached file when it exists, or otherwise
 * fetches its imageUrl over HTTP, then buffers all bytes in memory and writes them out. Failing to
 * open the source publishes progress, which calls onSiBai on the UI thread; a finished copy calls
 * onSuccess.
 */
package fennoren.async;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import fennoren.apdate.ImgData;
import fennoren.tasklister.DownImgLister;

public class DownImgAysn {
	
	private ImgData imgData = null;
	private String jjName  ="";
	public boolean started = false;
	private AsyncTask<Void, Integer, String> sTask = null ;
	

	public DownImgAysn(ImgData imgData,String jjName) {
		super();
		this.imgData = imgData;
		this.jjName = jjName;
	}
	/**
	 * Runs at most once. started is set even when imgData is null.
	 */
	public void loadImgOnce(final DownImgLister dLister){
		if(!started&&imgData!=null){
			sTask = new AsyncTask<Void, Integer, String>() {
				@Override
					protected String doInBackground(Void... params) {
					// filePath stays empty until ImgData's own download has run, so the cache
					// branch depends on that having happened first.
					File file = new File(imgData.getFilePath());
					InputStream in = null;
					if(file.exists()){
						try { in = new FileInputStream(imgData.getFilePath());
						} catch (FileNotFoundException e) {
							publishProgress(1);
							e.printStackTrace();
						}
					}else{
						try {
							HttpClient hClient = new DefaultHttpClient();
							HttpGet hGet = new HttpGet(imgData.getImageUrl());
							HttpResponse hResponse = hClient.execute(hGet);
							in = hResponse.getEntity().getContent();
						} catch (Exception e) {publishProgress(1);
							e.printStackTrace();}
					}
					byte[] imgCopy;
					try {
									 // The target directory must already exist. Any failure here,
									 // including a null stream, returns null, so onSuccess is not
									 // called. The file is opened once the image is read.
										ByteArrayOutputStream bos = new ByteArrayOutputStream();
										for( int b=in.read();b>-1;b=in.read()){bos.write(b);  }
										imgCopy = bos.toByteArray();
									 OutputStream  outputStream = new FileOutputStream("/mnt/sdcard/JJPoth/"+jjName);
										if(outputStream!=null){
												outputStream.write(imgCopy);
												outputStream.close();
										}
										bos.close();
										in.close();
					} catch (Exception e) {e.printStackTrace();
						return null;}
								return "yes";
				}
				
				@Override
				protected void onPostExecute(String result) {
					// onSuccess fires only after the full copy returned "yes".
					if(result!=null){
						dLister.onSuccess();
					}
					super.onPostExecute(result);
				}
				
				@Override
				protected void onProgressUpdate(Integer... values) {
					// Any progress value means the source could not be opened.
					dLister.onSiBai();
					super.onProgressUpdate(values);
				}
				
			};sTask.execute();
		}
		started = true;
	}
	
	

}
