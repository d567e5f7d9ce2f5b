/*
 * Types a paged list response: the HttpData payload is a ListBean holding the page index, page
 * size, total count and the items.
 */
package com.alneto.app.http.model;

import java.util.List;

/**
 * 列表的包装类
 */
public class HttpListData<T> extends HttpData<HttpListData.ListBean<T>> {

    public static class ListBean<T> {
        /**
         * 页码
         */
        private int pageIndex;

        /** 单页数量 */
        private int pageSize;

        /** 总数据大小 */
        private int totalNumber;

        /** 返回数据集合 */
        private List<T> data;

        /** 列表数据 */
        public List<T> getData() {
            return data;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalNumber() {
            return totalNumber;
        }

        /** 是否是最后一页 */
        public boolean isLastPage() {
            // Compares the page count with pageIndex. For 45 items at 10 per page, ceil(4.5) = 5,
            // so only a pageIndex of 5 or more counts as the last page.
            return Math.ceil((float) totalNumber/pageSize) <= pageIndex;
        }
    }
}
