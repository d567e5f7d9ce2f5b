package widget.picker;

/**
 * 选择结果监听器(结果类型:结果数据)
 */
public interface OnResultConfirmListener {

    /**
     * 处理确认操作
     *
     * @param result 选择结果
     */
    void onConfirm(PickedResult result);

}
