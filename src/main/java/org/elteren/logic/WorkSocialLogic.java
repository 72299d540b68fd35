package org.elteren.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.elteren.entity.result.LinkTweeterSocialResult;
import org.elteren.service.util.ServiceProperties;
import org.springframework.stereotype.Component;

import twitter4j.GeoLocation;
import twitter4j.Query;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Tweets posted near a place of a work, through the Twitter search API (endpoint and keys from
 * service.properties).
 */
@Component
public class WorkSocialLogic {

	private static final Logger LOGGER = Logger.getLogger(WorkSocialLogic.class);

	private static final Pattern URL = Pattern.compile("https?://[^\\s<>\"]+");

	/**
	 * @param formalWorkId work the place belongs to
	 * @param latitude latitude of the place
	 * @param longitude longitude of the place
	 * @param count most tweets to return
	 * @return the tweets within twitter.search.radius km of the place, newest first
	 */
	public List<LinkTweeterSocialResult> getTweets(String formalWorkId, double latitude, double longitude, int count)
			throws TwitterException {
		Query query = new Query();
		query.setGeoCode(new GeoLocation(latitude, longitude), Double.parseDouble(ServiceProperties.get("twitter.search.radius")),
				Query.Unit.km);
		query.setCount(count);
		LOGGER.debug("tweets near " + formalWorkId + ": " + query.getGeocode());
		List<LinkTweeterSocialResult> result = new ArrayList<LinkTweeterSocialResult>();
		for (Status status : getTwitter().search(query).getTweets()) {
			LinkTweeterSocialResult tweet = new LinkTweeterSocialResult();
			tweet.setText(status.getText());
			tweet.setCreatedAt(status.getCreatedAt());
			tweet.setScreenName(status.getUser().getScreenName());
			tweet.setSmallProfileImageUrl(status.getUser().getMiniProfileImageURL());
			tweet.setPreparedHtmlText(toHtml(status.getText()));
			tweet.setUserStatusUrl(ServiceProperties.get("twitter.web.url") + status.getUser().getScreenName() + "/status/"
					+ status.getId());
			result.add(tweet);
		}
		return result;
	}

	/**
	 * The text escaped for HTML, with its URLs as links.
	 */
	static String toHtml(String text) {
		Matcher matcher = URL.matcher(StringEscapeUtils.escapeHtml4(text));
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + matcher.group() + "\" target=\"_blank\">"
					+ matcher.group() + "</a>"));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	private Twitter getTwitter() {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setRestBaseURL(ServiceProperties.get("twitter.rest.base.url"));
		builder.setOAuthConsumerKey(ServiceProperties.get("twitter.consumer.key"));
		builder.setOAuthConsumerSecret(ServiceProperties.get("twitter.consumer.secret"));
		builder.setOAuthAccessToken(ServiceProperties.get("twitter.access.token"));
		builder.setOAuthAccessTokenSecret(ServiceProperties.get("twitter.access.token.secret"));
		return new TwitterFactory(builder.build()).getInstance();
	}
}
