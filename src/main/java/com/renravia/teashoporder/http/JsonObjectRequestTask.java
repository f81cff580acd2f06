/*
 * Sends requests by appending a query string to a URL. jsonObjectRequest URL-encodes each value,
 * joins the pairs with & after a leading ?, and sends the result through NetTool.sendTxt. It
 * returns the response body, or a Gson-serialised CodeEntity with code 0 if sending throws. The
 * constructor assembles a similar string from name/value pairs, skipping null or empty values.
 */
package com.renravia.teashoporder.http;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.norrilio.core.proxy.CodeEntity;
import com.norrilio.core.proxy.httpserver.NetTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jvc.util.LogUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class JsonObjectRequestTask {

    public JsonObjectRequestTask(String url, List<BasicNameValuePair> para, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        StringBuffer sb = new StringBuffer();
        sb.append("?");

        if (para != null && para.size() != 0) {
            for (BasicNameValuePair basicNameValuePair : para) {
                if (basicNameValuePair.getValue() != null && basicNameValuePair.getValue().length() >= 1) {
                    sb.append(basicNameValuePair.getName());
                    sb.append("=");
                    sb.append(basicNameValuePair.getValue());
                    sb.append("&");
                }
            }
            // Drops the final &. If every value was skipped, this removes the leading ? instead.
            sb.delete(sb.length() - 1, sb.length());//删掉最后一个&
        }
    }

    public static String jsonObjectRequest(String url, Map<String, String> para) {

        StringBuffer sb_enc = new StringBuffer();
        sb_enc.append("?");
        Iterator<String> it = para.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            sb_enc.append(key);
            sb_enc.append("=");
            try {
                // Only values are encoded, as UTF-8: "a b&c" becomes a+b%26c. Keys are appended as
                // they are.
                sb_enc.append(URLEncoder.encode(para.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb_enc.append("&");
        }
        // Removes the trailing &. For an empty map it removes the ? itself, so the bare URL is
        // sent.
        sb_enc.delete(sb_enc.length() - 1, sb_enc.length());//删掉最后一个&

        try {
            return NetTool.sendTxt(url + sb_enc.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("nettool error::::" + e);
            // A failure reaches callers as a JSON string they can parse like a normal response,
            // not as an exception.
            CodeEntity errorEntity = new CodeEntity(null, 0, "操作失败");
            return new Gson().toJson(errorEntity);
        }
    }
}
