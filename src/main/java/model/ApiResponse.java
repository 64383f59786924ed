/*
 * Pairs a state and a data JSON object, both starting empty, and prints them as one JSON text.
 */
package model;

import org.json.JSONObject;

public class ApiResponse {


    public JSONObject state = new JSONObject();

    public JSONObject data = new JSONObject();

    @Override
    public String toString() {
        return "{\"state\":" + this.state + ",\"data\":" + this.data + "}";
    }
}
