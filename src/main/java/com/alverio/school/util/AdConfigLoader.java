/*
 * Fetches ad-space entries from the server and writes them into the local ad config store. The
 * constructor gets the DAO once. loadAdConfig sends the request, and its callback copies each
 * returned item into a new ADConfig and hands it to updateWithAdPicId. Nothing is returned to the
 * caller, and request failures are not reported.
 */
package com.alverio.school.util;

import com.alverio.school.MainApplication;
import com.alverio.school.protocol.request.ServerRequests;
import com.torvodex.umtv.simplexmpp.db.account.ADConfig;
import com.torvodex.umtv.simplexmpp.db.impl.ADConfigDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetADPacket;

import java.util.List;

public class AdConfigLoader {
    private ADConfigDaoImp adConfigDao;

    /**
     * If either exception is thrown, adConfigDao stays null. The callback in loadAdConfig then
     * writes nothing.
     */
    public AdConfigLoader() {
        try {
            adConfigDao = ADConfigDaoImp.getInstance(MainApplication
                    .getContext());
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
    }

    public void loadAdConfig() {
        LogUtils.logInfo("testtt", "初始化数据 （访问服务器）");
        try {
            ServerRequests.getAdSpace(new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean ok, Object errMsg) {
                    if (ok) {
                        GetADPacket pa = ((GetADPacket) errMsg);
                        List<GetADPacket.PicList.ADItem> items = null;
                        if (pa != null && pa.getPicList() != null) {
                            items = pa.getPicList().getAdItems();
                        }
                        // A missing packet, a missing picture list or an empty item list all leave
                        // the stored config untouched.
                        if (adConfigDao != null && items != null && items.size() > 0) {
                            for (int i = 0; i < items.size(); i++) {
                                ADConfig ad = new ADConfig();
                                ad.setAdUrl(items.get(i).getAdUrl());
                                ad.setAdPicId(items.get(i).getAdPicId());
                                ad.setForwardUrl(items.get(i).getForwardUrl());
                                ad.setSortIndex(items.get(i).getSortIndex());
                                // Each item is passed on one at a time, in list order, keyed by
                                // its picture id.
                                adConfigDao.updateWithAdPicId(ad);
                            }
                        }
                    }
                }
            }, MainApplication.getContext());

        } catch (Exception e1) {
        }

    }
}
