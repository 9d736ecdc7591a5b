package com.pelviria.horserace.view.living.handler;

/**
 * Keeps which page of a payout column is shown.
 */
public class PostCombinationSwitchHandler extends BaseHandler {
    private int currentPage;
    private int totalPages;

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Wraps past the last page back to 0.
     */
    public void nextPage() {
        currentPage++;
        if (currentPage > totalPages) {
            currentPage = 0;
        }
    }

    /**
     * Takes the last page's index for a new pool, whose column starts at page 0.
     */
    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
        this.currentPage = 0;
    }
}
