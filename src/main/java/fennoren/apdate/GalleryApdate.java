/*
 * Supplies image items to a gallery that scrolls without end. getView maps any position onto the
 * list by modulo, then shows the item's bitmap, shows a fallback drawable once loading has failed,
 * or otherwise asks the item to start its one-time download. When a download delivers a bitmap,
 * the shared listener calls notifyDataSetChanged so visible rows are rebuilt and pick it up.
 * removeList cancels each item's download before clearing the list.
 */
package fennoren.apdate;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.List;

import fennoren.sj1035550616.R;
import fennoren.tasklister.ImgTaskLister;

public class GalleryApdate extends BaseAdapter{
	private Context context = null ;
	private List<ImgData> list = null  ;
	/**
	 * These three are overwritten on every getView call and hold no per-row state.
	 */
	private ImageView imageView ;
	private ProgressBar pb ;
	private ImgData data = null ;
	
	/**
	 * Refreshes every visible view only when a bitmap arrives. A failed load is picked up on the
	 * next getView through isLoadOk.
	 */
	private ImgTaskLister imgTaskLister = new ImgTaskLister() {
		@Override
		public void onImgTaskDone(Bitmap bitmap) {
		if(bitmap!=null){
			 GalleryApdate.this.notifyDataSetChanged();
				}
		}
	};
	
	
	public GalleryApdate(Context context){
		this.context = context ;
	}
	public GalleryApdate(Context context,List<ImgData> list){
		this.context = context ;
		this.list = list ;
	}
	
	/**
	 * A null or empty list leaves the current one in place and returns false.
	 */
	public boolean addList(List<ImgData> list){
		boolean replaced = list !=null && list.size()>0 ;
		if(replaced){
			this.list = list ;
		}
		return replaced ;
	}
	
	
	public void removeList(){
		if(list!=null&&list.size()>0){
			for(int i=0,len=list.size();i<len;i++){
				list.get(i).cancelImgLoad();
			}
			list.clear();
		}
	}
	
	// Effectively endless so the gallery wraps around the list
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public ImgData getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = (convertView == null)?LayoutInflater.from(context).inflate(R.layout.gallery, null):convertView;
		 imageView = convertView.findViewById(R.id.imageView1);
		 pb = convertView.findViewById(R.id.progressBar1);
		// The list must be set and non-empty here; with 3 items, position 7 shows item 7 % 3 = 1.
		data = list.get(position%list.size());
			if(data.bitmap!=null){
				imageView.setImageBitmap(data.bitmap);	
				pb.setVisibility(View.GONE);
			}else if(!data.isLoadOk){
				pb.setVisibility(View.GONE);
				imageView.setImageResource(R.drawable.sibai_back);
			}else{data.loadImgOnce(imgTaskLister);}
	
		return convertView;
	}
}
