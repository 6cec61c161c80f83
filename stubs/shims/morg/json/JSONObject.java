// Shim: org.json's JSONObject under the package name that the library imports; it hands on to it.
package morg.json;

public class JSONObject extends org.json.JSONObject {

	public JSONObject() {
		super();
	}

	public JSONObject(String source) {
		super(source);
	}
}
