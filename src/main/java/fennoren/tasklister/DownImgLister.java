package fennoren.tasklister;

/**
 * 名称 接口监听下载状态
 */
public interface DownImgLister {
    //下载失败
    void onSiBai();
    //下载成功
    void onSuccess();
}
