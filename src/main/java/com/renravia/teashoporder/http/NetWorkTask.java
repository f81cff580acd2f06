/*
 * Signs parameter maps and sends them to the server. Each path turns the map into key=value text,
 * sorts it and joins it with &, so the result does not depend on map iteration order. The
 * action/cmd variant adds appid, time, action, cmd and usually storeId, then adds an MD5 checkCode
 * of that text plus BaseConst.KEY. It sends the map to BaseConst.mServerUrl through
 * JsonObjectRequestTask. The URL variant DES-encrypts the joined text into a single parameter d
 * instead.
 */
package com.renravia.teashoporder.http;

import com.android.volley.Response;
import com.common.util.EmptyUtils;
import com.common.util.HashEncrypt;
import com.norrilio.core.ConstCore;
import com.norrilio.core.api.BaseConst;
import com.norrilio.core.api.BaseEnum;
import com.norrilio.core.db.dao.SettingDao;
import com.norrilio.core.utils.DomUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jvc.util.StringUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NetWorkTask {

    /**
     * Synchronized on the class, so callers run one at a time while the shared ConstCore.mStoreId
     * is updated. The passed map is changed in place, so callers see the added keys and checkCode
     * afterwards.
     */
    public synchronized static String requestData(String action, String cmd, Map<String, String> param) {
        String time = System.currentTimeMillis() + "";
        if (param == null)
        {
            param = new HashMap<String, String>();
        }
        param.put("appid", "" + BaseEnum.AppID.PC);
        param.put("time", time);
        param.put("action", action);
        param.put("cmd", cmd);

        // deviceLogin and resetMainBinding are sent without storeId. Every other command reads
        // StoreId from settings and also refreshes ConstCore.mStoreId.
        if (!cmd.equals("deviceLogin") && !cmd.equals("resetMainBinding"))
        {
            SettingDao setd = new SettingDao();
            if (setd.findByAttribute("StoreId") != null) {
                ConstCore.mStoreId = setd.findByAttribute("StoreId").getContent();
                // A non-empty id from DomUtils.getDomStoreIdXML is sent in place of the stored
                // one.
                String storeid = DomUtils.getDomStoreIdXML(ConstCore.mStoreId);
                if (!EmptyUtils.isEmpty(storeid)) {
                    param.put("storeId", storeid);
                } else {
                    param.put("storeId", ConstCore.mStoreId);
                }
            }
        }

        Set<String> keyset = param.keySet();
        List<String> paramList = new ArrayList<String>();
        Iterator<String> it = keyset.iterator();
        while (it.hasNext()) {
            String key = it.next();
            paramList.add(key + "=" + param.get(key));
        }

        // Sorting whole key=value strings: {cmd=q, action=a} gives action=a&cmd=q, and checkCode
        // is the MD5 of that text followed by KEY.
        Collections.sort(paramList);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paramList.size(); i++) {
            if (i != 0) {
                sb.append("&");
            }
            sb.append(paramList.get(i));
        }

        // checkCode is added after the text is joined, so it is not part of the signed string.
        param.put("checkCode", HashEncrypt.encode(HashEncrypt.CryptType.MD5, sb + BaseConst.KEY));

        return JsonObjectRequestTask.jsonObjectRequest(BaseConst.mServerUrl, param);
    }

    /**
     * Adds no action, cmd, timestamp or checkCode. The sorted text is DES-encrypted with the two
     * literal key arguments and becomes the only parameter, d.
     */
    public static String requestData(String url, Map<String, String> param) {
        if (param == null) {
            param = new HashMap<String, String>();
        }

        Set<String> keyset = param.keySet();
        List<String> paramList = new ArrayList<String>();
        Iterator<String> it = keyset.iterator();
        while (it.hasNext()) {
            String key = it.next();
            paramList.add(key + "=" + param.get(key));
        }

        Collections.sort(paramList);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paramList.size(); i++) {
            if (i != 0) {
                sb.append("&");
            }
            sb.append(paramList.get(i));
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("d", StringUtils.des64(sb.toString(), "SECRET_PLACEHOLDER_1", "SECRET_PLACEHOLDER_2"));

        return JsonObjectRequestTask.jsonObjectRequest(url, map);
    }

    /**
     * Builds the same signed map from pairs, skipping null or empty values. storeId comes from
     * ConstCore.mStoreId, not from settings. A pair with the same name as a built-in key replaces
     * that key because it is put later.
     */
    public static void requestData( String action, String cmd, List<BasicNameValuePair> para, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener ) {
        String time = System.currentTimeMillis() + "";
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", "" + BaseEnum.AppID.PC);
        map.put("time", time);
        map.put("action", action);
        map.put("cmd", cmd);

        if( !EmptyUtils.isEmpty(ConstCore.mStoreId) ) {
            map.put("storeId", ConstCore.mStoreId);
        }
        if (para != null && para.size() > 0) {
            for (BasicNameValuePair basicNameValuePair : para) {
                if (basicNameValuePair.getValue() != null && basicNameValuePair.getValue().length() >= 1) {
                    map.put(basicNameValuePair.getName(), basicNameValuePair.getValue());
                }
            }


        }
        StringBuilder sb = new StringBuilder();
        Collection<String> keySet = map.keySet();
        List<String> keyList = new ArrayList<String>(keySet);
        // Sorts keys rather than whole key=value strings before joining.
        Collections.sort(keyList);

        for (int i = 0; i < keyList.size(); i++) {
            if (i != 0)
                sb.append("&");
            sb.append(keyList.get(i));
            sb.append("=");
            sb.append(map.get(keyList.get(i)));
        }
        String src = sb.toString();

        String checkCode = HashEncrypt.encode(HashEncrypt.CryptType.MD5, src + BaseConst.KEY);
        map.put("checkCode", checkCode);
    }

    /**
     * Hands the pairs and callbacks straight to a new JsonObjectRequestTask.
     */
    public static void requestPictureData(String url, List<BasicNameValuePair> para, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        new JsonObjectRequestTask(url, para, null, listener, errorListener);
    }
}
