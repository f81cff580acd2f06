/*
 * Shared helper that refreshes store flag settings from the server, starts a data sync to local
 * storage, and forwards requests to a main device. Both update methods reset mUpdateDataState to 0
 * and call syncSubjectParams first. That call waits for its response and writes settings before
 * the sync starts. Only the listener built in startUpdateData moves the state on after that reset.
 * The static methods read the stored main device address from settings.
 */
package com.renravia.proxy.service.helper;

import com.renravia.proxy.data.DataWindowsSyncController;
import com.renravia.proxy.service.App;
import com.norrilio.core.ApiCore;
import com.norrilio.core.api.BaseConst;
import com.norrilio.core.api.BaseMsg;
import com.norrilio.core.api.BaseReq;
import com.norrilio.core.api.entity.SettingEntity;
import com.norrilio.core.db.dao.SettingDao;

import java.util.HashMap;
import java.util.Map;

import jvc.util.LogUtils;
import jvc.util.NetUtils;
import jvc.util.StringUtils;
import jvc.util.db.Update;

import org.json.JSONException;
import org.json.JSONObject;

public class WaterBarHelper {
    private static WaterBarHelper mInstance;
    /**
     * 0 after a reset, 2 while progress is reported, 1 on success, -1 on failure. Only the resets
     * and the sync listener below write it.
     */
    private int mUpdateDataState = 0;

    private WaterBarHelper() {
    }

    public static WaterBarHelper getInstance() {
        if (mInstance == null) {
            mInstance = new WaterBarHelper();
        }

        return mInstance;
    }

    public int getUpdateDataState() {
        return mUpdateDataState;
    }

    /**
     * Resets the state and pulls subject flags first, then starts the local sync.
     */
    public void startUpdateData(boolean isAsync) {
        mUpdateDataState = 0;

        // rawCommit returns the response text directly, so the flags are stored before
        // startSyncToLocal runs.
        syncSubjectParams();
        DataWindowsSyncController.getInstance().startSyncToLocal(isAsync, new DataWindowsSyncController.OnDataSyncToLocalListener() {
            @Override
            public void onDataSyncToLocalSuccess() {
                mUpdateDataState = 1;
            }

            @Override
            public void onDataSyncToLocalFailed() {
                mUpdateDataState = -1;
            }

            @Override
            public void onDataSyncToLocalStart() {

            }

            @Override
            public void onDataSyncToLocalProgress(int max, int currPos) {
                mUpdateDataState = 2;
            }
        });
    }

    public void startUpdateWindowsData(boolean isAsync) {
        mUpdateDataState = 0;

        syncSubjectParams();
        DataWindowsSyncController.getInstance().startSyncToLocal(ApiCore.mContext);
    }

    public void syncSubjectParams() {
        SettingDao setdao = new SettingDao();
        SettingEntity settingEntity = setdao.findByAttribute("StoreId");
        // Without a stored StoreId nothing is requested and no setting changes.
        if (settingEntity == null) {
            return;
        }
        String storeId = settingEntity.getContent();
        Map<String, String> param = new HashMap();
        param.put("action", "ConstantManager");
        param.put("cmd", "querySubject");
        param.put("storeId", storeId);

        BaseMsg baseMsg = new BaseMsg(new BaseReq(param));
        String dataStr = baseMsg.rawCommit();

        JSONObject json;
        try {
            json = new JSONObject(dataStr);
            String code = json.getString("code");
            // Only a code of "1" writes flags. Any other code, or text that is not JSON, leaves
            // settings as they were, and the JSONException is only printed.
            if (!StringUtils.isBlank(code) && code.equals("1")) {
                Update update = new Update("sys_Setting");
                update.setKey("DataType", "sys");
                String[] aParams = new String[]{"isPoint", "isWeChatPay", "isNeCardPay", "isBrushID"};
                // A flag absent from the response is skipped and keeps its stored value.
                for (String item : aParams) {
                    if (json.has(item)) {
                        update.setKey("Attribute", item);
                        update.setValue("Content", json.getString(item));
                        update.execute(true);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getMainUrl() {
        String mUrl = "";
        SettingDao settingDao = new SettingDao();
        if (settingDao != null && settingDao.findByAttribute("mainDevIp") != null) {
            mUrl = "http://" + settingDao.findByAttribute("mainDevIp").getContent() + ":8181/";
        }
        return mUrl;
    }

    public static String checkClientCall(Map<String, String> param) {
        // When App.isFu() is false, the marker "isMain" is returned and nothing is sent. Otherwise
        // the map goes to the main device URL.
        if (!App.isFu())
            return "isMain";
        LogUtils.log("mainurl::::::::::::" + getMainUrl());
        return NetUtils.queryDataServerDes(getMainUrl(), param, BaseConst.KEY, "YOUR_KEY", "YOUR_IV_");
    }

}
