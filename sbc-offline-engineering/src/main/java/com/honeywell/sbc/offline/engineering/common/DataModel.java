package com.honeywell.sbc.offline.engineering.common;

/**
 * One data line of a _Global.sy5 file (tab-separated: name, ..., type, address, comment) together
 * with the tags of the $ATTR line just before it ("" when there was none).
 */
public class DataModel {

  /**
   * @return the data line as read from the file
   */
  public String getData() {
    return data;
  }

  /**
   * @param data the data line to set
   */
  public void setData(String data) {
    this.data = data;
  }

  /**
   * @return the $ATTR tags of the line
   */
  public String getTags() {
    return tags;
  }

  /**
   * @param tags the $ATTR tags to set
   */
  public void setTags(String tags) {
    this.tags = tags;
  }

  //data line of the global file
  private String data = null;

  //tags of the preceding $ATTR line
  private String tags = null;
}
