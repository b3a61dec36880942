/*
 * Turns an RSS or Atom document into a Feed. read parses it with a namespace-aware DOM builder,
 * finds the channel element, copies the feed-level fields and hands each item or entry to
 * readEntry. Every element is compared through name, which maps namespace URIs to fixed prefixes
 * via PREFIXES, so one set of string tests covers both formats. readEntry fills an Entity in
 * document order and then applies fallbacks for link, url, content and thumbnail. addMedia sorts
 * files into image, audio and video slots.
 */
package com.cyvotia.app184957.feed.reader;

import com.cyvotia.app184957.feed.FeedReader;
import com.cyvotia.app184957.feed.components.Entity;
import com.cyvotia.app184957.feed.components.Feed;
import com.cyvotia.app184957.util.DateUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads RSS 2.0 and Atom 1.0 documents into a Feed with the platform's DOM parser. Elements are
 * matched by name: RSS ones have no namespace, Atom ones are "atom:...", and the extension
 * namespaces get their usual prefix (content, dc, media, georss, geo) whatever prefix the
 * document itself uses.
 */
public class CyvoTiaFeedReader implements FeedReader {

	/**
	 * Maps namespace URIs to the prefix that name uses. The media namespace is listed with and
	 * without a trailing slash, and both map to media.
	 */
	private static final Map<String, String> PREFIXES = new HashMap<String, String>();
	static {
		PREFIXES.put("http://www.w3.org/2005/Atom", "atom");
		PREFIXES.put("http://purl.org/rss/1.0/modules/content/", "content");
		PREFIXES.put("http://purl.org/dc/elements/1.1/", "dc");
		PREFIXES.put("http://search.yahoo.com/mrss/", "media");
		PREFIXES.put("http://search.yahoo.com/mrss", "media");
		PREFIXES.put("http://www.georss.org/georss", "georss");
		PREFIXES.put("http://www.w3.org/2003/01/geo/wgs84_pos#", "geo");
	}

	@Override
	public Feed read(String url, InputStream in) throws SAXException, ParserConfigurationException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness getNamespaceURI and getLocalName would be null, so name
		// could not tell Atom elements from RSS ones.
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();

		// RSS keeps the feed's own data and its items in <channel>; an Atom <feed> holds both.
		Element channel = null;
		if ("rss".equals(name(root))) {
			List<Element> channels = children(root, "channel");
			// Only the first channel is read. A missing channel leaves channel null, which ends in
			// the SAXException below.
			channel = channels.isEmpty() ? null : channels.get(0);
		} else if ("atom:feed".equals(name(root))) {
			channel = root;
		}
		if (channel == null) {
			throw new SAXException("Neither an RSS channel nor an Atom feed in [" + url + "]");
		}

