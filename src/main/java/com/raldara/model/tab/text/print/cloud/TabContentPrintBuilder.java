/*
 * Builds a standalone HTML page for printing a tab: a head with a UTF-8 charset, a title and
 * inline styles, then a body with a logo line, a header holding song and artist, and the tab
 * content in a pre block. getPage calls the head and body steps in that order on one
 * StringBuilder; the append methods are public, so each part can also be written into another
 * builder.
 */
package com.raldara.model.tab.text.print.cloud;

public final class TabContentPrintBuilder {
	
	public static String getPage(String songTitle, String artistTitle, String content) {
		final StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE HTML><html>");
		appendHead(sb, songTitle, artistTitle);
		appendBody(sb, songTitle, artistTitle, content);
		sb.append("</html>");
		return sb.toString();
	}

	public static void appendHead(StringBuilder sb, String songTitle, String artistTitle) {
		sb.append("<head><meta charset=\"UTF-8\">");
		appendTitle(sb, songTitle, artistTitle);
		sb.append("<style>"
				+ ".header {padding-bottom:10px; font-family:Arial, Helvetica, sans-serif} " 
				+ ".title {font-size:40px; line-height:24px} " 
				+ ".artist {font-size:30px} "
				+ ".logo {font:normal 30px Georgia, Helvetica, Arial, sans-serif; line-height:24px} "
				+ ".app {float:right} "
				+ ".footer {border-top:1px solid #000; padding-top:10px; font:20px Arial, Helvetica, sans-serif; color:#666} "
				+ ".page {float:right; margin-top:7px} "
				+ "pre {font-size:20px} "
				+ "a {text-decoration: none}"
				+ "</style>");
		sb.append("</head>");
	}
	
	public static void appendTitle(StringBuilder sb, String songTitle,
			String artistTitle) {
		sb.append("<title>");
		// Title parts are escaped; escapeHtml returns null for a null part, and StringBuilder then
		// writes it as the text "null".
		sb.append(escapeHtml(songTitle)).append(" - ").append(escapeHtml(artistTitle));
		sb.append("</title>");
	}
	
	public static void appendBody(StringBuilder sb, String songTitle, String artistTitle, String tabContent) {
		sb.append("<body>");
		
		sb.append("<div class=\"app logo\">Tabsite.example</div>"
				+ "<div class=\"header\">"
				+ "<span class=\"title\">").append(escapeHtml(songTitle)).append("</span>"
				+ "<br>"
				+ "<span class=\"artist\">").append(escapeHtml(artistTitle)).append("</span>"
				+ "</div>");
			
		// Tab content is appended without escaping, so it must already be HTML-ready; the pre
		// block keeps its spaces and line breaks as given.
		sb.append("<pre>")
		.append(tabContent)
		.append("</pre>");
		sb.append("</body>");
	}

	/**
	 * Replaces the five HTML special characters with entities, so a<b becomes a&lt;b; all other
	 * characters pass through unchanged.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		final StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}


}
