/*
 * Fetches a Baidu image search results page for a keyword on a background thread and passes the
 * whole page text to the listener. The keyword is URL-encoded and the reply decoded as GB2312. Any
 * failure publishes progress 1, which calls onException on the UI thread, and returns null, which
 * makes onPostExecute skip onSucceed; with no listener set, both outcomes are dropped.
 */
package fennoren.async;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import fennoren.tasklister.ImageUrlTaskLister;

public class ImageUrl extends AsyncTask<Void, Integer, String>{

	private String keyword ="";
	private ImageUrlTaskLister iLister =null ;
	
	public ImageUrl(String keyword){
		this.keyword  = keyword ;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		try {
				// GB2312 encoding turns each Chinese character into two %XX escapes.
				String encodedKeyword = URLEncoder.encode(keyword, "gb2312");
				HttpClient hClient = new DefaultHttpClient();
				HttpGet hGet = new HttpGet("http://image.baidu.com/i?ct=201326592&cl=2&nc=1&lm=-1&st=-1&tn=baiduimage&istype=2&fm=index&pv=&z=0&word="+encodedKeyword);
				HttpResponse hResponse = hClient.execute(hGet);
				InputStream  inputStream = hResponse.getEntity().getContent();
				BufferedReader br = new BufferedReader(  new InputStreamReader(inputStream,"gb2312"));
				StringBuffer sBuffer = new StringBuffer();
				String  sString ;
				for(;;){
					sString = br.readLine();
					// readLine strips line endings, so the lines are joined with no separators and
					// the page becomes one long line.
					if(sString==null){break;}
					sBuffer.append(sString);
				}
				String s =  sBuffer.toString();
				inputStream.close();
				br.close();
				return s ;
		} catch (Exception e) {
			publishProgress(1);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
			if(iLister!=null&&result!=null){
				getiLister().onSucceed(result);
			}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		switch (values[0]) {
		case 1:
			if(iLister!=null){
				getiLister().onException();
			}
			break;
		default:
			break;
		}
		
		
	}

	public ImageUrlTaskLister getiLister() {
		return iLister;
	}

	public void setiLister(ImageUrlTaskLister iLister) {
		this.iLister = iLister;
	}

	
	
	
}
