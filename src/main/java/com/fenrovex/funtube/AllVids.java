/*
 * Holds one video's title, video id and publish date, all immutable.
 */
package com.fenrovex.funtube;

public class AllVids{
    final String title,vid,date;
    public AllVids(String title,String link,String date) {
        this.title=title;
        this.vid=link;
        this.date=date;
    }
}
