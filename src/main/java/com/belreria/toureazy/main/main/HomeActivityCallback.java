/*
 * Methods HomeActivity provides for setting toolbar state by fragment name and for changing pager
 * pages.
 */
package com.belreria.toureazy.main.main;

public interface HomeActivityCallback {
    void showFragment(String title, String subtitle, String fragmentName);
    void selectPage(int pageIndex);
}
