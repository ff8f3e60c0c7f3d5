// Stand-in for com.thoughtbot:expandablerecyclerview's ExpandableGroup (the library is not served
// here): a group title and the child items listed under it, as the app's callers use them.
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class ExpandableGroup<T> {
    public String title;
    public List<T> items;
}
