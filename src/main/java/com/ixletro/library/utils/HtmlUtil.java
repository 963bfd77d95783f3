package com.ixletro.library.utils;

/**
 * Text from the backend that may come with its markup escaped: turns &lt; &gt; &quot; &#39; &nbsp;
 * and &amp; back into characters. The pages that show it wrap it in their own html page.
 */
public class HtmlUtil {

	public static String formatHtml(String html) {
		if (html == null) {
			return "";
		}
		return html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&nbsp;", " ").replace("&amp;", "&");
	}
}
