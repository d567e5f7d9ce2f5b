package app.http.response;

import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.PiazzaBean;

import java.util.List;

/**
 * Answer of GetPiazzaListApi: one page of square posts, plus the server's request to start the
 * list of already shown posts afresh.
 */
public class PiazzaListResult extends HttpData<List<PiazzaBean>> {

    /** true: the ids of shown posts sent with the next request are to be cleared first. */
    private boolean reset_page_index;

    /**
     * Named as the answer's key is spelled; a JSON mapper that binds by field name needs that
     * spelling.
     */
    public boolean isReset_page_index() {
        return reset_page_index;
    }

    public void setReset_page_index(boolean reset_page_index) {
        this.reset_page_index = reset_page_index;
    }
}
