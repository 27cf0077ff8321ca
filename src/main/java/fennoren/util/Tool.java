/*
 * Shows one indicator dot per image in a LinearLayout: layoutImages builds the dots and keeps them
 * in a list, setImages marks one index with the filled image, and removeList clears both the list
 * and the layout.
 */
package fennoren.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import fennoren.sj1035550616.R;

/**
 * ClassName  中间点显示
 */
public class Tool {
    /**
     * Filled in step with layout.addView, so index i is the i-th dot added.
     */
    private List<ImageView> list = new ArrayList<>();
    private LinearLayout layout;
    private int imageNumber;
    private Context context;

    public Tool(LinearLayout layout, int imageNumber, Context context) {
        this.layout = layout;
        this.imageNumber = imageNumber;
        this.context = context;
    }
    //初始化
    public void layoutImages() {
        // Adds one hollow dot per image; calling again without removeList appends a second set.
        for (int i = 0; i < this.imageNumber; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.kongxindian);
            imageView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            list.add(imageView);
            layout.addView(imageView);
        }

    }
    //设置实点
    public void setImages(int x) {
        for (int i = 0; i < list.size(); i++) {
            // An x outside 0..size-1 leaves every dot on kongxindian; for example, x=3 with 3 dots
            // fills none.
            if (i == x) {
                list.get(i).setImageResource(R.drawable.shixindian);
            } else {
                list.get(i).setImageResource(R.drawable.kongxindian);
            }
        }
    }
    //删除点
    public void removeList() {
        // Removes every view from the layout, not only the dots, and does nothing when no dots
        // exist.
        if (list.size() > 0) {
            list.clear();
            layout.removeAllViews();
        }
    }
}
