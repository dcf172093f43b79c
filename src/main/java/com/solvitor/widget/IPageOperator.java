/*
 * Exposes a list's paging state: current page, whether more pages exist, the next page number,
 * page size and total count.
 */
package com.solvitor.widget;

public interface IPageOperator {

    int getCurrentPage();
    
    boolean hasNextPage();
    
    int getNextPage();
    
    int getPageSize();
    
    int getTotalCount();
}
