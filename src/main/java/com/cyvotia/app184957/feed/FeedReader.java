package com.cyvotia.app184957.feed;

import com.cyvotia.app184957.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Parses feed data into a Feed. The providers and CacheFeedRef read downloaded or stored feeds
 * through it.
 */
public interface FeedReader {

	/**
	 * @param url the address the data came from; it becomes the feed's url
	 * @param in the feed document, not closed here
	 */
	Feed read(String url, InputStream in) throws SAXException, ParserConfigurationException, IOException;
}
