package widget.picker;

/**
 * 单列选择结果监听器
 */
public interface OnItemPickedListener<T> {

    /**
     * @param index 选中项的索引位置
     * @param text  选中项的文本内容
     * @param item  选中项的数据
     */
    void onPicked(int index, String text, T item);

}
