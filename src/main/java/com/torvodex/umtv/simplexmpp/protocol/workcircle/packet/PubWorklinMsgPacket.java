/*
 * Builds the outgoing set IQ that publishes a work circle moment. getIQChildElementBuilder writes
 * the oper attribute and then the XML of a nested Item. That Item concatenates the fragments
 * produced by its Content, Transfer and Receivers objects and their Section and Receiver children.
 * Every toXml builds a fresh string from the current field values, so the object tree can be
 * filled through setters in any order before serialising. Null fields are left out, and the
 * section markup inside content is written in entity-escaped form.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.packet;

import java.util.ArrayList;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class PubWorklinMsgPacket extends WorkLineIQ{
	
	/**
	 * Public, static and mutable; WorkCircleAPI also uses it as the parser key, and every packet
	 * writes its current value as the oper attribute.
	 */
	public static String oper = "pubwmsg";
	
	/**
	 * The argument goes only to the superclass; the oper attribute written by
	 * getIQChildElementBuilder still comes from the static field.
	 */
	public PubWorklinMsgPacket(String oper) {
		super(oper);
	}

	/**
	 * Creates a complete publish request: addressed with to and from, typed set, and carrying the
	 * given item.
	 */
	public PubWorklinMsgPacket(String to, String from, Item item) {
		super(oper);
		setTo(to);
		setFrom(from);
		setType(Type.set);
		this.item = item;
	}
	
	/**
	 * text and code are held through their getters and setters only; getIQChildElementBuilder does
	 * not write them.
	 */
	private String text;
	private String code;
	private Item item;
	
	/**
	 * The attribute must be added before rightAngleBracket closes the start tag. After that, the
	 * item XML becomes the element body, which is empty when item is null.
	 */
	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder xml) {
		xml.attribute("oper", oper);
		xml.rightAngleBracket();
		if (item != null)
		{
			xml.append(item.toXml());
		}
		return xml;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public Item getItem() {
		return item;
	}
	public void setItem(Item item) {
		this.item = item;
	}


	public static class Item {
		private String opt;
		private String momentid;
		private String createtime;
		private String etag;
		private Content content;
		private Transfer transfer;
		private Receivers receivers;
		public String getOpt() {
			return opt;
		}

		public void setOpt(String opt) {
			this.opt = opt;
		}

		public String getMomentid() {
			return momentid;
		}


		public void setMomentid(String momentid) {
			this.momentid = momentid;
		}


		public String getCreatetime() {
			return createtime;
		}


		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}


		public String getEtag() {
			return etag;
		}


		public void setEtag(String etag) {
			this.etag = etag;
		}


		public Content getContent() {
			return content;
		}


		public void setContent(Content content) {
			this.content = content;
		}


		public Transfer getTransfer() {
			return transfer;
		}


		public void setTransfer(Transfer transfer) {
			this.transfer = transfer;
		}


		public Receivers getReceivers() {
			return receivers;
		}


		public void setReceivers(Receivers receivers) {
			this.receivers = receivers;
		}
		
		
		/**
		 * Children are written in a fixed order: etag, momentid, createtime, content, transfer,
		 * receivers. The three text fields are concatenated directly between their tags.
		 */
		public String toXml() {
			XmlStringBuilder builder = new XmlStringBuilder();
			builder.append("<item");
			if (opt != null)
			{
				builder.attribute("opt", opt);
			}
			builder.rightAngleBracket();
			if (etag != null)
			{
				builder.append("<etag>" + etag + "</etag>");
			}
			if (momentid != null)
			{
				builder.append("<momentid>" + momentid + "</momentid>");
			}
			if (createtime != null)
			{
				builder.append("<createtime>" + createtime + "</createtime>");
			}
			// A non-null Content always yields a content element: with an empty sections list,
			// Content.toXml returns null and the result is <content></content>.
			if (content != null)
			{
				builder.append("<content>");
				String sectionsXml = content.toXml();
				if (sectionsXml != null)
				{
					builder.append(sectionsXml);
				}
				builder.append("</content>");
			}
			// Transfer.toXml never returns null, so a Transfer with every field null still
			// produces an empty transfer element.
			if (transfer != null)
			{
				builder.append(transfer.toXml());
			}
			// Unlike content, receivers disappear entirely when the list is null or empty, because
			// Receivers.toXml returns null in that case.
			if (receivers != null)
			{
				String receiversXml = receivers.toXml();
				if (receiversXml != null)
				{
					builder.append(receiversXml);
				}
			}
			builder.closeElement("item");
			return builder.toString();
		}



		public static class Receivers {
			private String opt ;
			/**
			 * Package-private and replaceable through setReceivers, so it may be null; toXml
			 * treats null like an empty list.
			 */
			ArrayList<Receiver> receivers = new ArrayList<Receiver>();

			public ArrayList<Receiver> getReceivers() {
				return receivers;
			}

			public void setReceivers(ArrayList<Receiver> receivers) {
				this.receivers = receivers;
			}
			
			public String getOpt() {
				return opt;
			}

			public void setOpt(String opt) {
				this.opt = opt;
			}

			/**
			 * Returns null rather than an empty element when there are no receivers. Otherwise it
			 * writes a receivers element with an optional opt attribute and one child per entry in
			 * list order.
			 */
			public String toXml() {
				if (receivers != null && receivers.size() > 0)
				{
					XmlStringBuilder builder = new XmlStringBuilder();
					builder.append("<receivers");
					if (opt != null)
					{
						builder.attribute("opt", opt);
					}
					builder.rightAngleBracket();
					for (Receiver receiver : receivers) {
						builder.append(receiver.toXml());
					}
					
					builder.closeElement("receivers");
					return builder.toString();
				}
				return null;
			}
			
			public static class Receiver {
				private String orgid;
				private String type;
				private String jid;

				
				public String getOrgid() {
					return orgid;
				}


				public void setOrgid(String orgid) {
					this.orgid = orgid;
				}


				public String getType() {
					return type;
				}


				public void setType(String type) {
					this.type = type;
				}


				public String getJid() {
					return jid;
				}


				public void setJid(String jid) {
					this.jid = jid;
				}


				/**
				 * Produces a receiver element with type, then orgid, as optional attributes and
				 * the jid as text; with all three null the result is an empty receiver element.
				 */
				public String toXml() {
					XmlStringBuilder builder = new XmlStringBuilder();
					builder.append("<receiver");
					if (type != null)
					{
						builder.attribute("type", type);
					}
					if (orgid != null)
					{
						builder.attribute("orgid", orgid);
					}
					builder.rightAngleBracket();
					if (jid != null)
					{
						builder.append(jid);
					}
					builder.closeElement("receiver");
					return builder.toString();
				}
			}
		}

		public static class Transfer {
			private String transferId;
			private String transferJid;
			private String content;

			public String getTransferId() {
				return transferId;
			}
			public String getTransferJid() {
				return transferJid;
			}

			public void setTransferJid(String transferJid) {
				this.transferJid = transferJid;
			}

			public void setTransferId(String transferId) {
				this.transferId = transferId;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}
			
			/**
			 * transferId and transferJid become attributes and content becomes the element text,
			 * each only when non-null.
			 */
			public String toXml() {
				XmlStringBuilder builder = new XmlStringBuilder();
				builder.append("<transfer");
				if (transferId != null)
				{
					builder.attribute("transferId", transferId);
				}
				if (transferJid != null)
				{
					builder.attribute("transferJid", transferJid);
				}
				
				builder.rightAngleBracket();
				if (content != null)
				{
					builder.append(content);
				}
				
				builder.closeElement("transfer");
				
				return builder.toString();
			}
		}

		public static class Content {
			/**
			 * Package-private and replaceable through setSections; a null list serialises like an
			 * empty one.
			 */
			ArrayList<Section> sections = new ArrayList<Section>();
			
			
			public ArrayList<Section> getSections() {
				return sections;
			}


			public void setSections(ArrayList<Section> sections) {
				this.sections = sections;
			}
			
			/**
			 * The sections wrapper and every Section are written as entity-escaped markup, so
			 * inside the content element they arrive as character data rather than as child
			 * elements. An empty or null list returns null.
			 */
			public String toXml() {
				if (sections != null && sections.size() > 0)
				{
					XmlStringBuilder builder=new XmlStringBuilder();
					builder.append("&lt;sections&gt;");
					for (Section section : sections) {
						builder.append(section.toXml());
					}
					builder.append("&lt;/sections&gt;");
					return builder.toString();
				}
				return null;
			}

			public static class Section {
				private String type;
				private String fileName;
				private String fileSize;
				private String content;

				/**
				 * title through roomJid are written only for sections of type 3.
				 */
				private String title;
				private String description;
				private String iconUrl;
				private String url;
				private String fromUrl;
				private String from;
				private String roomJid;

				public String getType() {
					return type;
				}

				public void setType(String type) {
					this.type = type;
				}

				public String getFileName() {
					return fileName;
				}

				public void setFileName(String fileName) {
					this.fileName = fileName;
				}

				public String getFileSize() {
					return fileSize;
				}

				public void setFileSize(String fileSize) {
					this.fileSize = fileSize;
				}

				public String getContent() {
					return content;
				}

				public void setContent(String content) {
					this.content = content;
				}

				public String getRoomJid() {
					return roomJid;
				}

				public void setRoomJid(String roomJid) {
					this.roomJid = roomJid;
				}

				public String getFromUrl() {
					return fromUrl;
				}

				public void setFromUrl(String fromUrl) {
					this.fromUrl = fromUrl;
				}

				public String getFrom() {
					return from;
				}

				public void setFrom(String from) {
					this.from = from;
				}

				public String getTitle() {
					return title;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public String getDescription() {
					return description;
				}

				public void setDescription(String description) {
					this.description = description;
				}

				public String getIconUrl() {
					return iconUrl;
				}

				public void setIconUrl(String iconUrl) {
					this.iconUrl = iconUrl;
				}

				public String getUrl() {
					return url;
				}

				public void setUrl(String url) {
					this.url = url;
				}
				
				
				/**
				 * Example: type 1, fileName a.txt and content hi give the escaped opening s tag
				 * with type and fileName attributes, then hi, then &lt;/s&gt;. fileSize is skipped
				 * because it is null.
				 */
				public String toXml() {
					XmlStringBuilder builder=new XmlStringBuilder();
					builder.append("&lt;s");
					if (type != null)
					{
						builder.attribute("type", type);
					}
					if (fileName != null)
					{
						builder.attribute("fileName", fileName);
					}
					if (fileSize != null)
					{
						builder.attribute("fileSize", fileSize);
					}
					
					builder.append("&gt;");
					// Type 3 writes each non-null field among title, description, iconUrl, url,
					// fromUrl, from and roomJid as its own escaped child and ignores content. Any
					// other type, including null, writes content alone.
					if ("3".equals(type))
					{
						if (title != null)
						{
							builder.append("&lt;title&gt;");
							builder.append(title);
							builder.append("&lt;/title&gt;");
						}
						
						if (description != null)
						{
							// description is written under the tag name abstract, not description.
							builder.append("&lt;abstract&gt;");
							builder.append(description);
							builder.append("&lt;/abstract&gt;");
						}
						if (iconUrl != null)
						{
							builder.append("&lt;iconUrl&gt;");
							builder.append(iconUrl);
							builder.append("&lt;/iconUrl&gt;");
						}
						
						
						if (url != null)
						{
							builder.append("&lt;url&gt;");
							builder.append(url);
							builder.append("&lt;/url&gt;");
						}
						if (fromUrl != null)
						{
							builder.append("&lt;fromUrl&gt;");
							builder.append(fromUrl);
							builder.append("&lt;/fromUrl&gt;");
						}
						
						if (from != null)
						{
							builder.append("&lt;from&gt;");
							builder.append(from);
							builder.append("&lt;/from&gt;");
						}
						if (roomJid != null)
						{
							builder.append("&lt;roomJid&gt;");
							builder.append(roomJid);
							builder.append("&lt;/roomJid&gt;");
						}
						
					}
					else
					{
						if (content != null)
						{
							builder.append(content);
						}
					}
					builder.append("&lt;/s&gt;");
					return builder.toString();
					
				}
			}
		}
	}

}
