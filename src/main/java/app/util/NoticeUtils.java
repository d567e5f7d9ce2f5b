/*
 * Counts server notices whose id differs from the first local notice's id and returns 0 when there
 * are no local notices; for example, local first id 5 and server ids 7, 6, 5 give 2.
 */
package app.util;

import com.alneto.app.http.response.SystemNoticeBean;

import java.util.ArrayList;

public class NoticeUtils {

    public static int countUnreadNotices(ArrayList<SystemNoticeBean> localList, ArrayList<SystemNoticeBean> serverNoticeList) {

        if (localList == null || localList.size() == 0) {
            return 0;
        }

        int result = 0;
        for (SystemNoticeBean notice : serverNoticeList) {
            if (notice.getNotice_id() != localList.get(0).getNotice_id()) {
                result++;
            }
        }
        return result;
    }

}
