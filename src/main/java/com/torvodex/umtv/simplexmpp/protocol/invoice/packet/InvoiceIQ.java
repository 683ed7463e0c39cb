/*
 * Base IQ for every invoice request and reply, using the ecommerce element in the invoice.star
 * namespace. It writes the optional action, text, code, opt, page, pagecount and p attributes,
 * closes the start tag, then appends whatever body a subclass returns from getChildXml, which is
 * empty here.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public class InvoiceIQ extends IQ implements ExtensionElement {

	public static final String ELEMENT = "ecommerce";

	public static final String NAME_SPACE = "invoice.star";

	/**
	 * 动作
	 */
	public String action;

	/**
	 * 返回内容
	 */
	public String text;

	/**
	 * 状态码
	 */
	public String code;

	/**
	 * 操作符，在查询列表时使用
	 */
	private String opt;

	/**
	 * 指定请求的页号，大于零视为有效值，等于零视为无效值
	 */
	private int page;

	/**
	 * 指定每页返回的最大条目总数，大于零视为有效值，等于零视为无效值
	 */
	private int pageCount;

	/**
	 * 请求参数
	 */
	private String parameter;

	public InvoiceIQ(String action) {
		super(ELEMENT, NAME_SPACE);
		this.action = action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setOpt(String opt) {
		this.opt = opt;
	}

	public void setP(String parameter) {
		this.parameter = parameter;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder xml) {
		if (!TextUtils.isEmpty(action)) {
			xml.attribute("action", action);
		}

		if (!TextUtils.isEmpty(text)) {
			xml.attribute("text", text);
		}

		if (!TextUtils.isEmpty(code)) {
			xml.attribute("code", code);
		}

		// 查询请求需要的属性
		if (opt != null && opt.trim().length() > 0) {
			xml.attribute("opt", opt);
		}
		// Only values above zero are sent, so the default 0 or any negative number leaves the
		// attribute out; for example, page 2 with pageCount 0 writes page 2 alone.
		if (page > 0) {
			xml.attribute("page", page);
		}
		if (pageCount > 0) {
			xml.attribute("pagecount", pageCount);
		}

		// 请求参数
		if (parameter != null && parameter.trim().length() > 0) {
			xml.attribute("p", parameter);
		}

		// The start tag must be closed before the subclass body is appended; otherwise the child
		// XML would land inside the tag.
		xml.rightAngleBracket();

		xml.append(getChildXml());

		return xml;
	}

	protected String getChildXml() {
		return "";
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAME_SPACE;
	}

}
