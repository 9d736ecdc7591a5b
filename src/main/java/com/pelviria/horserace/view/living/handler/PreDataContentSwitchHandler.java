package com.pelviria.horserace.view.living.handler;

/**
 * Keeps which page of runners is shown: 0 for the first 20, 1 for the rest.
 */
public class PreDataContentSwitchHandler extends BaseHandler {
    private int currentPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
