/*
 * Fetches the service plans that can be bought for one device and keeps only those for this app's
 * product. Each kept entry is optionally written to the end log. The raw return code is passed
 * through unchanged, together with the filtered list.
 */
package com.arcsoft.closeli.esd;

import android.text.TextUtils;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_GetServicePurList;
import com.arcsoft.esd.ServicePurInfo;

import java.util.ArrayList;
import java.util.List;

class GetAvailableCloseliServiceTask
{
    private final String token;
    private final String did;
    private final String account;

    /**
     * The arguments come in the order account, device id, token. PurchaseManager passes its own
     * (account, token, id) arguments in that order.
     */
    public GetAvailableCloseliServiceTask(String account2, String did2, String token2)
    {
        token = token2;
        did = did2;
        account= account2;
    }

    public GetAvailableCloseliServiceResult execute()
    {
        Log.d("GETAVAILABLECLOSELISERVICETASK", String.format("getAvailableServiceList start, account=[%s], did=[%s], tokenIsEmpty=[%s]", new Object[]{account, did, Boolean.valueOf(TextUtils.isEmpty(token))}));
        // The list starts empty, so a null service list from the server gives an empty list rather
        // than null.
        List<ServicePurInfo> list = new ArrayList<ServicePurInfo>();
        // The token and account sent here are read from CloudManager at call time, together with
        // the stored device id.
        Ret_GetServicePurList ret = LeCam.GetServicePurchaseList(CloudManager.getInstance().getToken(), did, CloudManager.getInstance().getAccount());
        // The builder only collects text for the end log. It stays empty unless SDK logging is on.
        StringBuilder sb = new StringBuilder();

        GetAvailableCloseliServiceResult result;
        // When the server returns no list, the result still carries ret.ret, so callers must check
        // the code and not only whether the list is empty.
        if (ret.servicePurList == null)
        {
            Log.d("GETAVAILABLECLOSELISERVICETASK", String.format("getAvailableServiceList end, ret=[%s], list=[%s]", new Object[]{Integer.valueOf(ret.ret), sb.toString()}));
            result = new GetAvailableCloseliServiceResult(ret.ret, list);
        }
        else
        {
            for (ServicePurInfo servicePurInfo : ret.servicePurList)
            {
                // An entry is kept only if its product key matches this app's key, ignoring case,
                // and its status is zero or more. For example, a matching entry with status -1 is
                // dropped, and so is an entry for another product with status 0.
                if (Closeli.getProductKey().equalsIgnoreCase(servicePurInfo.sProductKey) && servicePurInfo.iStatus >= 0)
                {
                    // The log text is built only when logging is on. The entry is added to the
                    // list either way.
                    if (Log.isSDKLogEnabled())
                    {
                        sb.append("[");
                        sb.append(String.format("ID=[%s], ", new Object[]{Integer.valueOf(servicePurInfo.iServiceID)}));
                        sb.append(String.format("Name=[%s], ", new Object[]{servicePurInfo.sServiceName}));
                        sb.append(String.format("Days=[%s], ", new Object[]{Integer.valueOf(servicePurInfo.iDVRDays)}));
                        sb.append(String.format("Status=[%s], ", new Object[]{Integer.valueOf(servicePurInfo.iStatus)}));
                        sb.append(String.format("ProductID=[%s], ", new Object[]{servicePurInfo.sProductId}));
                        sb.append(String.format("RenewProductID=[%s], ", new Object[]{servicePurInfo.renewProductId}));
                        sb.append(String.format("Price=[%s], ", new Object[]{Double.valueOf(servicePurInfo.dPrice)}));
                        sb.append(String.format("OrgPrice=[%s]", new Object[]{Double.valueOf(servicePurInfo.dOriginalPrice)}));
                        sb.append("]");
                    }
                    list.add(servicePurInfo);
                }
            }
            Log.d("GETAVAILABLECLOSELISERVICETASK", String.format("getAvailableServiceList end, ret=[%s], list=[%s]", new Object[]{Integer.valueOf(ret.ret), sb.toString()}));
            result = new GetAvailableCloseliServiceResult(ret.ret, list);
        }
        return result;
    }
}
