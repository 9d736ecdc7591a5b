/*
 * Tracks which page of post data is shown, on top of the timed loop from BaseHandler. pageSizeList
 * holds one entry per page, and its size sets the page count. nextPage wraps from the last page to
 * 0, and reversePage wraps from 0 to the last page.
 */
package com.pelviria.horserace.view.living.handler;

import java.util.ArrayList;
import java.util.List;

public class PostDataContentSwitchHandler extends BaseHandler {
    private int currentPage;
    private List<Integer> pageSizeList;

    public PostDataContentSwitchHandler() {
        this.currentPage = 0;
        this.pageSizeList = new ArrayList<>();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void nextPage() {
        currentPage++;
        if (currentPage >= pageSizeList.size()) {
            currentPage = 0;
        }
    }

    public void reversePage() {
        currentPage--;
        if (currentPage < 0) {
            currentPage = pageSizeList.size() - 1;
        }
    }

    /**
     * An index at or past the page count resets to 0, so 3 with three pages gives 0; negative
     * values are kept as given.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        if (this.currentPage >= pageSizeList.size()) {
            this.currentPage = 0;
        }
    }

    public List<Integer> getPageSizeList() {
        return pageSizeList;
    }

    /**
     * Stores the caller's list itself, so later changes to its size shift the wrap bounds.
     */
    public void setPageSizeList(List<Integer> pageSizeList) {
        this.pageSizeList = pageSizeList;
    }
}
