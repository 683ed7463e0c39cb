/*
 * Manages order-item rows in the account database through a greenDAO OrderItemsDao, shared as a
 * singleton until init() clears it. Items are grouped by InvoiceId and can be read or deleted per
 * invoice. Batch delete and batch update act on the given entities, each batch inside one
 * transaction.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.OrderItems;
import com.torvodex.umtv.simplexmpp.db.gen.account.OrderItemsDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

public class OrderItemsDaoImp {

    private static OrderItemsDaoImp instance;

    private OrderItemsDao orderItemsDao;

    private OrderItemsDaoImp(Context context) throws UnloginException, AccountException {
        orderItemsDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getOrderItemsDao();
    }

    public synchronized static OrderItemsDaoImp getInstance(Context context) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new OrderItemsDaoImp(context);
        }
        return instance;
    }

    public static void init() {
        instance = null;
    }


    public List<OrderItems> getAllOrderItems() {
       // loadAll reads every stored order item, across all invoices.
       return orderItemsDao.loadAll();
    }

    public void deleteOrderItemsByInvoiceId(String InvoiceId) {
        // An empty id is a no-op. Otherwise every item of that invoice is deleted in SQL without
        // detaching entities greenDAO already has cached.
        if(TextUtils.isEmpty(InvoiceId)){
            return;
        }
        orderItemsDao.queryBuilder().where(OrderItemsDao.Properties.InvoiceId.eq(InvoiceId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<OrderItems> getOrderItemsByInvoiceId(String InvoiceId) {
        // Returns null for an empty id; otherwise it returns the query's list, which may hold no
        // items.
        if(TextUtils.isEmpty(InvoiceId)){
            return null;
        }
        return orderItemsDao.queryBuilder().where(OrderItemsDao.Properties.InvoiceId.eq(InvoiceId)).build().list();
    }

    public void deleteOrderItemss(List<OrderItems> orderItems) {
        if(orderItems==null || orderItems.size()==0){
            return;
        }
        // deleteInTx removes the given entities by their primary keys in a single transaction.
        orderItemsDao.deleteInTx(orderItems);
    }

    public void deleteAll(){
        orderItemsDao.deleteAll();
    }

    public long addOrderItems(OrderItems orderItems) {
        // Returns -1 for null, otherwise the new row id.
        if (orderItems == null) {
            return -1;
        }
        return orderItemsDao.insert(orderItems);
    }

    public void updateOrderItemss(List<OrderItems> orderItemsList) {
        if (orderItemsList == null || orderItemsList.size() == 0) {
            return;
        }
        // updateInTx rewrites each given entity's row by primary key, all in one transaction.
        orderItemsDao.updateInTx(orderItemsList);
    }

}
