package app.widget.emoticon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.alneto.app.R;

import java.util.ArrayList;
import java.util.List;

import app.widget.emoticon.listener.EmoticonListener;
import app.widget.emoticon.model.EmoticonModel;

/**
 * Grid adapter for one emoticon page (XhsEmoticonsKeyboard's EmoticonsAdapter). It holds the
 * page's emoticons plus, when the page asks for one, a null slot for the delete button; the
 * subclasses inflate and size the cells.
 */
public abstract class BaseEmoticonAdapter<T> extends BaseAdapter {

    /**
     * Default ratio of the largest cell height to itemSize.
     */
    private static final double DEFAULT_HEIGHT_RATIO = 2d;

    protected final Context context;
    protected final LayoutInflater inflater;
    /**
     * The page's emoticons; a null entry is the delete button.
     */
    protected final List<T> items = new ArrayList<>();
    protected final EmoticonListener<T> listener;
    /**
     * The page shown; its row count sets the cell height.
     */
    protected final EmoticonModel<T> emoticonModel;

    /**
     * Height of an emoticon image; subclasses may change it in their constructor.
     */
    protected int itemSize;
    /**
     * The image height the item layout already has; the image is resized only when itemSize
     * differs from it.
     */
    protected int lastSize;
    /**
     * Largest cell height as a multiple of itemSize, used while maxHeight is 0.
     */
    protected double heightRatio = DEFAULT_HEIGHT_RATIO;
    /**
     * Cell height limits; 0 means not set yet.
     */
    protected int maxHeight;
    protected int minHeight;

    /**
     * Position of the delete button, or -1 for none.
     */
    private int deletePosition = -1;

    public BaseEmoticonAdapter(Context context, EmoticonModel<T> emoticonModel, EmoticonListener<T> emoticonListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.emoticonModel = emoticonModel;
        this.listener = emoticonListener;
        // Starts from the default dimension. lastSize equals it, so no resize happens until a
        // subclass changes itemSize.
        this.itemSize = (int) context.getResources().getDimension(R.dimen.item_emoticon_size_default);
        this.lastSize = this.itemSize;
        // The emoticons are copied into this adapter's own list, so the null cells added below
        // leave the page's list unchanged.
        this.items.addAll(emoticonModel.getItems());
        // Must come after the copy, because where the delete cell goes depends on the emoticon
        // count.
        addDeleteItem(emoticonModel);
    }

    /**
     * FOLLOW puts the delete button right after the last emoticon; LAST pads the page with empty
     * cells and puts it in the last cell.
     */
    private void addDeleteItem(EmoticonModel<T> emoticonModel) {
        switch (emoticonModel.getDeleteButton()) {
            case FOLLOW:
                // The index equals the emoticon count. For example, 20 emoticons put the delete
                // cell at 20 and make the count 21.
                deletePosition = items.size();
                items.add(null);
                break;
            case LAST:
                // For example, 3 rows × 7 columns gives 21 cells: 15 emoticons get 6 null cells,
                // and the delete cell is at 20.
                int cells = emoticonModel.getRowCount() * emoticonModel.getColumnCount();
                // Padding cells are null like the delete cell; only deletePosition tells them
                // apart.
                while (items.size() < cells) {
                    items.add(null);
                }
                deletePosition = items.size() - 1;
                break;
            default:
                break;
        }
    }

    /**
     * Use this rather than a null check, since padding cells of LAST pages are null as well.
     */
    public boolean isDeleteItem(int position) {
        return position == deletePosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while items is not changed.
        return position;
    }
}
