/*
 * Plain holder with one getter and setter per column. The parser fills it from feed tags, the
 * tests build it by hand, and the database helper stores it and hands it back from getArticle.
 */
package com.belneza.pojo;

/**
 * One feed item as stored in the article table. content stays null until the article's page is
 * loaded.
 */
public class Article {
	private String title;
	private String link;
	private String author;
	private String category;
	private String excerpt;
	/**
	 * Null here is what makes ArticleActivity fetch the page; any non-null value, even an empty
	 * one, is shown as is.
	 */
	private String content;
	private String pubDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getExcerpt() {
		return excerpt;
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
}
