/*
 * Callback receiving the finished Bitmap once an image task is done.
 */
package fennoren.tasklister;

import android.graphics.Bitmap;

/**
 * 名称  图片生成处理状态接口
 */
public interface ImgTaskLister {
    void onImgTaskDone(Bitmap img);
}
