/*
 * Passes XML strings to CyvoTiaFeedReader.read with a fixed feed URL and checks the Feed and
 * Entity fields it maps from RSS 2.0, with several extension namespaces, and from Atom. Each
 * entry's fields are joined with "|" into one string, so a single assertEquals shows every
 * mismatch at once. Dates are compared with what DateUtils parses from the same text, not with
 * literal values.
 */
package com.cyvotia.app184957.feed.reader;

import static org.junit.Assert.assertEquals;

import com.cyvotia.app184957.feed.components.Entity;
import com.cyvotia.app184957.feed.components.Feed;
import com.cyvotia.app184957.util.DateUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

@RunWith(RobolectricTestRunner.class)
public class CyvoTiaFeedReaderTest {

	/**
	 * The URL passed to read becomes the feed's URL, which is separate from the channel link that
	 * becomes the base URL.
	 */
	private static Feed read(String xml) throws Exception {
		return new CyvoTiaFeedReader().read("http://host/feed", new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void readsRss() throws Exception {
		// The first item covers content:encoded, dc:creator, a media thumbnail and content, an
		// audio enclosure and a georss point. The second has no title or link and uses a media
		// group, geo lat/long and a plain author.
		Feed feed = read("<rss version='2.0' xmlns:content='http://purl.org/rss/1.0/modules/content/'"
				+ " xmlns:dc='http://purl.org/dc/elements/1.1/' xmlns:m='http://search.yahoo.com/mrss/'"
				+ " xmlns:georss='http://www.georss.org/georss' xmlns:geo='http://www.w3.org/2003/01/geo/wgs84_pos#'><channel>"
				+ "<title>News</title><link>http://host/</link><pubDate>Sat, 01 May 2010 12:00:00 GMT</pubDate>"
				+ "<item><title>One</title><link>http://host/1</link><guid>g1</guid><description>Short</description>"
				+ "<content:encoded>&lt;p&gt;Long&lt;/p&gt;</content:encoded><pubDate>Sat, 01 May 2010 10:00:00 GMT</pubDate>"
				+ "<dc:creator>Ann</dc:creator><category>World</category><m:thumbnail url='http://host/t.jpg'/>"
				+ "<m:content url='http://host/i.jpg' medium='image'/><enclosure url='http://host/a.mp3' type='audio/mpeg'/>"
				+ "<georss:point>45.5 -73.6</georss:point></item>"
				+ "<item><guid>g2</guid><description>Only</description><author>bob@host (Bob)</author>"
				+ "<m:group><m:content url='http://host/v.mp4' type='video/mp4'/></m:group>"
				+ "<geo:lat>1.5</geo:lat><geo:long>2.5</geo:long></item></channel></rss>");

		assertEquals("News", feed.getTitle());
		assertEquals("http://host/feed", feed.getUrl());
		assertEquals("http://host/", feed.getBaseUrl());
		assertEquals(DateUtils.parseRSSDate("Sat, 01 May 2010 12:00:00 GMT"), feed.getPublicationDate());

		Entity one = feed.findByUrl("http://host/1");
		// The escaped content:encoded text is decoded into the content, and the description
		// becomes the summary. The enclosure's type is the playable media type, and the georss
		// point is split at its space into latitude and longitude.
		assertEquals("One|http://host/1|Short|<p>Long</p>|Ann|World|http://host/t.jpg|http://host/i.jpg"
				+ "|http://host/a.mp3|audio/mpeg|45.5|-73.6",
				one.getTitle() + "|" + one.getLink() + "|" + one.getSummary() + "|" + one.getContent() + "|" + one.getAuthorName()
				+ "|" + one.getCategory() + "|" + one.getThumbnailUrl() + "|" + one.getImageUrl() + "|" + one.getPlayableAudioUrl()
				+ "|" + one.getPlayableMediaType() + "|" + one.getGeoPointLat() + "|" + one.getGeoPointLong());
		assertEquals(DateUtils.parseRSSDate("Sat, 01 May 2010 10:00:00 GMT"), one.getPubdate());

		// without a link the guid is the key; without content:encoded the description is the content
		Entity two = feed.get(1);
		// The author element is kept whole, not split into address and name. The mp4 inside
		// m:group becomes the playable video URL.
		assertEquals("g2|Only|bob@host (Bob)|http://host/v.mp4|video/mp4|1.5|2.5", two.getUrl() + "|" + two.getContent() + "|"
				+ two.getAuthorName() + "|" + two.getPlayableVideoUrl() + "|" + two.getPlayableMediaType() + "|"
				+ two.getGeoPointLat() + "|" + two.getGeoPointLong());
	}

	@Test
	public void readsAtom() throws Exception {
		// The link with rel self is not used for the base URL; the plain link is.
		Feed feed = read("<feed xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/'>"
				+ "<title>World</title><link rel='self' href='http://host/feed'/><link href='http://host/world'/>"
				+ "<updated>2010-05-01T12:00:00.000Z</updated>"
				+ "<entry><id>urn:1</id><title>Atom one</title><link rel='alternate' href='http://host/w1'/>"
				+ "<link rel='enclosure' type='video/mp4' href='http://host/w1.mp4'/><summary>Sum</summary>"
				+ "<content type='html'>&lt;b&gt;Body&lt;/b&gt;</content><published>2010-05-01T09:30:00.000+02:00</published>"
				+ "<author><name>Cid</name></author><category term='Tech'/>"
				+ "<media:content url='http://host/w1.png' type='image/png'/></entry>"
				+ "<entry><id>urn:2</id><title>No link</title></entry></feed>");

		assertEquals("World|http://host/world", feed.getTitle() + "|" + feed.getBaseUrl());
		assertEquals(DateUtils.parseISO8601("2010-05-01T12:00:00.000Z"), feed.getPublicationDate());

		Entity one = feed.get(0);
		// The alternate link gives the URL, and the enclosure link gives the video URL and its
		// type. One media:content image fills both the image URL and the thumbnail URL.
		assertEquals("http://host/w1|Atom one|Sum|<b>Body</b>|Cid|Tech|http://host/w1.mp4|video/mp4|http://host/w1.png|http://host/w1.png",
				one.getUrl() + "|" + one.getTitle() + "|" + one.getSummary() + "|" + one.getContent() + "|" + one.getAuthorName() + "|"
				+ one.getCategory() + "|" + one.getPlayableVideoUrl() + "|" + one.getPlayableMediaType() + "|"
				+ one.getImageUrl() + "|" + one.getThumbnailUrl());
		// The +02:00 offset is normalised: 09:30 at +02:00 is 07:30 UTC.
		assertEquals(DateUtils.parseISO8601("2010-05-01T07:30:00.000Z"), one.getPubdate());
		// An entry with no link uses its id as both link and URL.
		assertEquals("urn:2|urn:2", feed.get(1).getLink() + "|" + feed.get(1).getUrl());
	}

	@Test(expected = SAXException.class)
	public void rejectsOtherDocuments() throws Exception {
		// A root that is neither rss nor an Atom feed makes read throw SAXException.
		read("<html><body>Not found</body></html>");
	}
}
