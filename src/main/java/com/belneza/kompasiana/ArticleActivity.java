/*
 * Shows one article's title, author and publication time from the database, keyed by the URL
 * passed in the intent, and fills a WebView with its HTML. When the stored row has no content, the
 * page is fetched asynchronously with Ion. Only a 200 answer is written back through updateArticle
 * and then shown, so a later opening reads it from the database without a request. Exceptions and
 * other status codes are only printed and leave the WebView empty.
 */
package com.belneza.kompasiana;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.belneza.db.DatabaseHelper;
import com.belneza.pojo.Article;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

/**
 * Shows the stored article for the "url" extra. Content that is not stored yet is fetched from
 * the article's page and stored.
 */
public class ArticleActivity extends SherlockActivity {
	private DatabaseHelper db;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article);
		db = new DatabaseHelper(((MyApplication) getApplication()).getDB());
		url = getIntent().getExtras().getString("url");
		Article article = db.getArticle(url);
		((TextView) findViewById(R.id.title)).setText(article.getTitle());
		((TextView) findViewById(R.id.author)).setText(article.getAuthor());
		((TextView) findViewById(R.id.date)).setText(article.getPubDate());
		if (article.getContent() != null) {
			showContent(article.getContent());
		} else {
			Ion.with(this).load(url).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
				@Override
				public void onCompleted(Exception ex, Response<String> response) {
					if (ex != null) {
						ex.printStackTrace();
					} else if (response.getHeaders().getResponseCode() == 200) {
						db.updateArticle(url, response.getResult());
						showContent(response.getResult());
					} else {
						System.out.println("HTTP response code : " + response.getHeaders().getResponseCode());
					}
				}
			});
		}
	}

	/**
	 * The article URL is the base, so relative links and images in the stored page resolve against
	 * it.
	 */
	private void showContent(String html) {
		((WebView) findViewById(R.id.content)).loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
	}
}
