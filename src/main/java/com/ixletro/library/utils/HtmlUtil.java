package com.ixletro.library.utils;

/** Wraps an HTML fragment from the backend in a page that fits pictures to the phone's width. */
public class HtmlUtil {

	public static String formatHtml(String html) {
		return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<style>img{max-width:100%;height:auto;}</style></head><body>"
				+ (html == null ? "" : html) + "</body></html>";
	}
}
