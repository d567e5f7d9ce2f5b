package widget.picker;

import java.util.List;

/**
 * 多列选择结果监听器
 */
public interface OnMultiPickedListener<T> {

    /**
     * 多列选择完成回调
     */
    void onMultiPicked(List<Integer> indices, List<String> values, List<T> items);

}
