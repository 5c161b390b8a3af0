/*
 * Holds one settings row as a mutable title and summary pair, which DiarySettingAdapter reads to
 * fill a list row.
 */
package org.cybemex.MyDarling;

public class DiarySetting_Info {
  // STRING FOR SETTING ITEM TITLE
  public String title=null;
  // STRING FOR SETTING ITEM SUMMARY
  public String summary=null;
  
  public DiarySetting_Info(String title, String summary) {
    this.title = title;
    this.summary = summary;
  }
  
  public String getSummary() {
    return summary;
  }
  
  public String getTitle() {
    return title;
  }
  
  public void setSummary(String summary) {
    this.summary = summary;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }
  
}