		Feed feed = new Feed();
		feed.setUrl(url);
		// Only direct children of the channel are examined, so nested elements such as an RSS
		// image's title never reach the feed title.
		for (Element e : children(channel, null)) {
			String name = name(e);
			if (name.equals("title") || name.equals("atom:title")) {
				feed.setTitle(text(e));
			} else if (name.equals("link") || (name.equals("atom:link") && isAlternate(e))) {
				feed.setBaseUrl(name.equals("link") ? text(e) : attr(e, "href"));
			} else if (name.equals("pubDate") || name.equals("lastBuildDate") || name.equals("dc:date") || name.equals("atom:updated")) {
				// The first of pubDate, lastBuildDate, dc:date or atom:updated in document order
				// is used.
				if (feed.getPublicationDate() == null) {
					feed.setPublicationDate(date(text(e)));
				}
			} else if (name.equals("item") || name.equals("atom:entry")) {
				feed.addItem(readEntry(e));
			}
		}
		return feed;
	}

	/**
	 * Fills an entry from an RSS item or Atom entry. The first value found wins for every field.
	 * The link, else the guid or id, is also the url (the primary key); the content falls back to the
	 * summary and the thumbnail to an image from media:content.
	 */
	private Entity readEntry(Element item) {
		Entity entry = new Entity();
		String guid = null;
		String mediaImage = null;

		// A mutable list: the loop appends to it while walking it by index, which a for-each loop
		// over the same list would not allow.
		List<Element> elements = children(item, null);
		// The children of media:group and geo:Point are read as if they were the item's own.
		for (int i = 0; i < elements.size(); i++) {
			Element e = elements.get(i);
			String name = name(e);
			// text is the trimmed text of the element and all its descendants. For atom:author
			// that would join name, email and uri, so the name is looked up separately below.
			String text = text(e);

			if (name.equals("media:group") || name.equals("geo:Point")) {
				// Appended children are visited after the item's own elements. For first-wins
				// fields such as the thumbnail, a direct child therefore beats one inside
				// media:group.
				elements.addAll(children(e, null));
			} else if (name.equals("title") || name.equals("atom:title")) {
				entry.setTitle(text);
			} else if (name.equals("link")) {
				entry.setLink(text);
			} else if (name.equals("atom:link")) {
				// An alternate link fills the link only once. An enclosure link goes to addMedia
				// with no medium, so its MIME type decides its kind.
				if (isAlternate(e) && entry.getLink() == null) {
					entry.setLink(attr(e, "href"));
				} else if ("enclosure".equals(attr(e, "rel"))) {
					addMedia(entry, attr(e, "href"), attr(e, "type"), null);
				}
			} else if (name.equals("guid") || name.equals("atom:id")) {
				// Kept aside and used only when no link was found.
				guid = text;
			} else if (name.equals("description") || name.equals("atom:summary")) {
				entry.setSummary(text);
			} else if (name.equals("content:encoded") || name.equals("atom:content")) {
				entry.setContent(text);
			} else if (name.equals("pubDate") || name.equals("dc:date") || name.equals("atom:published") || name.equals("atom:updated")) {
				if (entry.getPubdate() == null) {
					entry.setPubdate(date(text));
				}
			} else if (name.equals("author") || name.equals("dc:creator") || name.equals("atom:author")) {
				if (entry.getAuthorName() == null) {
					List<Element> names = children(e, "atom:name");
					// Atom authors carry the name in atom:name; RSS author and dc:creator use
					// their own text.
					entry.setAuthorName(names.isEmpty() ? text : text(names.get(0)));
				}
			} else if (name.equals("category") || name.equals("atom:category")) {
				if (entry.getCategory() == null) {
					// Atom categories keep the value in the term attribute, RSS ones in the text.
					entry.setCategory(name.equals("category") ? text : attr(e, "term"));
				}
			} else if (name.equals("media:thumbnail")) {
				if (entry.getThumbnailUrl() == null) {
					entry.setThumbnailUrl(attr(e, "url"));
				}
			} else if (name.equals("media:content") || name.equals("enclosure")) {
				String kind = addMedia(entry, attr(e, "url"), attr(e, "type"), attr(e, "medium"));
				// Only a media:content image is remembered as a thumbnail fallback. An image
				// enclosure fills imageUrl but not the thumbnail.
				if (name.equals("media:content") && "image".equals(kind) && mediaImage == null) {
					mediaImage = attr(e, "url");
				}
			} else if (name.equals("georss:point") && text != null) {
				// Whitespace separates latitude from longitude, e.g. "45.5 -122.6" gives lat 45.5
				// and long -122.6. Any other number of parts is ignored.
				String[] point = text.split("\\s+");
				if (point.length == 2) {
					entry.setGeoPointLat(point[0]);
					entry.setGeoPointLong(point[1]);
				}
			} else if (name.equals("geo:lat")) {
				entry.setGeoPointLat(text);
			} else if (name.equals("geo:long")) {
				entry.setGeoPointLong(text);
			}
		}

		if (entry.getLink() == null) {
			// With neither link nor guid, link and url stay null, and FeedManager leaves such
			// entries out when storing because the url is the key.
			entry.setLink(guid);
		}
		entry.setUrl(entry.getLink());
		if (entry.getContent() == null) {
			entry.setContent(entry.getSummary());
		}
		if (entry.getThumbnailUrl() == null) {
			entry.setThumbnailUrl(mediaImage);
		}
		return entry;
	}

	/**
	 * Files a media file under the entry's image, audio or video url by its medium, else by the
	 * first part of its MIME type; the first file of each kind is kept. Returns the kind.
	 */
	private static String addMedia(Entity entry, String url, String type, String medium) {
		String kind = medium;
		if (kind == null && type != null) {
			// E.g. type audio/mpeg gives kind audio; a medium attribute always takes precedence
			// over the type.
			kind = type.split("/")[0];
		}
		if (url == null || kind == null) {
			return null;
		}
		if (kind.equals("image") && entry.getImageUrl() == null) {
			entry.setImageUrl(url);
		} else if (kind.equals("audio") && entry.getPlayableAudioUrl() == null) {
			entry.setPlayableAudioUrl(url);
			// The MIME type is stored when known, else the bare kind. Audio and video share this
			// one field, so a later file of the other kind overwrites it.
			entry.setPlayableMediaType(type != null ? type : kind);
		} else if (kind.equals("video") && entry.getPlayableVideoUrl() == null) {
			entry.setPlayableVideoUrl(url);
			entry.setPlayableMediaType(type != null ? type : kind);
		}
		// The kind is returned even when its slot was already taken or is not one of the three, so
		// readEntry still sees an image.
		return kind;
	}

	/**
	 * An Atom link without rel, or with rel "alternate", points to the page itself.
	 */
	private static boolean isAlternate(Element link) {
		String rel = attr(link, "rel");
		return rel == null || rel.equals("alternate");
	}

	private static Date date(String text) {
		return text == null ? null : DateUtils.parseRSSDate(text);
	}

	/**
	 * The element's name as matched above, e.g. "item", "atom:entry" or "media:content". Unknown
	 * namespaces keep their URI, so their elements never pass for RSS ones.
	 */
	private static String name(Node node) {
		String ns = node.getNamespaceURI();
		if (ns == null) {
			return node.getLocalName();
		}
		String prefix = PREFIXES.get(ns);
		// E.g. an entry element in the Atom namespace gives atom:entry whatever prefix the
		// document used; an unmapped namespace gives "uri:local".
		return (prefix != null ? prefix : ns) + ":" + node.getLocalName();
	}

	/**
	 * Child elements, all of them when name is null.
	 */
	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Only element nodes count; text, comments and whitespace between tags are skipped.
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(name(n)))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/**
	 * Trimmed text content, null when empty.
	 */
	private static String text(Element e) {
		String text = e.getTextContent().trim();
		// Whitespace-only text becomes null, so the callers' null checks treat it as missing.
		return text.length() > 0 ? text : null;
	}

	private static String attr(Element e, String name) {
		// getAttribute returns an empty string for a missing attribute, which this maps to null.
		String value = e.getAttribute(name).trim();
		return value.length() > 0 ? value : null;
	}
}
