/*
 * SAX handler that downloads two XML documents, whose URLs are built from string resources, and
 * collects promoted apps from them. startElement copies an app element's attributes into scratch
 * fields. endElement then appends them to four parallel lists, unless the store link contains this
 * app's own package name. A oneApp element fills the single featured-app fields and sets
 * oneAppExists. parseXML runs both documents through the same handler, so entries from both build
 * up in the same lists. It throws when no app entry was collected at all.
 */
package com.quanotra.clocktsua.templateone.promotion;

import android.content.Context;
import android.util.Log;

import com.quanotra.clocktsua.templateone.R;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class PromoWallParser extends DefaultHandler {

	Context context;
	/**
	 * These four fields hold the current app element's attributes between startElement and
	 * endElement.
	 */
	String category;
	String icon;
	String marketLink;
	String title;
	String SERVER_ADDRESS_PREFIX;
	String serverXMLLocation = "";
	String oneAppPromoLocation = "";
	public ArrayList<String> appTitles = new ArrayList<String>();
	public ArrayList<String> appCategories = new ArrayList<String>();
	public ArrayList<String> appIconLinks = new ArrayList<String>();
	public ArrayList<String> appMarketLinks = new ArrayList<String>();
	boolean samePackageNameFound = false;
	public String oneTitle, onePromoGraphic, oneMarketLink;
	/**
	 * 1 when a featured app was read and is not this app, otherwise 0.
	 */
	public int oneAppExists = 0;
	
	/**
	 * Grows with every appended entry, so it always equals the size of each of the four lists.
	 */
	public int sizeOfLists = 0;

	public PromoWallParser(Context context) {
		
		this.context = context;
		SERVER_ADDRESS_PREFIX = context.getString(R.string.cross_promotion_link);
		// Each URL is prefix + directory + File.separator + file name. On Android, File.separator
		// is "/".
		serverXMLLocation = SERVER_ADDRESS_PREFIX + context.getString(R.string.cross_promotion_directory) + File.separator + context.getString(R.string.cross_promotion_xml);
		oneAppPromoLocation = SERVER_ADDRESS_PREFIX + context.getString(R.string.one_app_promo_directory) + File.separator + context.getString(R.string.one_app_promo_xml);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		// Matching ignores case, so "APP" and "App" also count. A missing attribute becomes "" so
		// later string calls never see null.
		if (qName.equalsIgnoreCase("app")) {
			
			icon = attributes.getValue("gameIconLink") != null ? attributes.getValue("gameIconLink") : "";
			marketLink = attributes.getValue("googlePlayLink") != null ? attributes.getValue("googlePlayLink") : "";
			category = attributes.getValue("template") != null ? attributes.getValue("template") : "";
			title = attributes.getValue("title") != null ? attributes.getValue("title") : "";
		}
		if (qName.equalsIgnoreCase("oneApp")) {
			onePromoGraphic = attributes.getValue("promoGraphic") != null ? attributes.getValue("promoGraphic") : "";
			oneMarketLink = attributes.getValue("googlePlayLink") != null ? attributes.getValue("googlePlayLink") : "";
			oneTitle = attributes.getValue("title") != null ? attributes.getValue("title") : "";
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		if (qName.equalsIgnoreCase("app")) {
			// The check is a case-insensitive substring test. With package a.b, a link ending
			// "id=A.B" is skipped and only sets samePackageNameFound.
			if (!marketLink.toLowerCase().contains(context.getPackageName().toLowerCase())) {
				appTitles.add(title);
				appIconLinks.add(icon);
				appMarketLinks.add(marketLink);
				appCategories.add(category);
				sizeOfLists += 1;
			} else {
				samePackageNameFound = true;
			}
		} else if(qName.equalsIgnoreCase("oneApp")) {
			// If a document has several oneApp elements, the last one decides the flag and fields.
			if (!oneMarketLink.toLowerCase().contains(context.getPackageName().toLowerCase())) {
				oneAppExists = 1;
			} else {
				oneAppExists = 0;
			}
		}
	}

	/**
	 * synchronized keeps two threads from parsing into the same lists at once.
	 */
	public synchronized void parseXML() throws Exception {
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		SAXParser parser = parserFactory.newSAXParser();
		ParserAdapter parserAdapter = new ParserAdapter(parser.getParser());
		parserAdapter.setContentHandler(this);
		// external entities are never loaded from the downloaded documents
		parserAdapter.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		try {
			// Any failure to download or parse the list document is ignored. The lists then stay
			// as they were, which is empty for a fresh parser.
			InputSource inputSource = new InputSource(new URL(serverXMLLocation).openStream());
			inputSource.setEncoding("UTF-8");
			parserAdapter.parse(inputSource);
		} catch(Exception e) {}
		try {
			InputSource inputSource = new InputSource(new URL(oneAppPromoLocation).openStream());
			inputSource.setEncoding("UTF-8");
			// The same handler is reused, so entries from the first document are kept. Any app
			// elements in this document are added too.
			parserAdapter.parse(inputSource);
			Log.v("ONE_APP_TEST", "try()");
		} catch(Exception e) {
			// A failed featured-app download forces the flag to 0 even if a partial parse had set
			// it.
			oneAppExists = 0;
			Log.v("ONE_APP_TEST", "" + oneAppExists);
		}
		// This is how PromoWall detects failure: an empty result across both documents becomes an
		// exception.
		if(sizeOfLists == 0) {
			throw new Exception();
		}
	}
}
