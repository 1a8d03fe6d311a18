package com.calvalio.announcement.view;

/**
 * Implemented by the screen that holds the notice pages.
 */
public interface ParentRequestInterface {

    /**
     * false stops swiping between notices, true allows it again.
     */
    void setViewPagerStatus(Boolean pagingEnabled);
}
