/*
 * Reads and writes Invoice rows in the account database through one lazily created shared
 * instance. Besides single and batch insert, update and delete, the three-list updateInvoices
 * merges incoming invoices. It matches each invoice against stored rows by invoiceId and sorts it
 * into an insert list or an update list, taking the stored row's id. It then writes the two lists
 * as batches through addInvoices and the single-list updateInvoices.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.Invoice;
import com.torvodex.umtv.simplexmpp.db.gen.account.InvoiceDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

public class InvoiceDaoImp {
	private InvoiceDao invoiceDao;

	private static InvoiceDaoImp instance;

	private InvoiceDaoImp(Context context) throws UnloginException,
			AccountException {
		invoiceDao = AccountDBManager.newInstance(context)
				.getAccountDaoSession(context).getInvoiceDao();
	}

	public static synchronized InvoiceDaoImp getInstance(Context context)
			throws UnloginException, AccountException {
		if (instance == null) {
			instance = new InvoiceDaoImp(context);
		}
		return instance;
	}

	public static void init() {
		instance = null;
	}

	public long getInvoiceCount() throws UnloginException, AccountException {
		// Counts rows with a query over the whole table without loading entities.
		return invoiceDao.queryBuilder().count();
	}

	public List<Invoice> getAllInvoice() {
		List<Invoice> list = invoiceDao.loadAll();
		return list;
	}

	public void deleteInvoiceByInvoiceId(String invoiceId) {
		if (TextUtils.isEmpty(invoiceId)) {

			return;
		}
		// Bulk-deletes every row with this invoiceId; entities already loaded into the session
		// cache stay there.
		invoiceDao.queryBuilder()
				.where(InvoiceDao.Properties.InvoiceId.eq((Object) invoiceId)).buildDelete().executeDeleteWithoutDetachingEntities();

	}

	public void deleteInvoices(List<Invoice> inIntoList) {

		if (inIntoList == null || inIntoList.size() == 0) {
			return;
		}
		invoiceDao.deleteInTx(inIntoList);
	}

	public void deleteAll() {

		invoiceDao.deleteAll();
	}

	public long addInvoice(Invoice invoice) {
		if (invoice == null) {
			// Returns -1 for a null invoice, otherwise the row id that insert returns.
			return -1;
		}

		long rows = invoiceDao.insert(invoice);
		return rows;
	}

	public void addInvoices(List<Invoice> inIntoList) {
		if (inIntoList == null || inIntoList.size() == 0) {
			return;
		}

		invoiceDao.insertInTx(inIntoList);
	}

	public void updateInvoices(List<Invoice> inIntoList) {
		if (inIntoList == null || inIntoList.size() == 0) {
			return;
		}

		invoiceDao.updateInTx(inIntoList);
	}

	/**
	 * Example: incoming A stored with id 7 and B not stored: A gets id 7 and joins updateList, B
	 * joins insertList, then B is inserted and A updated. A null insertList or updateList means
	 * invoices of that kind are neither collected nor written. Any items already in either list
	 * are written too.
	 */
	public void updateInvoices(List<Invoice> inIntoList,
			List<Invoice> insertList, List<Invoice> updateList) {
		if (inIntoList == null || inIntoList.size() == 0) {
			return;
		}

		for (Invoice invoice : inIntoList) {
			List<Invoice> listDB = invoiceDao
					.queryBuilder()
					.where(InvoiceDao.Properties.InvoiceId.eq((Object) invoice.getInvoiceId()))
					.build().list();

			Invoice i = null;
			if (listDB != null && listDB.size() > 0) {
				i = listDB.get(0);
			}

			if (i != null) {
				// The copied id makes the later batch update target the existing row.
				invoice.setId(i.getId());
				if (updateList != null) {
					updateList.add(invoice);
				}
			} else {
				if (insertList != null) {
					insertList.add(invoice);
				}
			}
		}

		if (insertList != null && insertList.size() > 0) {

			addInvoices(insertList);
		}

		if (updateList != null && updateList.size() > 0) {

			updateInvoices(updateList);
		}

	}

}
