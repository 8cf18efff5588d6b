// Stand-in for the host framework: a JSON array, handed on to org.json; its objects are
// com.tridium.json objects.
package com.tridium.json;

public class JSONArray extends org.json.JSONArray
{
  public JSONArray() { }

  public JSONArray(String json) { super(json); }

  public JSONObject getJSONObject(int index) { return new JSONObject(super.getJSONObject(index).toString()); }
}
