/*
 * Reads per-SIM telephony data for one of two slots by calling multi-SIM platform methods through
 * ReflectHelper. The constructor resolves the chosen slot to a subscription id once and keeps it.
 * Both queries then pass that id to TelephonyManager methods that take an int. Integer.MIN_VALUE
 * marks an unresolved id, and each failure is logged and returned as null or false instead of an
 * exception.
 */
package com.meizu.gslb.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class MzTelephonyManager {
    public enum SimPosition {FIRST, SECOND}

    private static final int SLOT_ID_1 = 0;
    private static final int SLOT_ID_2 = 1;

    private TelephonyManager mTm;
    private int mSubId;

    public MzTelephonyManager(Context context, SimPosition simPosition) {
        mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Anything other than FIRST, including null, selects slot index 1, because
        // FIRST.equals(null) is false.
        int slotId = SimPosition.FIRST.equals(simPosition) ? SLOT_ID_1 : SLOT_ID_2;
        mSubId = slotIdToSubId(slotId);
    }

    private int slotIdToSubId(int slotId) {
        // Stays Integer.MIN_VALUE if the call throws, returns null or returns an empty array;
        // otherwise the first id for the slot is used, so {3, 5} gives 3.
        int subId = Integer.MIN_VALUE;
        int[] subIdArray;
        try {
            Class<?>[] parameterTypes = new Class<?>[]{int.class};
            Object[] parameterValues = new Object[]{slotId};
            subIdArray = (int[]) ReflectHelper.invokeStatic("android.telephony.SubscriptionManager", "getSubId", parameterTypes, parameterValues);
            if (subIdArray != null && subIdArray.length > 0) {
                subId = subIdArray[0];
            }
        } catch (Exception e) {
            GslbLog.w("slotIdToSubId error");
        }

        return subId;
    }

    public String getSimOpCode() {
        // Returns null when the id is unresolved or the call fails; otherwise it returns whatever
        // getSimOperator gives for that subscription.
        String mcc = null;

        try {
            if (mSubId != Integer.MIN_VALUE) {
                Class<?>[] parameterTypes = new Class<?>[]{int.class};
                Object[] parameterValues = new Object[]{mSubId};
                mcc = (String) ReflectHelper.invoke(mTm, "getSimOperator", parameterTypes, parameterValues);
            }
        } catch (Exception e) {
            GslbLog.e("getSimOpCode error");
            e.printStackTrace();
        }
        return mcc;
    }

    public boolean isSimConnected() {
        if (mSubId == Integer.MIN_VALUE) {
            return false;
        }

        try {
            Class<?>[] parameterTypes = new Class<?>[]{int.class};
            Object[] parameterValues = new Object[]{mSubId};
            // A null result fails the Integer unboxing and lands in the catch, which makes the
            // method return false.
            int dataState = (Integer) ReflectHelper.invoke(mTm, "getDataState", parameterTypes, parameterValues);
            // A data link that is still connecting also counts as connected here.
            return dataState == TelephonyManager.DATA_CONNECTED || dataState == TelephonyManager.DATA_CONNECTING;
        } catch (Exception e) {
            GslbLog.e("isSimConnected error");
            e.printStackTrace();
        }

        return false;
    }
}
