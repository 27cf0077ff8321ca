/*
 * Callback for a string result, or for failure with no detail.
 */
package fennoren.tasklister;

/**
 * 名称 获取图片路径处理状态接口
 */
public interface ImageUrlTaskLister {
    void onSucceed(String str);
    void onException();
}
