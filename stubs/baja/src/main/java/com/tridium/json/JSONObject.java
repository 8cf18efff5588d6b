// Stand-in for the host framework: a JSON object, handed on to org.json.
package com.tridium.json;

public class JSONObject extends org.json.JSONObject
{

  public JSONObject(String json) { super(json); }
}
