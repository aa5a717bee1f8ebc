package tv.garvoza.userlibrary;

/**
 * YZBHelper passes null data here even when success is true.
 */
public interface AsyncListener<T> {

    /**
     * 方法调用完成时的回调方法<br/>
     *
     * @param success 是否成功
     * @param errorInfo 错误信息
     * @param data 结果数据，类型由调用的方法决定
     */
    void onFinish(boolean success, String errorInfo, T data);

}
